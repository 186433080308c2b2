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

// blurs the picture round the centre, as if it spun (span in radians)
void main() {
    vec2 size = max(bufferWH, vec2(1.0));
    vec2 d = (textureCoordinate - radialBlurCenter) * size;
    vec4 sum = vec4(0.0);
    for (int i = -6; i <= 6; i++) {
        float a = blurSpanStrength.x * float(i) / 12.0;
        vec2 r = vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y);
        sum += texture2D(inputImageTexture1, 1.0 - abs(1.0 - mod(r / size + radialBlurCenter, 2.0)));
    }
    gl_FragColor = sum / 13.0 * u_opacityA;
}
