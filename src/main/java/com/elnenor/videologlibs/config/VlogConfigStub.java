/*
 * Package-private class with no fields, methods or behavior.
 */
package com.elnenor.videologlibs.config;

class VlogConfigStub {
}
