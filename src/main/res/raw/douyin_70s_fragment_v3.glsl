precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// seconds, and the picture's size in pixels
uniform float uTime;
uniform int imageWidth;
uniform int imageHeight;

float rand(vec2 co) {
    return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
}

void main() {
    vec2 uv = textureCoordinate;
    vec2 size = vec2(float(imageWidth), float(imageHeight));
    // a band of noise rolls up the picture once every two seconds
    float band = fract(uTime * 0.5);
    float inBand = 1.0 - smoothstep(0.0, 0.05, abs(uv.y - band));
    uv.x += (rand(vec2(floor(uv.y * size.y * 0.25), uTime)) - 0.5) * 0.02 * inBand;
    vec2 shift = vec2(4.0, 0.0) / max(size, vec2(1.0));
    vec4 color = texture2D(inputImageTexture, uv);
    color.r = texture2D(inputImageTexture, uv + shift).r;
    color.b = texture2D(inputImageTexture, uv - shift).b;
    vec3 faded = color.rgb * vec3(1.05, 0.95, 0.85) + vec3(0.04, 0.02, 0.04);
    float vignette = 1.0 - 0.6 * dot(textureCoordinate - 0.5, textureCoordinate - 0.5);
    gl_FragColor = vec4(faded * vignette + inBand * 0.08, color.a);
}
