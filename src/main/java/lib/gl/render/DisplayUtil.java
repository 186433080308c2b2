package lib.gl.render;

public class DisplayUtil {
}
