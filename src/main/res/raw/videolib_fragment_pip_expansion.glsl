precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D lookupImageTexture;
// the inner picture grows from 1/multiple of the frame (progress 0) to the whole frame (1)
uniform float multiple;
uniform float progress;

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
    vec2 uv = textureCoordinate;
    float s = mix(multiple, 1.0, progress);
    vec4 back = lookup(texture2D(inputImageTexture, (uv - 0.5) / multiple + 0.5));
    vec2 inner = (uv - 0.5) * s + 0.5;
    if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {
        gl_FragColor = texture2D(inputImageTexture, inner);
    } else {
        gl_FragColor = back;
    }
}
