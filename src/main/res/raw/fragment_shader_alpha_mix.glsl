precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// a second picture and how much of it shows
uniform sampler2D inputImageTexture2;
uniform float alpha;

void main() {
    vec4 a = texture2D(inputImageTexture, textureCoordinate);
    vec4 b = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = mix(a, b, alpha);
}
