precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// three slanted strips, each a copy of the picture's middle
void main() {
    vec2 uv = textureCoordinate;
    float slant = uv.y * 0.3;
    float strip = floor((uv.x + slant) * 3.0);
    vec2 p = vec2(fract((uv.x + slant) * 3.0) / 3.0 + 1.0 / 3.0 - slant / 3.0, uv.y);
    vec4 c = texture2D(inputImageTexture, p);
    float seam = smoothstep(0.0, 0.01, fract((uv.x + slant) * 3.0)) * smoothstep(1.0, 0.99, fract((uv.x + slant) * 3.0));
    gl_FragColor = vec4(c.rgb * mix(0.6, 1.0, seam) * (0.9 + 0.05 * strip), c.a);
}
