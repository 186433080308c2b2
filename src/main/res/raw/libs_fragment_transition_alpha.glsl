precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

void main() {
    gl_FragColor = mix(fromColor(textureCoordinate), toColor(textureCoordinate), progress);
}
