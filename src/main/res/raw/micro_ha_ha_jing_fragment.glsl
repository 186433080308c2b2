precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// a funhouse mirror: the middle bulges out, the edges are squeezed
void main() {
    vec2 uv = textureCoordinate - 0.5;
    float r = length(uv);
    float radius = 0.5;
    if (r < radius) {
        float k = r / radius;
        uv *= mix(0.5, 1.0, k * k);
    }
    uv.x *= 1.0 - 0.2 * sin(textureCoordinate.y * 3.14159265);
    gl_FragColor = texture2D(inputImageTexture, uv + 0.5);
}
