precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// one pass of a separable gaussian blur: one of the two offsets is set, the other stays 0
uniform float widthOffset;
uniform float heightOffset;

void main() {
    vec2 step = vec2(widthOffset, heightOffset);
    vec4 sum = texture2D(inputImageTexture, textureCoordinate) * 0.1465;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 1.0) * 0.1315;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 1.0) * 0.1315;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 2.0) * 0.0954;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 2.0) * 0.0954;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 3.0) * 0.0557;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 3.0) * 0.0557;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 4.0) * 0.0262;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 4.0) * 0.0262;
    sum += texture2D(inputImageTexture, textureCoordinate + step * 5.0) * 0.0099;
    sum += texture2D(inputImageTexture, textureCoordinate - step * 5.0) * 0.0099;
    gl_FragColor = sum / 0.7739;
}
