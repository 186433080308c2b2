precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// on each beat the picture jolts larger and its red and blue channels shake apart
void main() {
    float beat = fract(iTime * 2.0);
    float kick = (1.0 - beat) * (1.0 - beat);
    vec2 uv = (textureCoordinate - 0.5) / (1.0 + 0.1 * kick) + 0.5;
    vec2 o = vec2(0.01, 0.01) * kick;
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + o).r;
    float b = texture2D(inputImageTexture, uv - o).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
