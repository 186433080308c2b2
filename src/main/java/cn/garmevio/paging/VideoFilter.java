/*
 * Holds the four video MIME types bound into filtered video queries; MIME_TYPES aliases the same
 * array.
 */
package cn.garmevio.paging;

class VideoFilter {
    static final String[] mimeTypes = new String[]{
            "video/avc",
            "video/mp4v-es",
            "video/mp4",
            "video/3gpp"
    };
    static final String[] MIME_TYPES = mimeTypes;
}
