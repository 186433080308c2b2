precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
// the step between samples: along x in the first pass, along y in the second
uniform vec2 offsetCoordinate;

void main() {
    vec4 sum = texture2D(sourceImage, vTextureCoord) * 0.2270270270;
    sum += texture2D(sourceImage, vTextureCoord + offsetCoordinate * 1.3846153846) * 0.3162162162;
    sum += texture2D(sourceImage, vTextureCoord - offsetCoordinate * 1.3846153846) * 0.3162162162;
    sum += texture2D(sourceImage, vTextureCoord + offsetCoordinate * 3.2307692308) * 0.0702702703;
    sum += texture2D(sourceImage, vTextureCoord - offsetCoordinate * 3.2307692308) * 0.0702702703;
    gl_FragColor = sum;
}
