precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the clip's offset in the frame (0..1)
uniform float left;
uniform float top;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

// the clips seen through frosted glass; left carries the mix from the first clip to the second
void main() {
    vec2 jitter = (vec2(rand(vTextureCoord), rand(vTextureCoord.yx + 1.0)) - 0.5) * 0.02;
    vec2 uv = vTextureCoord + jitter;
    vec4 first = texture2D(firstImage, uv);
    vec4 second = texture2D(secondImage, uv);
    vec4 color = mix(first, second, clamp(left, 0.0, 1.0));
    gl_FragColor = vec4(mix(color.rgb, vec3(0.9, 0.95, 1.0), 0.15 + 0.1 * top), color.a);
}
