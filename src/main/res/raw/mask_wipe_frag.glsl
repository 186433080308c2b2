precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the clip's offset in the frame (0..1)
uniform float left;
uniform float top;
// the colour of the wipe, and how far the transition has gone
uniform vec4 mask;
uniform float progress;

// the mask colour wipes across the outgoing clip, then wipes off the incoming one
void main() {
    float x = vTextureCoord.x;
    if (progress < 0.5) {
        gl_FragColor = x < progress * 2.0 ? mask : texture2D(firstImage, vTextureCoord);
    } else {
        gl_FragColor = x < (progress - 0.5) * 2.0 ? texture2D(secondImage, vTextureCoord) : mask;
    }
}
