precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 1.0: the folds run across (rows shift sideways), else down; their width and depth in pixels
uniform float direction;
uniform float lineWidth;
uniform float offset;
uniform float videoWidth;
uniform float videoHeight;

void main() {
    vec2 size = vec2(max(videoWidth, 1.0), max(videoHeight, 1.0));
    vec2 p = textureCoordinate * size;
    if (direction > 0.5) {
        p.x += sin(p.y * 0.05 / max(lineWidth, 0.0001)) * offset;
    } else {
        p.y += sin(p.x * 0.05 / max(lineWidth, 0.0001)) * offset;
    }
    gl_FragColor = texture2D(inputImageTexture, p / size);
}
