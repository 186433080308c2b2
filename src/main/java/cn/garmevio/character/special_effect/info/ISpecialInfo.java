/*
 * Holds the base state of every effect element: its resource folder, its position, a play window
 * from startTime to endTime, and the per-frame outputs (scale, rotation, offset and alpha) that
 * renderers read. setStartTime and setEndTime set the window. setCurTime then maps a timestamp
 * into the element's own animation time and fills the outputs from frames loaded lazily from
 * animation_json, at 40 ms per frame. Subclasses supply the default animation length and may add
 * frame-based animation.
 */
package cn.garmevio.character.special_effect.info;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;

import cn.garmevio.character.special_effect.utils.ElementAnimMgr;
import cn.garmevio.character.videotext.ElementsAnimInfo;

import java.io.File;
import java.util.ArrayList;

public abstract class ISpecialInfo {
	/**
	 * * 键
	 */
	public int effect_id;
	/**
	 * * 元素包文件夹名字
	 */
	public String res_path;

	public String pos;

	public float offset_x;

	public float offset_y;

	public int animation_id;
	/** * 动画文件 */
	public String animation_json;

	public RectF mRectF;
	public int ANIM_TIME = 3000;
	/**
	 * The reference frame for offsets, fixed at construction: 3000 / 40 = 75; changing ANIM_TIME
	 * later does not update it.
	 */
	public int ANIM_INDEX = ANIM_TIME / 40;

	/**
	 * Makes the JSON load happen at most once, until releaseMem resets it.
	 */
	private boolean needLoadAnim = true;

	//--------------------------------------------
	public ArrayList<ElementsAnimInfo> m_elementAnimInfo = new ArrayList<>();
	//上次界面刷新时间
	protected long curTime;
	//播放(guide)的开始时间
	protected long startTime;
	//播放结束时间
	protected long endTime;

	//动画相关属性
	/** * 缩放: 1 不变 0 看不到,负数就反了 镜像 */
	public float m_animScaleX = 1;

	public float m_animScaleY = 1;

	/** * 在原来的基础上再旋转 */
	public float m_animRotate = 0;

	/** * 表情移动的x轴偏移量 */
	public float m_showAnimDx = 0;

	/** * 表情移动的y轴偏移量 */
	public float m_showAnimDy = 0;

	/** * 表情渐隐渐显 */
	public int m_animAlpha = 255;

	public int cycle = 0; //1循环

	//--------------------------------------------

