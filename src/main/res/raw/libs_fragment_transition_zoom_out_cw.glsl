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
// width over height of the frame
uniform float ratio;

vec2 turn(vec2 uv, vec2 c, float a, float ratio) {
    vec2 d = uv - c;
    d.x *= ratio;
    d = vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y);
    d.x /= ratio;
    return c + d;
}

vec2 mirrored(vec2 uv) {
    return 1.0 - abs(1.0 - mod(uv, 2.0));
}

// as zoom_out, turning clockwise as it goes
void main() {
    vec2 c = vec2(0.5 + left, 0.5 + top);
    vec2 uv = textureCoordinate;
    vec4 from = fromColor(mirrored(turn(c + (uv - c) * (1.0 + alpha), c, alpha * 1.5707963, ratio)));
    vec4 to = toColor(mirrored(turn(c + (uv - c) * (2.0 - alpha), c, (alpha - 1.0) * 1.5707963, ratio)));
    gl_FragColor = mix(from, to, smoothstep(0.3, 0.7, alpha));
}
