precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the frame captured at the start of the second, and how far into that second we are
uniform sampler2D inputImageTextureBack;
uniform float intensity;
// 0.0 while the frame itself is being captured, 1.0 when the effect is drawn
uniform float drawEffect;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    if (drawEffect < 0.5) {
        gl_FragColor = color;
    } else {
        // the captured frame lies over the live one, a little larger, and fades out over the second
        vec2 uv = (textureCoordinate - 0.5) / (1.0 + 0.1 * intensity) + 0.5;
        vec4 back = texture2D(inputImageTextureBack, uv);
        gl_FragColor = mix(color, back, 0.5 * (1.0 - intensity));
    }
}
