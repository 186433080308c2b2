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
    float line = floor(uv.y * vhorzWavVertSize);
    float wave = sin(line / vhorzWavVertSize * vhorzWavScreenSize * 6.2831853 + t * 3.0);
    float jitter = (rand(vec2(line, floor(t * 20.0))) - 0.5) * 0.004;
    uv.x += wave * vhorzWavStrength * 0.015 + jitter;
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(0.003, 0.0)).r;
    float b = texture2D(inputImageTexture, uv - vec2(0.003, 0.0)).b;
    vec3 color = vec3(r, c.g, b);
    float gray = dot(color, vec3(0.299, 0.587, 0.114));
    color = mix(vec3(gray), color, 0.8) * vec3(1.02, 1.0, 0.95);
    color += (rand(uv * 400.0 + t) - 0.5) * 0.05;
    gl_FragColor = vec4(color, c.a);
}
