precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time, and how dark the corners get, how far the colours split (pixels) and how tall the glitch bands are
uniform float iTime;
uniform float vVignetteStrength;
uniform float vAberrationStrength;
uniform float vGlitchSize;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float t = floor(mod(iTime, 100.0) * 600.0);
    float band = floor(uv.y / max(vGlitchSize, 0.001));
    float hit = step(0.8, rand(vec2(band, t)));
    uv.x += hit * (rand(vec2(t, band)) - 0.5) * 0.08;
    float ab = vAberrationStrength / 1000.0 * (0.5 + hit);
    float r = texture2D(inputImageTexture, uv + vec2(ab, 0.0)).r;
    vec4 c = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - vec2(ab, 0.0)).b;
    vec2 d = textureCoordinate - 0.5;
    float vignette = 1.0 - dot(d, d) * vVignetteStrength * 2.0;
    gl_FragColor = vec4(vec3(r, c.g, b) * vignette, c.a);
}
