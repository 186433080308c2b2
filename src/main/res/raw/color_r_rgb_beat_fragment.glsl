precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds, and the position (0..1) within the current second
uniform float iTime;
uniform float iRgbBeat;

// the red channel beats four times a second; once a second all three channels split apart
void main() {
    vec2 uv = textureCoordinate;
    float beat = fract(iTime * 4.0);
    float kick = (1.0 - beat) * (1.0 - beat);
    float split = (1.0 - iRgbBeat) * (1.0 - iRgbBeat) * 0.03;
    float r = texture2D(inputImageTexture, uv + vec2(split + 0.015 * kick, 0.0)).r;
    vec4 g = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - vec2(split, 0.0)).b;
    gl_FragColor = vec4(r, g.g, b, g.a);
}
