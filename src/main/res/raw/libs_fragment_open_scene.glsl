precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1: the black curtains open from the middle outwards
uniform float progress;

void main() {
    float open = smoothstep(0.0, 1.0, progress) * 0.5;
    float d = abs(textureCoordinate.y - 0.5);
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = d <= open ? color : vec4(0.0, 0.0, 0.0, 1.0);
}
