package app.carousel;

/**
 * The server address that the carousel ad loader asks for its ad list (ApiClient answers it).
 */
public interface ServerInfo {
    String getHomePageUrl();
}
