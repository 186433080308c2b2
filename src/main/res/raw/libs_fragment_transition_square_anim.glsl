precision highp float;
varying vec2 textureCoordinate;
// the outgoing clip, the incoming clip, and how far the transition has gone (0..1)
uniform sampler2D inputImageTexture1;
uniform sampler2D inputImageTexture2;
uniform float progress;

vec4 fromColor(vec2 uv) { return texture2D(inputImageTexture1, uv); }
vec4 toColor(vec2 uv) { return texture2D(inputImageTexture2, uv); }
// how many squares across and down
uniform ivec2 size;

// each square of the grid turns over to the incoming clip in its own time
void main() {
    vec2 grid = vec2(size);
    vec2 cell = floor(textureCoordinate * grid);
    float order = (cell.x + cell.y) / max(grid.x + grid.y - 2.0, 1.0);
    float local = clamp((progress - order * 0.5) * 2.0, 0.0, 1.0);
    vec2 inCell = fract(textureCoordinate * grid) - 0.5;
    float shown = step(max(abs(inCell.x), abs(inCell.y)), local * 0.5);
    gl_FragColor = mix(fromColor(textureCoordinate), toColor(textureCoordinate), local >= 1.0 ? 1.0 : shown);
}
