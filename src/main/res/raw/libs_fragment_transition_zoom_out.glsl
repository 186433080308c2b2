precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// where the zoom is anchored (0: the centre), and how far it has gone (0..1)
uniform float left;
uniform float top;
uniform float alpha;

// the outgoing clip shrinks away and the incoming one grows into place
void main() {
    vec2 c = vec2(0.5 + left, 0.5 + top);
    vec2 uv = textureCoordinate;
    vec4 from = fromColor(c + (uv - c) * (1.0 + alpha));
    vec4 to = toColor(c + (uv - c) * (2.0 - alpha));
    gl_FragColor = mix(from, to, smoothstep(0.3, 0.7, alpha));
}
