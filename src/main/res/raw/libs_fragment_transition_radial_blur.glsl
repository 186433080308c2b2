precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// the frame size in pixels
uniform float bufferW;
uniform float bufferH;

vec4 radial(sampler2D tex, vec2 uv, float amount) {
    vec2 dir = uv - 0.5;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 10; i++) {
        sum += texture2D(tex, uv - dir * amount * float(i) / 10.0);
    }
    return sum / 10.0;
}

// the picture blurs out from the centre; the clips change at the peak
void main() {
    float amount = sin(progress * 3.14159265) * 0.3 * min(1.0, bufferW / max(bufferH, 1.0) + 0.5);
    gl_FragColor = progress < 0.5 ? radial(inputImageTexture1, textureCoordinate, amount)
                                  : radial(inputImageTexture2, textureCoordinate, amount);
}
