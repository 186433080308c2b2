/*
 * Abstract export configuration: subclasses supply size, frame rate and paths, while audio toggle,
 * delay, volume and trim have defaults.
 */
package export;

public abstract class ExportSettings {

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract int getFrameRate();

	public abstract String getOutputPath();

	public boolean isAudioEnabled() {
		return true;
	}

	public abstract String getAudioPath();

	public int getAudioDelay() {
		return 0;
	}

	public float getVolume() {
		return 1.0f;
	}

	public int getAudioTrimStart() {
		return 0;
	}

}
