precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how dark the corners get, how far the colours split (pixels) and how tall the glitch bands are
uniform float vVignetteStrength;
uniform float vAberrationStrength;
uniform float vGlitchSize;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float amount = sin(progress * 3.14159265);
    float t = floor(progress * 40.0);
    float band = floor(uv.y / max(vGlitchSize, 0.001));
    float hit = step(1.0 - 0.4 * amount, rand(vec2(band, t)));
    uv.x += hit * (rand(vec2(t, band)) - 0.5) * 0.15 * amount;
    float ab = vAberrationStrength / 500.0 * amount;
    bool useTo = progress >= 0.5;
    vec4 c = useTo ? toColor(uv) : fromColor(uv);
    float r = useTo ? toColor(uv + vec2(ab, 0.0)).r : fromColor(uv + vec2(ab, 0.0)).r;
    float b = useTo ? toColor(uv - vec2(ab, 0.0)).b : fromColor(uv - vec2(ab, 0.0)).b;
    vec2 d = textureCoordinate - 0.5;
    float vignette = 1.0 - dot(d, d) * vVignetteStrength * 2.0 * amount;
    gl_FragColor = vec4(vec3(r, c.g, b) * vignette, c.a);
}
