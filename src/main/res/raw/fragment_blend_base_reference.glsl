precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;
uniform sampler2D referenceTexture;
void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    // where the mask is white the reference frame shows through
    vec4 reference = texture2D(referenceTexture, aCoordinate);
    float a = dot(mask.rgb, vec3(0.299, 0.587, 0.114)) * mask.a * mask_opacity;
    gl_FragColor = vec4(mix(base.rgb, reference.rgb, a), base.a);
}
