precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 over the swing (0 at rest), and the direction the picture swings in
uniform float iTime;
uniform vec2 orientation;

// the picture swings out along the direction and back, smeared by its own speed
void main() {
    float swing = sin(iTime * 3.14159265);
    vec2 dir = orientation * 0.1 * swing;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 8; i++) {
        float k = float(i) / 7.0;
        sum += texture2D(inputImageTexture, textureCoordinate - dir * (0.6 + 0.4 * k));
    }
    gl_FragColor = sum / 8.0;
}
