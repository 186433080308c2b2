precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0.0: the bands slide along x; 1.0: along y
uniform float direction;
// 0..1, how far the bands have slid
uniform float movement;

void main() {
    vec2 uv = textureCoordinate;
    float along = direction < 0.5 ? uv.y : uv.x;
    float band = floor(along * 8.0);
    float side = mod(band, 2.0) * 2.0 - 1.0;
    float shift = side * movement * 0.08;
    vec2 offset = direction < 0.5 ? vec2(shift, 0.0) : vec2(0.0, shift);
    vec4 color = texture2D(inputImageTexture, fract(uv + offset));
    // the red and blue channels lag behind a little, like a misprint
    color.r = texture2D(inputImageTexture, fract(uv + offset * 1.3)).r;
    color.b = texture2D(inputImageTexture, fract(uv + offset * 0.7)).b;
    gl_FragColor = color;
}
