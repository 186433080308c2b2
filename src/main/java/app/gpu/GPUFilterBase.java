/*
 * Empty interface in the gpu package; it declares no members.
 */
package app.gpu;

public interface GPUFilterBase {
}
