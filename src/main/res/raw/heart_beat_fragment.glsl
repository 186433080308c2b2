precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds
uniform float iTime;

// the picture swells twice on each heart beat (once a second)
void main() {
    float t = fract(iTime);
    float beat = max(exp(-pow((t - 0.1) * 12.0, 2.0)), 0.6 * exp(-pow((t - 0.35) * 12.0, 2.0)));
    vec2 uv = (textureCoordinate - 0.5) / (1.0 + 0.1 * beat) + 0.5;
    vec4 c = texture2D(inputImageTexture, uv);
    gl_FragColor = vec4(c.rgb * (1.0 + 0.15 * beat), c.a);
}
