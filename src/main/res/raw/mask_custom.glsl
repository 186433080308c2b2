precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the colour that sweeps across between the clips, and how far the transition has gone
uniform vec4 mask;
uniform float progress;

// a band of the mask colour sweeps left to right: the outgoing clip is left behind it, the incoming one ahead
void main() {
    float edge = progress * 1.4 - 0.2;
    float x = vTextureCoord.x;
    vec4 clip = x < edge ? texture2D(secondImage, vTextureCoord) : texture2D(firstImage, vTextureCoord);
    float band = 1.0 - smoothstep(0.0, 0.2, abs(x - edge));
    gl_FragColor = mix(clip, mask, band);
}
