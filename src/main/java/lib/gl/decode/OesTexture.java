package lib.gl.decode;

public class OesTexture {
}
