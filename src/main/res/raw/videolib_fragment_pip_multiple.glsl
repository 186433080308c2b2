precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D lookupImageTexture;
// pictures nested in pictures, each 1/multiple of the one round it; progress zooms one level in
uniform float multiple;
uniform float progress;
// width over height of the frame; 0 keeps the inner pictures the frame's own shape
uniform float aspect;

vec4 lookup(vec4 color) {
    // a 512x512 colour table of 8x8 tiles, each 64x64
    float blue = color.b * 63.0;
    vec2 q1, q2;
    q1.y = floor(floor(blue) / 8.0);
    q1.x = floor(blue) - q1.y * 8.0;
    q2.y = floor(ceil(blue) / 8.0);
    q2.x = ceil(blue) - q2.y * 8.0;
    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 graded = mix(texture2D(lookupImageTexture, t1), texture2D(lookupImageTexture, t2), fract(blue));
    return vec4(graded.rgb, color.a);
}

void main() {
    vec2 uv = (textureCoordinate - 0.5) / pow(multiple, progress) + 0.5;
    vec2 halfSize = vec2(0.5 / multiple);
    if (aspect > 0.0) halfSize.y *= min(aspect, 1.0 / aspect);
    float level = 0.0;
    for (int i = 0; i < 3; i++) {
        vec2 d = abs(uv - 0.5);
        if (d.x <= halfSize.x && d.y <= halfSize.y) {
            uv = (uv - 0.5) * 0.5 / halfSize + 0.5;
            level += 1.0;
        }
    }
    vec4 color = texture2D(inputImageTexture, uv);
    gl_FragColor = mod(level, 2.0) < 0.5 ? lookup(color) : color;
}
