/*
 * Declares read access to an image's byte buffer, width and height.
 */
package app.data.image;

public interface ImageData {
    byte[] getData();

    int getWidth();

    int getHeight();
}
