precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the beat going in and out (-1..1), and how strongly the swollen copy shows
uniform float INrate;
uniform float OUTrate;
uniform float opacity;

void main() {
    vec2 uv = textureCoordinate;
    vec4 c = texture2D(inputImageTexture, uv);
    float swell = 1.0 + 0.1 * abs(INrate);
    vec4 big = texture2D(inputImageTexture, (uv - 0.5) / swell + 0.5);
    float shrink = 1.0 + 0.05 * abs(OUTrate);
    vec4 small = texture2D(inputImageTexture, (uv - 0.5) * shrink + 0.5);
    vec4 beat = mix(big, small, 0.5);
    gl_FragColor = mix(c, beat, clamp(opacity * 3.0 * abs(INrate + OUTrate) * 0.5, 0.0, 1.0));
}
