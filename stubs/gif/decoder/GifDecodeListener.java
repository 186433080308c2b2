/*
 * Stand-in for a GIF decoding library (package gif.decoder) that no registry serves: told after
 * each decoded frame (success true, sum = frames decoded so far) and once at the end (sum -1,
 * success whether the file decoded).
 */
package gif.decoder;

public interface GifDecodeListener {
    void onDecodeResult(boolean success, int sum);
}
