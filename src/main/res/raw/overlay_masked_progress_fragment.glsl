precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sourceImage;
// how much of the overlay is revealed (left to right), and the colour the rest is shown in
uniform float progress;
uniform vec4 mask;

void main() {
    vec4 color = texture2D(sourceImage, vTextureCoord);
    if (vTextureCoord.x <= progress) {
        gl_FragColor = color;
    } else {
        gl_FragColor = vec4(mask.rgb * color.a, color.a * mask.a * (mask.r + mask.g + mask.b) / 3.0);
    }
}
