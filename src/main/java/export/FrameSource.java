/*
 * Producer of frames that the export loop starts, sizes, pulls and stops.
 */
package export;

public interface FrameSource {
	void start();

	void setSize(int w, int h);

	void stop();

	Frame nextFrame();

	void cancel();

}
