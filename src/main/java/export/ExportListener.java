/*
 * Callbacks through which an export reports percent progress and final success.
 */
package export;

public interface ExportListener {
	void onProgress(int percent);

	void onFinished(boolean success);
}
