precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform float uTimeStamp;
uniform float uHorizontalShake;
// scan line jitter along x and a vertical jump, and a colour drift (amount, speed)
uniform float uScanLineJitter_x;
uniform float uScanLineJitter_y;
uniform float uColorDrift_x;
uniform float uColorDrift_y;

float nrand(float x, float y) {
    return fract(sin(dot(vec2(x, y), vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float u = textureCoordinate.x;
    float v = textureCoordinate.y;
    float t = mod(iTime + uTimeStamp, 1000.0);
    float jitter = nrand(v, t) * 2.0 - 1.0;
    jitter *= step(0.5, abs(jitter)) * uScanLineJitter_x * 10.0;
    float jump = fract(v + uScanLineJitter_y * t);
    float shake = (nrand(t, 2.0) - 0.5) * uHorizontalShake;
    float drift = sin(jump + uColorDrift_y * t) * uColorDrift_x;
    vec4 src1 = texture2D(inputImageTexture, fract(vec2(u + jitter + shake, jump)));
    vec4 src2 = texture2D(inputImageTexture, fract(vec2(u + jitter + shake + drift, jump)));
    gl_FragColor = vec4(src1.r, src2.g, src1.b, src1.a);
}
