precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    // black and white mask: its brightness is its transparency
    float a = dot(mask.rgb, vec3(0.299, 0.587, 0.114)) * mask_opacity;
    gl_FragColor = vec4(mix(base.rgb, mask.rgb, a), base.a);
}
