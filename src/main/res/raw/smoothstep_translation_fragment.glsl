precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 along the slide, the zoom that leaves room to slide, and the axis (1.0: x, 0.0: y)
uniform float progress;
uniform float scale;
uniform float translation_x;

void main() {
    vec2 uv = (textureCoordinate - 0.5) / scale + 0.5;
    float room = (1.0 - 1.0 / scale) * 0.5;
    float shift = (smoothstep(0.0, 1.0, progress) * 2.0 - 1.0) * room;
    uv += translation_x > 0.5 ? vec2(shift, 0.0) : vec2(0.0, shift);
    gl_FragColor = texture2D(inputImageTexture, uv);
}
