precision mediump float;
varying vec2 vTextureCoord;
// the outgoing and incoming clips
uniform sampler2D firstImage;
uniform sampler2D secondImage;
// the clip's offset in the frame (0..1)
uniform float left;
uniform float top;
// how far the transition has gone (eased), the plain fraction of it, and width over height
uniform float progress;
uniform float alpha;
uniform float ratio;

// the outgoing clip rushes into the centre and the incoming one rushes out of it, blurred by the zoom
void main() {
    vec2 c = vec2(0.5 + left, 0.5 + top);
    float strength = sin(progress * 3.14159265) * 0.4;
    vec2 dir = (vTextureCoord - c) * vec2(ratio, 1.0) / max(ratio, 0.0001);
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 10; i++) {
        vec2 uv = vTextureCoord - dir * strength * float(i) / 10.0;
        sum += mix(texture2D(firstImage, uv), texture2D(secondImage, uv), smoothstep(0.3, 0.7, alpha));
    }
    gl_FragColor = sum / 10.0;
}
