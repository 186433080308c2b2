precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// the left half of the picture, mirrored into the right half
void main() {
    vec2 uv = textureCoordinate;
    uv.x = uv.x > 0.5 ? 1.0 - uv.x : uv.x;
    gl_FragColor = texture2D(inputImageTexture, vec2(uv.x + 0.25, uv.y));
}
