precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// the picture small in the middle over a darkened, enlarged copy of itself
void main() {
    vec2 uv = textureCoordinate;
    vec2 inner = (uv - 0.5) * 1.5 + 0.5;
    if (inner.x >= 0.0 && inner.x <= 1.0 && inner.y >= 0.0 && inner.y <= 1.0) {
        gl_FragColor = texture2D(inputImageTexture, inner);
    } else {
        vec4 back = texture2D(inputImageTexture, (uv - 0.5) / 1.5 + 0.5);
        gl_FragColor = vec4(back.rgb * 0.5, back.a);
    }
}
