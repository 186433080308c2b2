precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how far the red and blue channels shake apart
uniform float rOffset;
uniform float bOffset;

// the picture jolts larger and its colours split; the clips change at the peak
void main() {
    float amount = sin(progress * 3.14159265);
    vec2 uv = (textureCoordinate - 0.5) / (1.0 + 0.2 * amount) + 0.5;
    bool useTo = progress >= 0.5;
    vec2 ro = vec2(rOffset, 0.0) * amount * 0.2;
    vec2 bo = vec2(bOffset, 0.0) * amount * 0.2;
    vec4 c = useTo ? toColor(uv) : fromColor(uv);
    float r = useTo ? toColor(uv + ro).r : fromColor(uv + ro).r;
    float b = useTo ? toColor(uv - bo).b : fromColor(uv - bo).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
