// one pass of a separable gaussian blur: one of the two offsets is set, the other stays 0
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform float widthOffset;
uniform float heightOffset;
varying vec2 textureCoordinate;
varying vec2 blurStep;

void main() {
    gl_Position = position;
    textureCoordinate = inputTextureCoordinate.xy;
    blurStep = vec2(widthOffset, heightOffset);
}
