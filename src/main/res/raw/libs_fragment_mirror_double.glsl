precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
// 1: the left half is mirrored into the right; 0: the top half into the bottom
uniform int mirror_x;

void main() {
    vec2 uv = textureCoordinate;
    if (mirror_x == 1) {
        uv.x = uv.x > 0.5 ? 1.0 - uv.x : uv.x;
        uv.x += 0.25;
    } else {
        uv.y = uv.y > 0.5 ? 1.0 - uv.y : uv.y;
        uv.y += 0.25;
    }
    gl_FragColor = texture2D(inputImageTexture, uv);
}
