precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;

// the texture with its colour multiplied by its own transparency
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    gl_FragColor = vec4(c.rgb * c.a, c.a);
}
