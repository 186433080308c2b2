precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

// the clips slide left across each other, blurred by their speed
void main() {
    float speed = sin(progress * 3.14159265) * 0.08;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        vec2 p = textureCoordinate + vec2(progress + speed * float(i) / 4.0, 0.0);
        sum += p.x <= 1.0 ? texture2D(inputImageTexture1, p) : texture2D(inputImageTexture2, p - vec2(1.0, 0.0));
    }
    gl_FragColor = sum / 9.0;
}
