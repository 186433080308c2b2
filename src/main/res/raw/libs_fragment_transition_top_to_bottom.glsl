precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

// the incoming clip pushes the outgoing one out of the frame
const vec2 dir = vec2(0.0, 1.0);

void main() {
    vec2 p = textureCoordinate + dir * progress;
    if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0) {
        gl_FragColor = toColor(p - dir);
    } else {
        gl_FragColor = fromColor(p);
    }
}
