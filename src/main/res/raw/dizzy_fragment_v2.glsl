precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// 0..1 over one turn, and how far the ghosts stray
uniform float iTime;
uniform float vOffset;

// a ghost of the picture swings once round it per cycle, the colours splitting as it goes
void main() {
    vec2 uv = textureCoordinate;
    float a = iTime * 6.2831853;
    vec2 o = vec2(cos(a), sin(a)) * vOffset * sin(iTime * 3.14159265);
    vec4 c = texture2D(inputImageTexture, uv);
    vec4 ghost = texture2D(inputImageTexture, uv + o);
    float r = texture2D(inputImageTexture, uv + o * 1.5).r;
    gl_FragColor = vec4(mix(c.rgb, vec3(r, ghost.g, ghost.b), 0.5), c.a);
}
