precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// a foreground with its own transparency laid over the picture
uniform sampler2D inputImageTexture2;

void main() {
    vec4 bg = texture2D(inputImageTexture, textureCoordinate);
    vec4 fg = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(fg.rgb * fg.a + bg.rgb * (1.0 - fg.a), bg.a);
}
