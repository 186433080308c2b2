attribute vec4 position;
attribute vec4 inputTextureCoordinate;
// scales the picture about the centre; the identity draws the backdrop
uniform mat4 uScaleMatrix;
varying vec2 textureCoordinate;

void main() {
    gl_Position = uScaleMatrix * position;
    textureCoordinate = inputTextureCoordinate.xy;
}
