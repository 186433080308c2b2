precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// a tint, the frame size in pixels, the blur span (x is used) and the centre of the blur
uniform vec4 u_opacityA;
uniform vec2 bufferWH;
uniform vec2 blurSpanStrength;
uniform vec2 radialBlurCenter;

// blurs towards the centre; the clips change at the middle
void main() {
    vec2 size = max(bufferWH, vec2(1.0));
    vec2 d = textureCoordinate - radialBlurCenter;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 12; i++) {
        vec2 uv = textureCoordinate - d * blurSpanStrength.x * float(i) / 12.0 * (size.y / size.x + 0.5);
        sum += progress < 0.5 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
    }
    gl_FragColor = sum / 12.0 * u_opacityA;
}
