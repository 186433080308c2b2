precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// how many half turns, how far it zooms, and the frame size in pixels
uniform float rotation;
uniform float scale;
uniform float textureW;
uniform float textureH;

vec2 mirrored(vec2 uv) {
    return 1.0 - abs(1.0 - mod(uv, 2.0));
}

// the picture spins and zooms through a flash of white into the incoming clip
void main() {
    float ratio = textureW / max(textureH, 1.0);
    float e = progress < 0.5 ? progress * 2.0 : (1.0 - progress) * 2.0;
    float a = e * e * rotation;
    float z = 1.0 + (scale - 1.0) * e;
    vec2 d = (textureCoordinate - 0.5) / z;
    d.x *= ratio;
    d = vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y);
    d.x /= ratio;
    vec2 uv = mirrored(d + 0.5);
    vec4 c = progress < 0.5 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
    gl_FragColor = mix(c, vec4(1.0), smoothstep(0.6, 1.0, e));
}
