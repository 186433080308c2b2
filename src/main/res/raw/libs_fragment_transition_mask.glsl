precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// the colour passed through between the clips (black or white)
uniform vec4 mask;

void main() {
    vec4 clip = progress < 0.5 ? fromColor(textureCoordinate) : toColor(textureCoordinate);
    float cover = 1.0 - abs(progress - 0.5) * 2.0;
    gl_FragColor = mix(clip, mask, cover);
}
