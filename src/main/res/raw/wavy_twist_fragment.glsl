precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

// the picture sways and twists in slow waves
void main() {
    float t = mod(iTime, 62831.853) * 0.001;
    vec2 uv = textureCoordinate;
    uv.x += sin(uv.y * 12.0 + t * 4.0) * 0.01;
    uv.y += cos(uv.x * 10.0 + t * 3.0) * 0.008;
    vec2 d = uv - 0.5;
    float a = 0.15 * sin(t * 2.0) * (1.0 - smoothstep(0.0, 0.5, length(d)));
    float s = sin(a);
    float c = cos(a);
    uv = vec2(c * d.x - s * d.y, s * d.x + c * d.y) + 0.5;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
