precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;
uniform sampler2D maskTexture;
uniform float mask_opacity;

void main() {
    vec4 base = texture2D(vTexture, aCoordinate);
    vec4 mask = texture2D(maskTexture, aCoordinate);
    // colour mode: hue and saturation of the mask, luminance of the base
    vec3 lw = vec3(0.3, 0.59, 0.11);
    vec3 c = mask.rgb + (dot(base.rgb, lw) - dot(mask.rgb, lw));
    float l = dot(c, lw);
    float n = min(min(c.r, c.g), c.b);
    float x = max(max(c.r, c.g), c.b);
    if (n < 0.0) c = l + (c - l) * l / max(l - n, 0.0001);
    if (x > 1.0) c = l + (c - l) * (1.0 - l) / max(x - l, 0.0001);
    gl_FragColor = vec4(mix(base.rgb, c, mask.a * mask_opacity), base.a);
}
