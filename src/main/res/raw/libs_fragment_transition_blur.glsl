precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

vec4 blurred(sampler2D tex, vec2 uv, vec2 dir) {
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        sum += texture2D(tex, uv + dir * float(i) / 4.0);
    }
    return sum / 9.0;
}

// the clips blur out and in across a crossfade
void main() {
    vec2 uv = textureCoordinate;
    float amount = sin(progress * 3.14159265) * 0.02;
    vec4 a = (blurred(inputImageTexture1, uv, vec2(amount, 0.0)) + blurred(inputImageTexture1, uv, vec2(0.0, amount))) * 0.5;
    vec4 b = (blurred(inputImageTexture2, uv, vec2(amount, 0.0)) + blurred(inputImageTexture2, uv, vec2(0.0, amount))) * 0.5;
    gl_FragColor = mix(a, b, progress);
}
