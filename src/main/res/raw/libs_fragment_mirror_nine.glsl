precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

// nine copies in a 3x3 grid, each one mirrored against its neighbours
void main() {
    vec2 p = textureCoordinate * 3.0;
    vec2 cell = floor(p);
    vec2 uv = fract(p);
    uv = mix(uv, 1.0 - uv, mod(cell, 2.0));
    gl_FragColor = texture2D(inputImageTexture, uv);
}
