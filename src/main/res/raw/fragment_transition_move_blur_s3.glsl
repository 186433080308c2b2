precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;
// the direction the picture slides in
uniform vec2 direct;

// slides and smears in one pass
void main() {
    float speed = sin(progress * 3.14159265) * 0.1;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        vec2 uv = fract(textureCoordinate + direct * (progress + speed * float(i) / 4.0));
        sum += progress < 0.5 ? texture2D(inputImageTexture1, uv) : texture2D(inputImageTexture2, uv);
    }
    gl_FragColor = sum / 9.0;
}
