precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the bounds of one grid cell: 0..0.5 gives four pictures, 0.333..0.666 nine; all 0 is the plain picture
uniform float x_max;
uniform float x_min;
uniform float y_max;
uniform float y_min;

void main() {
    vec2 uv = textureCoordinate;
    vec2 cell = vec2(x_max - x_min, y_max - y_min);
    if (cell.x > 0.0 && cell.y > 0.0) {
        uv = mod(uv - vec2(x_min, y_min), cell) / cell;
    }
    gl_FragColor = texture2D(inputImageTexture, uv);
}
