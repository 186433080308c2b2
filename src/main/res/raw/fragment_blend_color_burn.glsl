precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    vec3 c = 1.0 - min(vec3(1.0), (1.0 - base.rgb) / max(mask.rgb, vec3(0.0001)));
    gl_FragColor = vec4(mix(base.rgb, c, mask.a * mask_opacity), base.a);
}
