/*
 * Lists the image MIME types that the album queries exclude.
 */
package cn.garmevio.paging;

class ImageFilter {
    static final String[] MIME_TYPES = {"image/gif"};
}
