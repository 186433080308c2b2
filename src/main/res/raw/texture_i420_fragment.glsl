precision mediump float;
varying vec2 aCoordinate;
// the three planes of a YUV 4:2:0 frame (Y full size, U and V half size)
uniform sampler2D yTexture;
uniform sampler2D uTexture;
uniform sampler2D vTexture;

void main() {
    float y = texture2D(yTexture, aCoordinate).r;
    float u = texture2D(uTexture, aCoordinate).r - 0.5;
    float v = texture2D(vTexture, aCoordinate).r - 0.5;
    gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v, y + 1.772 * u, 1.0);
}
