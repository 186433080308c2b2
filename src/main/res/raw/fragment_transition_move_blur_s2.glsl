precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// the length and direction of the motion blur, in frame widths and heights
uniform vec2 blurSpanStrength;

// smears the slid picture along its motion
void main() {
    vec4 sum = vec4(0.0);
    for (int i = -6; i <= 6; i++) {
        sum += texture2D(inputImageTexture1, fract(textureCoordinate + blurSpanStrength * float(i) / 12.0));
    }
    gl_FragColor = sum / 13.0;
}
