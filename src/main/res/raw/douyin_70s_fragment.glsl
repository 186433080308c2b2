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
    // the picture wobbles sideways like worn tape
    uv.x += sin(uv.y * 10.0 + uTime * 3.0) * 0.003;
    vec2 shift = vec2(3.0, 0.0) / max(size, vec2(1.0));
    vec4 color = texture2D(inputImageTexture, uv);
    color.r = texture2D(inputImageTexture, uv + shift).r;
    color.b = texture2D(inputImageTexture, uv - shift).b;
    // faded seventies colours: warm and soft
    vec3 warm = color.rgb * vec3(1.08, 0.98, 0.82) + vec3(0.05, 0.03, 0.0);
    float gray = dot(warm, vec3(0.299, 0.587, 0.114));
    warm = mix(vec3(gray), warm, 0.75);
    // scan lines and grain
    float line = 0.94 + 0.06 * sin(uv.y * size.y * 1.5);
    float grain = (rand(uv * size + uTime) - 0.5) * 0.08;
    gl_FragColor = vec4(warm * line + grain, color.a);
}
