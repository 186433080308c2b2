precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// milliseconds
uniform float iTime;

float rand(float n) {
    return fract(sin(n * 12.9898) * 43758.5453);
}

// lightning: the picture flashes white and blue now and then
void main() {
    float t = mod(iTime, 100000.0) / 1000.0;
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float slot = floor(t * 8.0);
    float strike = step(0.8, rand(slot)) * (1.0 - fract(t * 8.0));
    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 lit = mix(c.rgb, vec3(gray) * vec3(0.85, 0.9, 1.2) + 0.3, strike);
    gl_FragColor = vec4(lit, c.a);
}
