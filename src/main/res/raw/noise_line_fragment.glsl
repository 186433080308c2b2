precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// falling noise like rain, and television scan lines
void main() {
    float t = mod(iTime, 10000.0);
    vec2 uv = textureCoordinate;
    vec4 c = texture2D(inputImageTexture, uv);
    float column = floor(uv.x * 120.0);
    float drop = step(0.985, rand(vec2(column, floor(uv.y * 40.0 + t * 0.02 * (1.0 + rand(vec2(column, 1.0)))))));
    float grain = rand(uv * 300.0 + t) * 0.12;
    float scan = 0.9 + 0.1 * sin((uv.y + t * 0.0005) * 600.0);
    vec3 color = c.rgb * scan + grain - 0.06 + drop * 0.35;
    gl_FragColor = vec4(color, c.a);
}
