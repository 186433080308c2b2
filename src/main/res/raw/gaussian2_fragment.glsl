precision mediump float;
varying vec2 textureCoordinate;
varying vec2 blurStep;
uniform sampler2D inputImageTexture;

// a gaussian of 2 samples each side of the pixel
void main() {
    float sigma = 2.0 / 2.0;
    vec4 sum = texture2D(inputImageTexture, textureCoordinate);
    float total = 1.0;
    for (int i = 1; i <= 2; i++) {
        float w = exp(-float(i * i) / (2.0 * sigma * sigma));
        sum += texture2D(inputImageTexture, textureCoordinate + blurStep * float(i)) * w;
        sum += texture2D(inputImageTexture, textureCoordinate - blurStep * float(i)) * w;
        total += 2.0 * w;
    }
    gl_FragColor = sum / total;
}
