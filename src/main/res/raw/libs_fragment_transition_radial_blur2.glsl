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

// as radial_blur, crossfading the two blurred clips across the middle
void main() {
    float amount = sin(progress * 3.14159265) * 0.3;
    vec4 a = radial(inputImageTexture1, textureCoordinate, amount);
    vec4 b = radial(inputImageTexture2, textureCoordinate, amount);
    gl_FragColor = mix(a, b, smoothstep(0.4, 0.6, progress));
}
