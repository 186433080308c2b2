/*
 * Empty request type that loaders pass through to their subclass hooks.
 */
package com.elnenor.resourcelibs;

public class ResourceRequest {
}
