precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how strongly the picture shakes
uniform float vFactor;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float amount = sin(progress * 3.14159265);
    float t = floor(progress * 30.0);
    vec2 uv = textureCoordinate;
    uv.y = fract(uv.y + (rand(vec2(t, 1.0)) - 0.5) * 0.02 * vFactor * amount);
    uv.x += sin(uv.y * 40.0 + progress * 50.0) * 0.004 * vFactor * amount;
    vec4 c = progress < 0.5 ? fromColor(uv) : toColor(uv);
    float line = 0.9 + 0.1 * sin(uv.y * 600.0);
    gl_FragColor = vec4(c.rgb * mix(1.0, line, amount) + (rand(uv + t) - 0.5) * 0.1 * amount, c.a);
}
