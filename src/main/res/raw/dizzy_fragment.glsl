precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds, and how far the coloured ghosts stray
uniform float iTime;
uniform float vOffset;

// the picture's colour ghosts circle round it, which makes the viewer dizzy
void main() {
    vec2 uv = textureCoordinate;
    float a = iTime * 3.0;
    vec2 o1 = vec2(cos(a), sin(a)) * vOffset;
    vec2 o2 = vec2(cos(a + 2.094), sin(a + 2.094)) * vOffset;
    vec4 c = texture2D(inputImageTexture, uv);
    float r = texture2D(inputImageTexture, uv + o1).r;
    float b = texture2D(inputImageTexture, uv + o2).b;
    gl_FragColor = vec4(mix(c.rgb, vec3(r, c.g, b), 0.8), c.a);
}
