precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// 1.0: the blur bursts outwards; -1.0: it draws inwards
uniform float order;

void main() {
    float amount = sin(progress * 3.14159265) * 0.25 * order;
    vec2 dir = textureCoordinate - 0.5;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 12; i++) {
        vec2 uv = textureCoordinate - dir * amount * float(i) / 12.0;
        sum += progress < 0.5 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
    }
    gl_FragColor = sum / 12.0;
}
