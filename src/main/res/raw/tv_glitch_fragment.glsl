precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// a television losing its signal: rolling, tearing rows and split colours
void main() {
    float t = mod(iTime, 10000.0) * 0.001;
    vec2 uv = textureCoordinate;
    float row = floor(uv.y * 60.0);
    float tear = step(0.9, rand(vec2(row, floor(t * 15.0))));
    uv.x += tear * (rand(vec2(floor(t * 15.0), row)) - 0.5) * 0.12;
    uv.y = fract(uv.y + step(0.95, rand(vec2(floor(t * 4.0), 3.0))) * 0.1);
    float split = 0.006 + 0.01 * tear;
    float r = texture2D(inputImageTexture, uv + vec2(split, 0.0)).r;
    vec4 c = texture2D(inputImageTexture, uv);
    float b = texture2D(inputImageTexture, uv - vec2(split, 0.0)).b;
    vec3 color = vec3(r, c.g, b) * (0.92 + 0.08 * sin(uv.y * 900.0));
    gl_FragColor = vec4(color + (rand(uv + t) - 0.5) * 0.08, c.a);
}
