/*
 * An empty base type that CameraSize extends and that preview-size maps hold.
 */
package app.player;

public class PlayerInfo {
}
