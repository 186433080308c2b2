precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 1.0 or more: how far the frame is zoomed in about its centre
uniform float scalePercent;

void main() {
    vec2 uv = (textureCoordinate - 0.5) / scalePercent + 0.5;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
