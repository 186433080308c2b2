precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 along the sideways slide, and the zoom that leaves room to slide
uniform float progress;
uniform float scale;

void main() {
    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;
    float room = (1.0 - 1.0 / scale) * 0.5;
    uv.x += (smoothstep(0.0, 1.0, progress) * 2.0 - 1.0) * room;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
