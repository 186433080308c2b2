precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the colour the clips pass through, and how far the transition has gone
uniform vec4 mask;
uniform float progress;

void main() {
    vec4 clip = progress < 0.5 ? texture2D(firstImage, vTextureCoord) : texture2D(secondImage, vTextureCoord);
    gl_FragColor = mix(clip, mask, 1.0 - abs(progress - 0.5) * 2.0);
}
