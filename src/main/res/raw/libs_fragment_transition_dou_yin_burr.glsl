precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how often and how far the rows tear, and how far the colours split
uniform float glitchFactor;
uniform float rgbGlitchFactor;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float amount = sin(progress * 3.14159265);
    float t = floor(progress * 30.0);
    float row = floor(uv.y * 30.0);
    float tear = step(1.0 - 0.3 * amount * glitchFactor, rand(vec2(row, t)));
    uv.x += tear * (rand(vec2(t, row)) - 0.5) * 0.2 * amount;
    float split = rgbGlitchFactor * amount * 2.0;
    bool useTo = progress >= 0.5;
    vec4 c = useTo ? toColor(uv) : fromColor(uv);
    float r = useTo ? toColor(uv + vec2(split, 0.0)).r : fromColor(uv + vec2(split, 0.0)).r;
    float b = useTo ? toColor(uv - vec2(split, 0.0)).b : fromColor(uv - vec2(split, 0.0)).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
