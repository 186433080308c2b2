precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// how far the transition has gone (eased), and the plain fraction of it
uniform float progress;
uniform float alpha;

// the default transition: a crossfade
void main() {
    gl_FragColor = mix(texture2D(firstImage, vTextureCoord), texture2D(secondImage, vTextureCoord), progress);
}
