precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// time: each whole unit is one departure of the soul
uniform float iTime;

// a larger, fading copy of the picture rises out of it, like the soul leaving the body
void main() {
    float p = fract(iTime);
    float scale = 1.0 + 0.6 * p;
    float alpha = 0.4 * (1.0 - p);
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 soul = texture2D(inputImageTexture, (textureCoordinate - 0.5) / scale + 0.5);
    gl_FragColor = mix(c, soul, alpha);
}
