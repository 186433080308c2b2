precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time, and the sideways wave: its strength, how many waves fit the screen and their height in lines
uniform float iTime;
uniform float vhorzWavStrength;
uniform float vhorzWavScreenSize;
uniform float vhorzWavVertSize;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    float t = mod(iTime, 1000.0);
    vec2 uv = textureCoordinate;
    // the picture waves sideways like a worn tape
    float wave = sin(uv.y * vhorzWavScreenSize + t * 4.0) * sin(floor(uv.y * vhorzWavVertSize) + t);
    uv.x += wave * vhorzWavStrength * 0.02;
    float r = texture2D(inputImageTexture, uv + vec2(0.004, 0.0)).r;
    vec4 c = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - vec2(0.004, 0.0)).b;
    vec3 color = vec3(r, c.g, b);
    // a tracking band rolls down and the picture is grainy
    float band = smoothstep(0.04, 0.0, abs(fract(t * 0.2) - (1.0 - uv.y)));
    color += band * (rand(vec2(uv.y * 100.0, t)) - 0.3) * 0.4;
    color += (rand(uv * 500.0 + t) - 0.5) * 0.06;
    color *= 0.95 + 0.05 * sin(uv.y * 700.0);
    gl_FragColor = vec4(color, c.a);
}
