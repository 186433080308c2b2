precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    // the mask alpha cuts the base out: where the mask is clear the base is hidden
    gl_FragColor = vec4(base.rgb * mask.a * mask_opacity, 1.0);
}
