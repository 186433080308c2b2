precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec2 mirrored(vec2 uv) {
    return 1.0 - abs(1.0 - mod(uv, 2.0));
}

// the outgoing clip turns a full circle about the centre into the incoming one
void main() {
    float a = progress * 6.2831853;
    vec2 d = textureCoordinate - 0.5;
    vec2 uv = mirrored(vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y) + 0.5);
    gl_FragColor = mix(texture2D(inputImageTexture1, uv), texture2D(inputImageTexture2, uv), smoothstep(0.4, 0.6, progress));
}
