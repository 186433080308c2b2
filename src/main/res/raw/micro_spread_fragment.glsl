precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1..0: a larger copy of the picture spreads out over it and fades back
uniform float time;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 uv = (textureCoordinate - 0.5) / (1.0 + time * 0.3) + 0.5;
    vec4 spread = texture2D(inputImageTexture, uv);
    gl_FragColor = mix(color, spread, time * 0.5);
}
