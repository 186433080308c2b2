precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1: how much the skin is lightened
uniform float whitening;

// lightens midtones along a log curve, most where the picture is skin-coloured
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float beta = 1.0 + whitening * 4.0;
    vec3 light = log(c.rgb * (beta - 1.0) + 1.0) / log(beta);
    float skin = smoothstep(0.05, 0.25, c.r - c.b) * step(c.b, c.g + 0.2);
    gl_FragColor = vec4(mix(c.rgb, light, mix(0.5, 1.0, skin) * step(0.0001, whitening)), c.a);
}
