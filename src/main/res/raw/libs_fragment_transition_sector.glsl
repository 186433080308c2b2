precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// width over height of the frame
uniform float ratio;

// a clock hand sweeps round the centre uncovering the incoming clip
void main() {
    vec2 d = textureCoordinate - 0.5;
    d.x *= ratio;
    float angle = atan(d.x, d.y) / 6.2831853 + 0.5;
    gl_FragColor = angle < progress ? toColor(textureCoordinate) : fromColor(textureCoordinate);
}
