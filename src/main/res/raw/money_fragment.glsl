precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float iTime;

// the picture engraved like a banknote: fine lines whose weight follows its light, in banknote green
void main() {
    vec2 uv = textureCoordinate;
    vec4 c = texture2D(inputImageTexture, uv);
    float gray = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    float t = mod(iTime, 10000.0) * 0.001;
    float lines = 0.5 + 0.5 * sin((uv.x + uv.y) * 400.0 + sin(uv.y * 20.0 + t) * 4.0);
    float ink = step(gray, lines * 0.9 + 0.05);
    vec3 paper = vec3(0.85, 0.9, 0.78);
    vec3 green = vec3(0.12, 0.35, 0.2);
    gl_FragColor = vec4(mix(paper, green, ink), c.a);
}
