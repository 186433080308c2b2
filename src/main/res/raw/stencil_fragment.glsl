precision mediump float;
// drawn into the stencil only: the colour does not matter
void main() {
    gl_FragColor = vec4(1.0);
}
