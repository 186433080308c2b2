precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;

// no transition: the outgoing clip is drawn as it is
void main() {
    gl_FragColor = texture2D(firstImage, vTextureCoord);
}
