precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// how strongly the tilt-shift shows, how fast the blur grows away from the sharp line,
// where that line lies (0..1 up the frame), and the frame's size in pixels
uniform float opacity;
uniform float TiltStrength;
uniform float Anchor;
uniform float BufferWidth;
uniform float BufferHeight;

void main() {
    vec2 uv = textureCoordinate;
    vec4 sharp = texture2D(inputImageTexture, uv);
    float amount = clamp(abs(uv.y - Anchor) * TiltStrength * 2.0, 0.0, 1.0);
    vec2 px = vec2(1.0 / max(BufferWidth, 1.0), 1.0 / max(BufferHeight, 1.0)) * 8.0 * amount;
    vec4 blur = vec4(0.0);
    blur += texture2D(inputImageTexture, uv + vec2(-px.x, -px.y));
    blur += texture2D(inputImageTexture, uv + vec2(0.0, -px.y));
    blur += texture2D(inputImageTexture, uv + vec2(px.x, -px.y));
    blur += texture2D(inputImageTexture, uv + vec2(-px.x, 0.0));
    blur += sharp;
    blur += texture2D(inputImageTexture, uv + vec2(px.x, 0.0));
    blur += texture2D(inputImageTexture, uv + vec2(-px.x, px.y));
    blur += texture2D(inputImageTexture, uv + vec2(0.0, px.y));
    blur += texture2D(inputImageTexture, uv + vec2(px.x, px.y));
    blur /= 9.0;
    // the colours are lifted a little, as in a toy-town photograph
    vec3 tilted = mix(sharp.rgb, blur.rgb, amount) * 1.05;
    gl_FragColor = vec4(mix(sharp.rgb, tilted, opacity), sharp.a);
}
