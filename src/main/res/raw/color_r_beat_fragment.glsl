precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// on every beat (four a second) the red channel jumps out and settles back
void main() {
    float beat = fract(iTime * 4.0);
    float kick = (1.0 - beat) * (1.0 - beat);
    vec2 uv = textureCoordinate;
    vec2 shift = vec2(0.02 * kick, 0.0);
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, (uv - 0.5) / (1.0 + 0.05 * kick) + 0.5 + shift).r;
    gl_FragColor = vec4(max(c.r, r), c.g, c.b, c.a);
}
