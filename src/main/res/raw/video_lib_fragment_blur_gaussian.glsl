precision mediump float;
varying vec2 textureCoordinate;
varying vec2 blurStep;
uniform sampler2D inputImageTexture;

// one pass of a separable gaussian blur along blurStep
void main() {
    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.2270270270;
    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 1.3846153846) * 0.3162162162;
    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 1.3846153846) * 0.3162162162;
    sum += texture2D(inputImageTexture, textureCoordinate + blurStep * 3.2307692308) * 0.0702702703;
    sum += texture2D(inputImageTexture, textureCoordinate - blurStep * 3.2307692308) * 0.0702702703;
    gl_FragColor = sum;
}