	public abstract long getDefaultAnimTime();
	/**
	 * Static elements, with no animation_id and no frames, return at once and keep their current
	 * outputs.
	 */
	public void setCurTime(Context context, long curTime, int imgW, int imgH){
		if(animation_id == 0 && !hasAnim()){
			return;
		}

		long animTime = GetAnimTime();//guide的时间长度
		//计算curTime
		this.curTime = curTime;
		// Outside the window curTime becomes 0, so the offset computed below becomes -startTime.
		if(curTime < startTime || curTime > endTime){
			this.curTime = 0;
		}
		long defaultTime = getDefaultAnimTime();
		// When the animation is longer than the window, it is stretched to fit: a window of 0 to
		// 1000, a default of 2040 and curTime 500 give 500 * 2040 / 1000 = 1020.
		if(animTime > 0 && defaultTime > animTime){
			this.curTime = (int)((startTime + ((curTime - startTime) * getDefaultAnimTime()) / animTime));
		}

		long endtime = 0;//结尾帧的时间
		endtime = GetAnimTime() - getDefaultAnimTime();
		if(endtime <= 0){
			endtime = 0;
		}

		// With a window of 1000 to 7000, a default of 2040 and curTime 4000, the offset is 3000;
		// that passes one cycle, so it wraps to 960 when cycle is 1 and otherwise holds at 2040.
		long starttime = this.curTime - startTime;//起始帧的时间

		//超过第一个动画片段时
		if(starttime > defaultTime){
			//超过了结束时间, 那么就渲染成第一帧
			if(starttime >= animTime){
				starttime = 0;
			}else{//没超过结束, 循环时取余, 否则停在动画片段末尾
				if(cycle == 1)
					starttime = starttime % defaultTime;
				else
					starttime = defaultTime;
			}
		}
		if(hasElementAnim())
			DoElementAnim(starttime, imgW, imgH);
		else if (!DoFrameAnim(context, starttime, endtime, imgW, imgH)){
			// With no element frames and no frame animation handled, the element is hidden.
			m_animAlpha = 0;
		}
	}
	//guide的时间长度
	public long GetAnimTime()
	{
		// The length of the play window, or 0 when end is not after start.
		long ret = 0;
		ret = endTime - startTime;
		if(ret <= 0)
		{
			ret = 0;
		}
		return ret;
	}
	private boolean hasAnim(){//是否包含动画
		boolean ret = false;
		ret = hasElementAnim();
		if(ret)
			return true;
		ret = hasFrameAnim();
		if(ret)
			return true;
		return ret;
	}
	protected boolean hasElementAnim(){
		ArrayList<ElementsAnimInfo> elementsAnimInfos = getElementsAnimInfos();
		return (elementsAnimInfos != null && elementsAnimInfos.isEmpty() == false);
	}
	protected boolean hasFrameAnim(){
		return false;
	}
	protected boolean DoFrameAnim(Context context, long starttime, long endtime, int imgw, int imgh){
		return false;
	}
	/**
	 * rate_w and rate_h receive the image width and height from setCurTime.
	 */
	protected void DoElementAnim(long starttime, float rate_w, float rate_h)
	{
		boolean is_in = true;

		// Frames are 40 ms apart, so an offset of 960 selects frame 24.
		int starttime_index = (int)(starttime / 40);

		ElementsAnimInfo start = null;
		ElementsAnimInfo info_end = null;

		ArrayList<ElementsAnimInfo> elementsAnimInfos = getElementsAnimInfos();
		int n = elementsAnimInfos.size();

		if (starttime_index >= 0 && starttime_index < n)//在动画播放的时范围内
		{
			//手指对应的
			info_end = elementsAnimInfos.get(starttime_index);
		} else {
			m_animAlpha = 0;//超过动画播放范围
		}
		//end
		//判断越界
		if (ANIM_INDEX < n)
		{
			//初始对应的
			start = elementsAnimInfos.get(ANIM_INDEX);//定位到ANIM_INDEX帧
		}else
		{
			// With no more frames than ANIM_INDEX there is no reference frame, so the element is
			// shown at full alpha with its previous transform.
			is_in = false;//超过动画播放范围
		}
		//end
		if (is_in == true && start != null) {
			if(info_end != null)
			{
				// Offsets are measured from the reference frame and scaled by the image size.
				m_showAnimDx = (info_end.m_x - start.m_x) * rate_w;
				m_showAnimDy = (info_end.m_y - start.m_y) * rate_h;
				m_animScaleX = info_end.m_scaleX;
				m_animScaleY = info_end.m_scaleY;
				m_animRotate = info_end.m_rotate;
				m_animAlpha = info_end.m_alpha;
			}
		} else {
			m_animAlpha = 255;//动画结束
		}
	}

	public long getCurTime() {
		return curTime;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setStartTime(long startTime){
		// Negative times are clamped to 0.
		if(startTime < 0)startTime = 0;
		this.startTime = startTime;
	}

	public void setEndTime(long endTime){
		if(endTime < 0)endTime = 0;
		this.endTime = endTime;
	}
	/** 检测是否会出现所有元素 mAlpha 都为 0*/
	public boolean checkShow(){
		// By default nothing counts as visible; subclasses override this.
		return false;
	}

	/**
	 * 释放内存
	 */
	public void releaseMem(){
		m_elementAnimInfo = null;
		needLoadAnim = true;
	}


	protected ArrayList<ElementsAnimInfo> getElementsAnimInfos(){
		// Loads on demand; an empty animation_json still clears needLoadAnim, so no retry happens
		// until releaseMem.
		if(needLoadAnim && (m_elementAnimInfo == null || m_elementAnimInfo.size() == 0)){
			if(!TextUtils.isEmpty(animation_json)){
				m_elementAnimInfo = ElementAnimMgr.getInstance().getAnimInfos(null, res_path + File.separator + animation_json);
			}
			needLoadAnim = false;
		}
		return m_elementAnimInfo;
	}

	/** 获取元素动画时间 */
	public long  getElementAnimTime(){
		long time = 0;
		ArrayList<ElementsAnimInfo> elementsAnimInfos = getElementsAnimInfos();
		if(elementsAnimInfos != null){
			// Frames run at 25 per second, plus 40 ms: 50 frames give 2000 + 40 = 2040, and no
			// list gives 40.
			time += (int)((elementsAnimInfos.size() / 25f) * 1000);
		}
		return time + 40;
	}

	public void resetAnim(){
		// Only animated elements are reset; alpha 0 keeps them hidden until setCurTime computes
		// the next frame.
		if(animation_id != 0 || hasAnim()){
			m_animAlpha = 0;
			m_animScaleX = 1;
			m_animScaleY = 1;
			m_animRotate = 0;
			m_showAnimDx = 0;
			m_showAnimDy = 0;
		}
	}
}
