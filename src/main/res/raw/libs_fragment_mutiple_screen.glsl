precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// how many screens: 2 and 3 stack strips of the picture's middle, 4 makes a 2x2 grid
uniform int multiple;

void main() {
    vec2 uv = textureCoordinate;
    if (multiple == 4) {
        uv = fract(uv * 2.0);
    } else if (multiple > 1) {
        float n = float(multiple);
        uv.y = (1.0 - 1.0 / n) * 0.5 + fract(uv.y * n) / n;
    }
    gl_FragColor = texture2D(inputImageTexture, uv);
}
