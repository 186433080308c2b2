precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// a second picture mixed in normally, channel by channel, at the given strength
uniform sampler2D inputImageTexture2;
uniform float mixturePercent;

void main() {
    vec4 a = texture2D(inputImageTexture, textureCoordinate);
    vec4 b = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(mix(a.rgb, b.rgb, b.a * mixturePercent), a.a);
}
