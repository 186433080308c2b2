precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }

// the outgoing clip washes out to clear light and the incoming one comes up out of it
void main() {
    vec4 from = fromColor(textureCoordinate);
    vec4 to = toColor(textureCoordinate);
    float wash = sin(progress * 3.14159265);
    vec4 clip = mix(from, to, smoothstep(0.4, 0.6, progress));
    gl_FragColor = vec4(mix(clip.rgb, vec3(1.0), wash * 0.8), clip.a);
}
