precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the colour behind the turning card, and how far the transition has gone
uniform vec4 mask;
uniform float progress;

// the picture turns over like a card: the outgoing clip narrows away, the incoming one opens out
void main() {
    float w = abs(cos(progress * 3.14159265));
    float x = (vTextureCoord.x - 0.5) / max(w, 0.0001) + 0.5;
    if (x < 0.0 || x > 1.0) {
        gl_FragColor = mask;
    } else {
        vec2 uv = vec2(x, vTextureCoord.y);
        gl_FragColor = progress < 0.5 ? texture2D(firstImage, uv) : texture2D(secondImage, uv);
    }
}
