precision mediump float;
// the flat colour drawn where there is no texture
uniform vec4 vColor;

void main() {
    gl_FragColor = vColor;
}
