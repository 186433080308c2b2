// only the position attribute is fed: the texture coordinate comes from it
attribute vec4 position;
varying vec2 textureCoordinate;

void main() {
    gl_Position = position;
    textureCoordinate = position.xy * 0.5 + 0.5;
}
