attribute vec4 position;
attribute vec4 inputTextureCoordinate;
uniform mat4 vMatrix;
varying vec2 textureCoordinate;
// scale and turn the picture about its centre; the frame's width and height in pixels keep it square
uniform mat4 uScaleMatrix;
uniform mat4 uRotateMatrix;
uniform float widthratio;
uniform float heightratio;


void main() {
    gl_Position = vMatrix * position;
    vec2 size = vec2(max(widthratio, 1.0), max(heightratio, 1.0));
    vec2 p = (inputTextureCoordinate.xy - vec2(0.5)) * size;
    p = (uRotateMatrix * uScaleMatrix * vec4(p, 0.0, 1.0)).xy;
    textureCoordinate = p / size + vec2(0.5);
}
