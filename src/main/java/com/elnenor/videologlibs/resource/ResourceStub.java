/*
 * Declares an empty class that is visible only inside this package.
 */
package com.elnenor.videologlibs.resource;

class ResourceStub {
}
