precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time in seconds drives the stripes
uniform float time;

float rand(float n) {
    return fract(sin(n * 12.9898) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    float row = floor(uv.y * 60.0 + floor(time * 12.0) * 7.0);
    float shift = (rand(row) - 0.5) * 0.05 * step(0.7, rand(row + 1.0));
    vec4 color = texture2D(inputImageTexture, vec2(fract(uv.x + shift), uv.y));
    gl_FragColor = vec4(color.rgb + step(0.97, rand(row + 2.0)) * 0.15, color.a);
}
