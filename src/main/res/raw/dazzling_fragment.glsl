precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// milliseconds
uniform float iTime;

// coloured light sweeps across the picture and it flashes brighter on a beat
void main() {
    float t = mod(iTime, 100000.0) / 1000.0;
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec2 uv = textureCoordinate;
    vec3 light = 0.5 + 0.5 * cos(t * 2.0 + vec3(0.0, 2.094, 4.188) + uv.xyx * 3.0);
    float flash = pow(1.0 - fract(t * 2.0), 4.0);
    vec3 color = c.rgb + light * 0.25 * (0.5 + flash);
    gl_FragColor = vec4(color, c.a);
}
