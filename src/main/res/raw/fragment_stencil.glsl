precision mediump float;
varying vec2 aCoordinate;
uniform sampler2D vTexture;

// writes only where the texture is opaque, so the stencil takes its shape
void main() {
    vec4 c = texture2D(vTexture, aCoordinate);
    if (c.a < 0.5) {
        discard;
    }
    gl_FragColor = c;
}
