precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how many waves and how fast they run
uniform float amplitude;
uniform float speed;

void main() {
    vec2 dir = textureCoordinate - 0.5;
    float dist = length(dir);
    vec2 offset = dist > 0.0 ? dir / dist * (sin(dist * amplitude - progress * speed) + 0.5) / 30.0 : vec2(0.0);
    vec4 from = fromColor(textureCoordinate + offset * (1.0 - progress));
    gl_FragColor = mix(from, toColor(textureCoordinate), smoothstep(0.2, 1.0, progress));
}
