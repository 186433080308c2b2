precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the centre of the swirl, how far out it reaches and how far it turns (radians)
uniform vec2 center;
uniform float radius;
uniform float angle;

void main() {
    vec2 uv = textureCoordinate - center;
    float dist = length(uv);
    if (dist < radius) {
        float percent = (radius - dist) / radius;
        float theta = percent * percent * angle * 8.0;
        float s = sin(theta);
        float c = cos(theta);
        uv = vec2(dot(uv, vec2(c, -s)), dot(uv, vec2(s, c)));
    }
    gl_FragColor = texture2D(inputImageTexture, uv + center);
}
