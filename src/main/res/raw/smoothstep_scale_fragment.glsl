precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 along the zoom, and the zoom reached at 1
uniform float progress;
uniform float scale;

void main() {
    float zoom = mix(1.0, scale, smoothstep(0.0, 1.0, progress));
    vec2 uv = (textureCoordinate - 0.5) / zoom + 0.5;
    gl_FragColor = texture2D(inputImageTexture, uv);
}
