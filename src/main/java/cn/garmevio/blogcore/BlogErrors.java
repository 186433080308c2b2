package cn.garmevio.blogcore;

/**
 * The LAST_ERROR codes of the platform helpers, as their callers test them.
 */
final class BlogErrors {
    /** The platform's app is not installed. */
    static final int APP_NOT_INSTALLED = 20496;
    /** The platform's SDK refused the request (no sign-in service here). */
    static final int SDK_UNAVAILABLE = 20498;
    /** Nothing to send. */
    static final int NO_CONTENT = 20500;
    /** The platform's app could not be started. */
    static final int SEND_FAILED = 20502;

    private BlogErrors() {
    }
}
