precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// a 512x512 colour table of 8x8 tiles, each 64x64, and how strongly it applies (0..1)
uniform sampler2D curveTexture;
uniform float intensity;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float blue = color.b * 63.0;
    vec2 q1, q2;
    q1.y = floor(floor(blue) / 8.0);
    q1.x = floor(blue) - q1.y * 8.0;
    q2.y = floor(ceil(blue) / 8.0);
    q2.x = ceil(blue) - q2.y * 8.0;
    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 graded = mix(texture2D(curveTexture, t1), texture2D(curveTexture, t2), fract(blue));
    gl_FragColor = vec4(mix(color.rgb, graded.rgb, intensity), color.a);
}
