/*
 * Holds a byte buffer with a width and height as an ImageData value. The copy constructor gives
 * the new object its own array, while the three-argument constructor keeps the caller's array as
 * is.
 */
package app.data.image;

public class ByteImageData implements ImageData {
    private byte[] data;
    private int width, height;

    @Override
    public byte[] getData() {
        return this.data;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    public ByteImageData() {
    }

    public ByteImageData(ByteImageData data) {
        // A null buffer stays null in the copy, but width and height are still copied.
        if (data.data != null) {
            this.data = new byte[data.data.length];
            System.arraycopy(data.data, 0, this.data, 0, this.data.length);
        }
        this.width = data.width;
        this.height = data.height;
    }

    public ByteImageData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }
}
