precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// how far the picture has slid (it wraps round), and the direction it slides in
uniform float moveprogress;
uniform vec2 direct;

// the outgoing clip slides off and the incoming one slides in behind it, settling with a bounce
void main() {
    vec2 uv = fract(textureCoordinate + direct * moveprogress);
    gl_FragColor = progress < 0.4 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
}
