/*
 * Pairs a picture string with a rotation value.
 */
package my.CalneVex;

public class RotationImg
{
	public String pic = null;
	public int rotation = 0;
}
