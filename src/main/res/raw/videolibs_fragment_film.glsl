precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
// the film frame with its sprocket holes, and the scratches laid over the picture
uniform sampler2D filmTexture;
uniform sampler2D maskTexture;
uniform float splitRatio;
uniform float aspect;
uniform float iTime;
uniform float slider_value;

void main() {
    vec2 uv = textureCoordinate;
    // the picture jitters a little from frame to frame, like a film in a projector
    float jitter = (fract(sin(floor(iTime * 24.0) * 12.9898) * 43758.5453) - 0.5) * 0.004;
    vec4 color = texture2D(inputImageTexture, vec2(uv.x, uv.y + jitter));
    float gray = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 sepia = vec3(gray * 1.07, gray * 0.74, gray * 0.43);
    vec3 film = mix(color.rgb, sepia, 0.6 * slider_value);
    // the film frame scrolls with time; its width follows the picture's aspect
    vec2 frameUv = vec2((uv.x - 0.5) * splitRatio / max(aspect, 0.0001) + 0.5, fract(uv.y + iTime * 0.5));
    vec4 frame = texture2D(filmTexture, frameUv);
    vec4 mask = texture2D(maskTexture, vec2(uv.x, fract(uv.y - iTime * 2.0)));
    film = mix(film, mask.rgb, mask.a * 0.5);
    film = mix(film, frame.rgb, frame.a);
    gl_FragColor = vec4(film, color.a);
}
