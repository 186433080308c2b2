precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;

void main() {
    gl_FragColor = texture2D(sourceImage, vTextureCoord);
}
