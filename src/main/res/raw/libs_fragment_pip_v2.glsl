precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// a 512x512 colour table (8x8 tiles of 64x64) that the background is graded through
uniform sampler2D table;
uniform float table_intensity;
// the margin round the inner picture, equal in pixels on both axes
uniform float x_size;
uniform float y_size;

vec4 lookup(vec4 color) {
    float blue = color.b * 63.0;
    vec2 q1, q2;
    q1.y = floor(floor(blue) / 8.0);
    q1.x = floor(blue) - q1.y * 8.0;
    q2.y = floor(ceil(blue) / 8.0);
    q2.x = ceil(blue) - q2.y * 8.0;
    vec2 t1 = q1 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec2 t2 = q2 * 0.125 + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;
    vec4 graded = mix(texture2D(table, t1), texture2D(table, t2), fract(blue));
    return vec4(mix(color.rgb, graded.rgb, table_intensity), color.a);
}

void main() {
    vec2 uv = textureCoordinate;
    vec2 margin = vec2(x_size, y_size);
    vec2 inner = (uv - margin) / (1.0 - 2.0 * margin);
    if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {
        gl_FragColor = texture2D(inputImageTexture, inner);
    } else {
        gl_FragColor = lookup(texture2D(inputImageTexture, uv));
    }
}
