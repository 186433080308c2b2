/*
 * Timing of one exported frame; endOfStream marks the final frame.
 */
package export;

public class Frame {
	public long pts;
	public long duration;
	public boolean endOfStream;
}
