precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0.0: the copies trail to the right; 1.0: they trail downwards
uniform float screendirection;
// how far apart the copies are
uniform float screendistance;

void main() {
    vec2 dir = screendirection < 0.5 ? vec2(1.0, 0.0) : vec2(0.0, 1.0);
    vec2 uv = textureCoordinate;
    vec4 c0 = texture2D(inputImageTexture, uv);
    vec4 c1 = texture2D(inputImageTexture, fract(uv - dir * screendistance));
    vec4 c2 = texture2D(inputImageTexture, fract(uv - dir * screendistance * 2.0));
    gl_FragColor = c0 * 0.5 + c1 * 0.3 + c2 * 0.2;
}
