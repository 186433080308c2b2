precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// a black-and-white print with lifted contrast
void main() {
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gray = smoothstep(0.05, 0.95, gray);
    gl_FragColor = vec4(vec3(gray), c.a);
}
