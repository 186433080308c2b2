precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// how sharply the colours that differ most change first
uniform float power;

void main() {
    vec4 from = texture2D(inputImageTexture1, textureCoordinate);
    vec4 to = texture2D(inputImageTexture2, textureCoordinate);
    float m = step(distance(from, to) + progress, progress * 2.0);
    gl_FragColor = mix(mix(from, to, m), to, pow(progress, power));
}
