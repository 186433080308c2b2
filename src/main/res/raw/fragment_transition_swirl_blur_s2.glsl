precision highp float;
varying vec2 textureCoordinate;
// the swirled picture (passed as both inputs)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
// progress of the transition, how strongly it blurs, and the vortex angle and strength
uniform float iTime;
uniform float strength;
uniform float VortexAngle;
uniform float VortexStrength;

// twists the picture into a vortex that is strongest at the middle of the transition
void main() {
    vec2 d = textureCoordinate - 0.5;
    float r = length(d);
    float amount = sin(iTime * 3.14159265);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 8; i++) {
        float a = (VortexStrength + strength * float(i) / 8.0) * amount * VortexAngle * 6.2831853 * (1.0 - smoothstep(0.0, 0.7, r));
        vec2 uv = vec2(cos(a) * d.x - sin(a) * d.y, sin(a) * d.x + cos(a) * d.y) + 0.5;
        sum += texture2D(inputImageTexture1, 1.0 - abs(1.0 - mod(uv, 2.0)));
    }
    gl_FragColor = sum / 8.0;
}
