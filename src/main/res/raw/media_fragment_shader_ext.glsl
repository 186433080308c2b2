#extension GL_OES_EGL_image_external : require
precision mediump float;
varying vec2 vTextureCoord;
// a camera or video frame
uniform samplerExternalOES sTexture;

void main() {
    gl_FragColor = texture2D(sTexture, vTextureCoord);
}
