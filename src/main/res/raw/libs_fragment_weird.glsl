precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// the picture bends in slow, uneven waves
void main() {
    vec2 uv = textureCoordinate;
    uv.x += sin(uv.y * 6.0 + iTime * 1.7) * 0.02 + sin(uv.y * 17.0 - iTime * 2.3) * 0.008;
    uv.y += cos(uv.x * 5.0 + iTime * 1.3) * 0.02;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
