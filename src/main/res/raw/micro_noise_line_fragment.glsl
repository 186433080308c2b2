precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the stripes move with yOffset (0..1); both 0 leaves the picture plain
uniform float xOffset;
uniform float yOffset;

float rand(float n) {
    return fract(sin(n * 12.9898) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float on = step(0.0001, yOffset + abs(xOffset));
    float row = floor((uv.y + yOffset) * 40.0);
    float shift = (rand(row + floor(yOffset * 10.0)) - 0.5) * 0.06 * on + xOffset;
    shift *= step(0.6, rand(row * 1.7));
    gl_FragColor = texture2D(inputImageTexture, vec2(fract(uv.x + shift), uv.y));
}
