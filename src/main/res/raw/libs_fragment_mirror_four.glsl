precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

// four mirrored copies of the picture's middle, one in each quarter
void main() {
    vec2 uv = textureCoordinate * 2.0;
    uv = vec2(uv.x > 1.0 ? 2.0 - uv.x : uv.x, uv.y > 1.0 ? 2.0 - uv.y : uv.y);
    gl_FragColor = texture2D(inputImageTexture, uv * 0.5 + 0.25);
}
