precision highp float;
varying vec2 textureCoordinate;
// the frame handed to the pipeline (a transition's result)
uniform sampler2D vTexture;
// how strong the blur is now (0..1): the transition's curve at its progress
uniform float strength;
// the frame size in pixels
uniform vec2 bufferWH;

// a spin blur around the frame's centre: each pixel is smeared along its circle, over up to
// 0.2 radians; none at strength 0
void main() {
    vec2 size = max(bufferWH, vec2(1.0));
    vec2 aspect = vec2(size.x / size.y, 1.0);
    vec2 d = (textureCoordinate - vec2(0.5)) * aspect;
    float span = strength * 0.2;
    vec4 sum = vec4(0.0);
    for (int i = 0; i < 10; i++) {
        float a = span * (float(i) / 9.0 - 0.5);
        float c = cos(a);
        float s = sin(a);
        vec2 p = vec2(d.x * c - d.y * s, d.x * s + d.y * c) / aspect + vec2(0.5);
        sum += texture2D(vTexture, p);
    }
    gl_FragColor = sum / 10.0;
}
