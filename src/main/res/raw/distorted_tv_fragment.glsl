precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds, and a switch (0..1) for each part of the old-television look
uniform float iTime;
uniform float vertJerkOpt;
uniform float vertMovementOpt;
uniform float bottomStaticOpt;
uniform float scalinesOpt;
uniform float rgbOffsetOpt;
uniform float horzFuzzOpt;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    vec2 u = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), u.x),
               mix(hash(i + vec2(0.0, 1.0)), hash(i + vec2(1.0, 1.0)), u.x), u.y);
}

float staticV(vec2 uv, float t) {
    float staticHeight = noise(vec2(9.0, t * 1.2 + 3.0)) * 0.3 + 5.0;
    float staticAmount = noise(vec2(1.0, t * 1.2 - 6.0)) * 0.1 + 0.3;
    float staticStrength = noise(vec2(-9.75, t * 0.6 - 3.0)) * 2.0 + 2.0;
    return (1.0 - step(noise(vec2(5.0 * pow(t, 2.0) + pow(uv.x * 7.0, 1.2), pow((mod(t, 100.0) + 100.0) * uv.y * 0.3 + 3.0, staticHeight))), staticAmount)) * staticStrength;
}

void main() {
    float t = mod(iTime, 100.0);
    vec2 uv = textureCoordinate;
    float jerk = noise(vec2(t * 5.0, 2.0)) > 0.8 ? noise(vec2(t * 30.0, 0.0)) * 0.01 : 0.0;
    float fuzzOffset = noise(vec2(t * 15.0, uv.y * 80.0)) * 0.003;
    float largeFuzzOffset = noise(vec2(t * 1.0, uv.y * 25.0)) * 0.004;
    float vertMovementOn = (1.0 - step(noise(vec2(t * 0.2, 8.0)), 0.4)) * vertMovementOpt;
    float vertJerk = (1.0 - step(noise(vec2(t * 1.5, 5.0)), 0.6)) * vertJerkOpt;
    float vertJerk2 = (1.0 - step(noise(vec2(t * 5.5, 5.0)), 0.2)) * vertJerkOpt;
    float yOffset = abs(sin(t) * 4.0) * vertMovementOn + vertJerk * vertJerk2 * 0.3 + jerk * vertJerkOpt;
    float y = mod(uv.y + yOffset, 1.0);
    float xOffset = (fuzzOffset + largeFuzzOffset) * horzFuzzOpt;
    float staticVal = 0.0;
    for (float dy = -1.0; dy <= 1.0; dy += 1.0) {
        float maxDist = 5.0 / 200.0;
        float dist = dy / 200.0;
        staticVal += staticV(vec2(uv.x, uv.y + dist), t) * (maxDist - abs(dist)) * 1.5;
    }
    staticVal *= bottomStaticOpt * (1.0 - smoothstep(0.0, 0.2, uv.y));
    float red = texture2D(inputImageTexture, vec2(uv.x + xOffset - 0.01 * rgbOffsetOpt, y)).r + staticVal;
    float green = texture2D(inputImageTexture, vec2(uv.x + xOffset, y)).g + staticVal;
    float blue = texture2D(inputImageTexture, vec2(uv.x + xOffset + 0.01 * rgbOffsetOpt, y)).b + staticVal;
    vec3 color = vec3(red, green, blue);
    float scanline = sin(uv.y * 800.0) * 0.04 * scalinesOpt;
    color -= scanline;
    gl_FragColor = vec4(color, 1.0);
}
