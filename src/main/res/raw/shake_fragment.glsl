precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 through the shake
uniform float iTime;

// the picture swells and its colour channels split, then settle
void main() {
    float p = fract(iTime);
    float s = 1.0 + 0.1 * p;
    vec2 uv = (textureCoordinate - 0.5) / s + 0.5;
    vec2 o = vec2(0.02, 0.02) * p;
    vec4 c = texture2D(inputImageTexture, uv);
    vec4 r = texture2D(inputImageTexture, uv + o);
    vec4 b = texture2D(inputImageTexture, uv - o);
    gl_FragColor = vec4(r.r, c.g, b.b, c.a);
}
