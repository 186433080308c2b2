precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// a weak signal: rows slip sideways now and then and the colours fringe
void main() {
    vec2 uv = textureCoordinate;
    float t = floor(iTime * 10.0);
    float row = floor(uv.y * 50.0);
    uv.x += step(0.9, rand(vec2(row, t))) * (rand(vec2(t, row)) - 0.5) * 0.1;
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + vec2(0.008, 0.0)).r;
    float b = texture2D(inputImageTexture, uv - vec2(0.008, 0.0)).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
