precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the picture's size in pixels, and how large the foreground is drawn (0..1 of the frame)
uniform vec2 size;
uniform float scale;

// the picture shrunk into the middle over a blurred copy that fills the frame
void main() {
    vec2 uv = textureCoordinate;
    float s = scale > 0.0 ? scale : 0.8;
    vec2 inner = (uv - 0.5) / s + 0.5;
    if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {
        gl_FragColor = texture2D(inputImageTexture, inner);
    } else {
        vec2 px = 6.0 / max(size, vec2(1.0));
        vec4 sum = vec4(0.0);
        for (int x = -2; x <= 2; x++) {
            for (int y = -2; y <= 2; y++) {
                sum += texture2D(inputImageTexture, uv + vec2(float(x), float(y)) * px);
            }
        }
        gl_FragColor = sum / 25.0;
    }
}
