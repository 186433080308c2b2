precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    // the green channel of the mask is the transparency of the mask
    gl_FragColor = vec4(mix(base.rgb, mask.rgb, mask.g * mask_opacity), base.a);
}
