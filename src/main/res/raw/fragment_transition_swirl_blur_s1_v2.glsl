precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec2 mirrored(vec2 uv) {
    return 1.0 - abs(1.0 - mod(uv, 2.0));
}

void main() {
    vec2 uv = mirrored(textureCoordinate);
    gl_FragColor = progress < 0.4 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
}
