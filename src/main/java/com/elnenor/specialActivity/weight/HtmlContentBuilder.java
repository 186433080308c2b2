package com.elnenor.specialActivity.weight;

/**
 * Wraps a topic's HTML content with its own css and js into one page for the head view's web view.
 */
public class HtmlContentBuilder {

    /** Null parts count as empty. */
    public static String build(String content, String css, String js) {
        return "<html><head><meta charset=\"utf-8\"><style>" + (css != null ? css : "") + "</style></head><body>"
                + (content != null ? content : "")
                + "<script>" + (js != null ? js : "") + "</script></body></html>";
    }
}
