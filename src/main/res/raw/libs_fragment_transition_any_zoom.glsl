precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// the point the outgoing clip zooms into
uniform vec2 center_point;

void main() {
    vec2 uv = textureCoordinate;
    float zoomIn = smoothstep(0.0, 0.6, progress);
    vec2 fromUv = center_point + (uv - center_point) / (1.0 + 3.0 * zoomIn);
    vec2 toUv = center_point + (uv - center_point) * (1.0 + (1.0 - smoothstep(0.4, 1.0, progress)));
    vec4 to = (toUv.x < 0.0 || toUv.x > 1.0 || toUv.y < 0.0 || toUv.y > 1.0) ? fromColor(fromUv) : toColor(toUv);
    gl_FragColor = mix(fromColor(fromUv), to, smoothstep(0.4, 0.6, progress));
}
