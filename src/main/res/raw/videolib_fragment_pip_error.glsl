precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D lookupImageTexture;
// 0..1 within the second, and two random numbers drawn for each frame
uniform float itime;
uniform float uScanLineJitter_x;
uniform float uScanLineJitter_y;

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

float nrand(float x, float y) {
    return fract(sin(dot(vec2(x, y), vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    vec4 back = lookup(texture2D(inputImageTexture, (uv - 0.5) / 1.3 + 0.5));
    vec2 inner = (uv - 0.5) * 1.3 + 0.5;
    if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {
        // the inner picture breaks up into jittering scan lines
        float jitter = nrand(floor(inner.y * 80.0), itime + uScanLineJitter_y) * 2.0 - 1.0;
        jitter *= step(0.6, abs(jitter)) * uScanLineJitter_x * 0.05;
        vec4 a = texture2D(inputImageTexture, vec2(fract(inner.x + jitter), inner.y));
        vec4 b = texture2D(inputImageTexture, vec2(fract(inner.x + jitter + 0.01 * sin(itime * 6.2831853)), inner.y));
        gl_FragColor = vec4(a.r, b.g, a.b, a.a);
    } else {
        gl_FragColor = back;
    }
}
