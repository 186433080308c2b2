precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec2 mirrored(vec2 uv) {
    return 1.0 - abs(1.0 - mod(uv, 2.0));
}

// the turned picture: the outgoing clip until the turn swaps it for the incoming one
void main() {
    vec2 uv = mirrored(textureCoordinate);
    gl_FragColor = progress < 0.4 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
}
