precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time, how often and how far bands tear, and how far the colours split
uniform float iTime;
uniform float glitchFactor;
uniform float rgbGlitchFactor;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float t = floor(mod(iTime, 10000.0) * 12.0);
    float band = floor(uv.y * 24.0);
    float tear = rand(vec2(band, t));
    float shift = step(1.0 - 0.15 * glitchFactor, tear) * (rand(vec2(t, band)) - 0.5) * 0.1 * glitchFactor;
    float split = rgbGlitchFactor * (rand(vec2(t, 1.0)) - 0.5) * 2.0;
    vec2 p = vec2(fract(uv.x + shift), uv.y);
    float r = texture2D(inputImageTexture, p + vec2(split, 0.0)).r;
    vec4 g = texture2D(inputImageTexture, p);
    float b = texture2D(inputImageTexture, p - vec2(split, 0.0)).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
