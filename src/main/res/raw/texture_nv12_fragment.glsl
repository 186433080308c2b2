precision mediump float;
varying vec2 aCoordinate;
// the Y plane and the interleaved UV plane (luminance-alpha: U in r, V in a) of an NV12 frame
uniform sampler2D yTexture;
uniform sampler2D uvTexture;

void main() {
    float y = texture2D(yTexture, aCoordinate).r;
    vec4 uv = texture2D(uvTexture, aCoordinate);
    float u = uv.r - 0.5;
    float v = uv.a - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
