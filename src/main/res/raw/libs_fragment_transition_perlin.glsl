precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// the size of the noise cells and how soft the dissolving edge is
uniform float scale;
uniform float smoothness;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x),
               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

// the incoming clip shows through a cloud-like noise that fills up
void main() {
    float n = noise(textureCoordinate * scale);
    float p = mix(-smoothness, 1.0 + smoothness, progress);
    float m = smoothstep(p - smoothness, p + smoothness, n);
    gl_FragColor = mix(toColor(textureCoordinate), fromColor(textureCoordinate), m);
}
