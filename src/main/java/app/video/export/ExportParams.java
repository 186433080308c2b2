/*
 * Carries the output size, frame rate, rotation and target file that VideoExporter computes, and
 * exposes them to the encoder through the ExportSettings getters.
 */
package app.video.export;

import export.ExportSettings;

public class ExportParams extends ExportSettings {
    private int width;
    private int height;
    private int frameRate;
    private String outputPath;
    private int rotation;

    public ExportParams(int width, int height, int frameRate, int rotation, String filePath) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        outputPath = filePath;
        this.rotation = rotation;
    }

    @Override
    public String getAudioPath() {
        // No audio track is supplied here; when audio is kept, VideoExporter merges it into the
        // encoded video afterwards.
        return null;
    }

    @Override
    public String getOutputPath() {
        return outputPath;
    }

    @Override
    public int getFrameRate() {
        return frameRate;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    @Override
    public int getWidth() {
        return width;
    }
}
