precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0.0: rows slide sideways, else columns slide up and down; the width of a row and how far
// (pixels) they slide; a random jolt; the frame's size in pixels
uniform float direction;
uniform float lineWidth;
uniform float offset;
uniform float random;
uniform float videoWidth;
uniform float videoHeight;

void main() {
    vec2 size = vec2(max(videoWidth, 1.0), max(videoHeight, 1.0));
    vec2 p = textureCoordinate * size;
    float w = max(lineWidth, 1.0);
    if (direction < 0.5) {
        float row = floor(p.y / w);
        p.x += (mod(row, 2.0) * 2.0 - 1.0) * (offset + random);
    } else {
        float column = floor(p.x / w);
        p.y += (mod(column, 2.0) * 2.0 - 1.0) * (offset + random);
    }
    gl_FragColor = texture2D(inputImageTexture, fract(p / size));
}
