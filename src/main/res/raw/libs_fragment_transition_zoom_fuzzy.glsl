precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how early the outgoing clip finishes its zoom
uniform float zoom_quickness;

vec2 zoom(vec2 uv, float amount) {
    return 0.5 + (uv - 0.5) * (1.0 - amount);
}

void main() {
    float nQuick = clamp(zoom_quickness, 0.2, 1.0);
    vec4 from = fromColor(zoom(textureCoordinate, smoothstep(0.0, nQuick, progress)));
    gl_FragColor = mix(from, toColor(textureCoordinate), smoothstep(nQuick - 0.2, 1.0, progress));
}
