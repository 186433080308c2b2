precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// width over height of the frame, and the colour between the circles
uniform float ratio;
uniform vec4 bgColor;

// a circle closes on the outgoing clip, then opens on the incoming one
void main() {
    vec2 d = textureCoordinate - 0.5;
    d.x *= ratio;
    float maxR = length(vec2(0.5 * ratio, 0.5));
    float r = abs(progress - 0.5) * 2.0 * maxR;
    vec4 clip = progress < 0.5 ? fromColor(textureCoordinate) : toColor(textureCoordinate);
    gl_FragColor = length(d) <= r ? clip : bgColor;
}
