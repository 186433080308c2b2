precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
// margins of the shrunken base frame (x, y) and the mask's scale
uniform vec2 iPix;
uniform float maskScale;

void main() {
    vec2 area = vec2(1.0) - iPix;
    vec2 uv = (aCoordinate - iPix * 0.5) / area;
    vec4 base = vec4(0.0);
    if (uv.x >= 0.0 && uv.x <= 1.0 && uv.y >= 0.0 && uv.y <= 1.0) {
        base = texture2D(vTexture, uv);
    }
    vec4 mask = texture2D(maskTexture, (aCoordinate - 0.5) * maskScale + 0.5);
    gl_FragColor = vec4(mix(base.rgb, mask.rgb, mask.a), 1.0);
}
