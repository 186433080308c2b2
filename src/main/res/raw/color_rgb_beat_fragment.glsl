precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// on every beat (twice a second) the picture swells and its colour channels spread apart
void main() {
    float beat = fract(iTime * 2.0);
    float kick = (1.0 - beat) * (1.0 - beat);
    vec2 uv = (textureCoordinate - 0.5) / (1.0 + 0.08 * kick) + 0.5;
    vec2 dir = (uv - 0.5) * 0.06 * kick;
    float r = texture2D(inputImageTexture, uv + dir).r;
    vec4 g = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - dir).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
