precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;
uniform vec2 iResolution;

// a warm blush round the edges that swells and ebbs with time
void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 d = textureCoordinate - 0.5;
    if (iResolution.x > 0.0 && iResolution.y > 0.0) {
        d.x *= iResolution.x / iResolution.y;
    }
    float pulse = 0.5 + 0.5 * sin(mod(iTime, 6283.0) * 0.003);
    float edge = smoothstep(0.2, 0.75, length(d));
    vec3 blush = vec3(1.0, 0.45, 0.55);
    gl_FragColor = vec4(mix(color.rgb, color.rgb * 0.6 + blush * 0.4, edge * (0.5 + 0.5 * pulse)), color.a);
}
