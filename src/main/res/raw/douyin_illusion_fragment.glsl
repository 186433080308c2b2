precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// an illusion: a slowly turning, tinted ghost of the picture floats over it
void main() {
    vec2 d = textureCoordinate - 0.5;
    float a = sin(iTime) * 0.1;
    vec2 uv = vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y) / (1.0 + 0.05 * sin(iTime * 2.0)) + 0.5;
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 ghost = texture2D(inputImageTexture, uv);
    gl_FragColor = vec4(mix(c.rgb, ghost.rgb * vec3(0.6, 0.8, 1.2), 0.35), c.a);
}
