precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time, and how far (in hundredths of the frame) the shadow copies stray
uniform float iTime;
uniform float vFactor;

// two shadow copies of the picture drift round it
void main() {
    vec2 uv = textureCoordinate;
    float a = iTime * 0.1;
    vec2 o = vec2(sin(a), cos(a * 0.7)) * vFactor * 0.01;
    vec4 c = texture2D(inputImageTexture, uv);
    vec4 s1 = texture2D(inputImageTexture, uv + o);
    vec4 s2 = texture2D(inputImageTexture, uv - o);
    gl_FragColor = c * 0.6 + s1 * 0.2 + s2 * 0.2;
}
