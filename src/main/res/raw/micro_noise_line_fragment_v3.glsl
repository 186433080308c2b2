precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// how strongly the stripes show (fades in and out)
uniform float alpha;

float rand(float n) {
    return fract(sin(n * 12.9898) * 43758.5453);
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float row = floor(textureCoordinate.y * 120.0);
    float stripe = step(0.85, rand(row));
    vec3 striped = mix(color.rgb, vec3(rand(row + 3.0)), stripe * 0.6);
    gl_FragColor = vec4(mix(color.rgb, striped, alpha), color.a);
}
