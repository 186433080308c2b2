/*
 * Mutable per-element transform state: layer, rotation, scale (default 1), position and alpha.
 */
package cn.garmevio.character.videotext;

public class ElementsAnimInfo
{
	public int m_layerID = 0;  //图层ID
	public float m_rotate = 0f;//旋转角度（如果动画里有旋转）
	public float m_scaleX = 1f;//缩放比例（如果动画里有缩放）
	public float m_scaleY = 1f;

	public float m_x;
	public float m_y;
	public int m_alpha;

}
