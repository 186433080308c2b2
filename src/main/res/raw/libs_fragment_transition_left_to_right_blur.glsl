precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

// the incoming clip pushes the outgoing one out of the frame
const vec2 dir = vec2(-1.0, 0.0);

void main() {
    float speed = sin(progress * 3.14159265) * 0.05;
    vec2 p = textureCoordinate + dir * progress;
    vec4 sum = vec4(0.0);
    for (int i = -4; i <= 4; i++) {
        vec2 q = p + dir * speed * float(i) / 4.0;
        bool inFrom = q.x >= 0.0 && q.x <= 1.0 && q.y >= 0.0 && q.y <= 1.0;
        sum += inFrom ? fromColor(q) : toColor(q - dir);
    }
    gl_FragColor = sum / 9.0;
}
