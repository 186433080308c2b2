package cn.garmevio.imagecore;

/**
 * The image file calls (WriteJpg, WritePng, the app's FASTBMP, ReadJpg) under the name the
 * camera, editor and album pages import; cn.garmevio.tianutils.ImageUtils does the work.
 */
public class ImageUtils extends cn.garmevio.tianutils.ImageUtils
{
}
