precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    vec3 c = 1.0 - (1.0 - base.rgb) * (1.0 - mask.rgb);
    gl_FragColor = vec4(mix(base.rgb, c, mask.a * mask_opacity), base.a);
}
