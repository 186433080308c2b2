precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the centre (0..1), how many rings, their height and the widest reach in pixels
uniform float centerX;
uniform float centerY;
uniform float rippleCount;
uniform float rippleHeight;
uniform float maxWidth;
uniform float videoWidth;
uniform float videoHeight;
uniform float time;

void main() {
    vec2 size = vec2(max(videoWidth, 1.0), max(videoHeight, 1.0));
    vec2 p = textureCoordinate * size;
    vec2 c = vec2(centerX, centerY) * size;
    vec2 dir = p - c;
    float d = length(dir);
    float front = time * maxWidth * 0.25;
    if (d < front && d < maxWidth && d > 0.0) {
        float fade = (1.0 - d / maxWidth) * (1.0 - d / max(front, 0.0001) * 0.5);
        float wave = sin((front - d) / maxWidth * rippleCount * 6.2831853);
        p += dir / d * wave * rippleHeight * fade;
    }
    gl_FragColor = texture2D(inputImageTexture, p / size);
}
