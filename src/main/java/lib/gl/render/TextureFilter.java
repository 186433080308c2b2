package lib.gl.render;

public class TextureFilter {
}
