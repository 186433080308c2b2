/*
 * Drives a main view and four side panels (left, top, right, bottom) from single-finger swipes and
 * from openPage and closePage calls, handing all view work to a Callback. Raw touches enter
 * through dispatchTouchEvent. It feeds the gesture detector, used only to capture fling velocity,
 * then calls OnDown, OnMove and OnUp: OnMove picks a panel by the dominant drag axis and tracks it
 * inside a clamped range, and OnUp picks an open or closed target. A Scroller animates the settle,
 * stepped by mHandler's message loop until ScrollOk destroys the view that ended hidden and
 * reports the panel now showing. mCurrentMoveType holds the panel in motion, mFinishMoveType the
 * panel showing after the last settle, and unLock blocks openPage and closePage while an animation
 * runs.
 */
package com.elnenor.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.HashMap;

public class HomePage4Controller implements GestureDetector.OnGestureListener
{
	/**
	 * Panel identifiers stored in mCurrentMoveType and mFinishMoveType; each field holds one value
	 * at a time, and MOVE_TYPE_NONE means only the main view is involved.
	 */
	public static final int MOVE_TYPE_NONE = 0;
	public static final int MOVE_TYPE_LEFT = 1;
	public static final int MOVE_TYPE_TOP = 2;
	public static final int MOVE_TYPE_RIGHT = 4;
	public static final int MOVE_TYPE_BOTTOM = 8;
	
	/**
	 * Fling speed threshold in pixels per second, as reported to onFling; a release faster than
	 * this overrides the position-based open/close choice in OnUp.
	 */
	public static final int GESTURE_SPEED = 1500;
	/**
	 * Durations in milliseconds: after a touch a settle lasts at least DEFAULT_DURATION and at
	 * most half of HORIZONTAL_DURATION or VERTICAL_DURATION, while openPage and closePage use the
	 * full vertical value.
	 */
	public static final int DEFAULT_DURATION = 250;
	public static final int HORIZONTAL_DURATION = 700;
	public static final int VERTICAL_DURATION = 800;
	/**
	 * Shared instance, created lazily by getInstance and dropped by clearAll.
	 */
	private static HomePage4Controller mHomePage4Controller;
	static Object object =new Object();
	/**
	 * The mHandler field initializer runs as part of this constructor and binds the handler to the
	 * calling thread's Looper, so the first getInstance call needs a thread that has one.
	 * TOUCH_SIZE is the drag distance that must be exceeded before OnMove commits to a direction.
	 */
	private HomePage4Controller(Context context)
	{
		ShareData.InitData(context);
		TOUCH_SIZE = ShareData.PxToDpi_xxhdpi(30);

		mDetector = new GestureDetectorCompat(context, this);
		mScroller = new Scroller(context);
	}

	private static final String TAG = "HomePage4Controller";
	/////////////////////////代理/////////////////////////////////
	public static interface Callback
	{
		/**
		 * Checked at each press; false makes OnDown clear mIsDown, so the moves and release of
		 * that gesture are ignored.
		 */
		boolean CanControl();
		/**
		 * Receives mCurrentMoveType after every OnMove, MOVE_TYPE_NONE until a drag has picked a
		 * panel; getShowingView receives mFinishMoveType each time ScrollOk settles.
		 */
		void getCurrentView(int moveType); //移动过程中的view

		void getShowingView(int moveType);//移动结束后正在显示的view

		void InitMain();

		void DestroyMain();

		void InitLeft();

		/**
		 * During a drag, Set calls get the panel offset, the finger's other coordinate, and
		 * progress (offset - min) / (max - min); for left and top, 1 is fully open at offset 0,
		 * and for right and bottom, 0 is fully open.
		 */
		void SetLeft(int x, int y, float progress);

		void DestroyLeft();

		void InitRight();

		void SetRight(int x, int y, float progress);

		void DestroyRight();

		void InitTop();

		void SetTop(int x, int y, float progress);

		void DestroyTop();

		void InitBottom();

		void SetBottom(int x, int y, float progress);

		void DestroyBottom();

		/**
		 * Sizes fix the travel range: left and top panels move between minus their size and 0,
		 * right and bottom between 0 and their size, with 0 as the fully shown position.
		 */
		int GetLeftW();

		int GetRightW();

		int GetTopH();

		int GetBottomH();

		/**
		 * Current panel offsets in the same coordinates; read when a drag starts or resumes, and
		 * as the start of the settle animation.
		 */
		int GetCurrentLeftX();

		int GetCurrentRightX();

		int GetCurrentTopY();

		int GetCurrentBottomY();

		/**
		 * Called with the panel type by openPage and with MOVE_TYPE_NONE by closePage, only when
		 * params is non-null, to hand the page its data before the animation starts.
		 */
		IPage getPage(int ModuleId);
	}

	/**
	 * Reports mInterceptEvent: true from when a press resumes or starts dragging a panel until the
	 * gesture is cancelled, ends without a panel, or ScrollOk runs.
	 */
	public boolean InterceptEvent()
	{
		return mInterceptEvent;
	}

	/**
	 * Static, but written by each constructor call, in pixels from ShareData's xxhdpi conversion.
	 */
	protected static int TOUCH_SIZE;
	/**
	 * Double-checked creation under the static lock; the context matters only for the first call,
	 * and later calls return the existing instance whatever context they pass.
	 */
	public static HomePage4Controller getInstance(Context context)
	{
		if (mHomePage4Controller == null)
		{
			synchronized (object)
			{
				if (mHomePage4Controller==null)
				{
					mHomePage4Controller = new HomePage4Controller(context);
				}
			}
		}
		return mHomePage4Controller;
	}

	/**
	 * Drops the detector, scroller, handler, callback and the shared instance, so the next
	 * getInstance builds a fresh controller; this instance must receive no more touches
	 * afterwards.
	 */
	public void clearAll()
	{

		mDetector = null;
		mScroller = null;
		mHomePage4Controller = null;
		mCB = null;
		mHandler = null;
	}

	protected Callback mCB;
	/**
	 * When false, dispatchTouchEvent ignores input, invalidate posts nothing and mHandler skips
	 * its step, so a running settle stops where it is without reaching ScrollOk.
	 */
	protected boolean mUiEnabled = true;

	protected GestureDetectorCompat mDetector;
	protected Scroller mScroller;

	/**
	 * Press position, kept for the left-edge test; mDownX/mDownY are the drag anchor, moved when a
	 * direction is chosen and whenever the panel hits a limit.
	 */
	private float mOriginalDownX, mOriginalDownY;
	protected float mDownX;
	protected float mDownY;
	/**
	 * Panel offset at the start of the drag and the clamp range it may move in (mMimValue is the
	 * lower bound); set per panel when a drag starts or resumes, and by openPage and closePage.
	 */
	protected int mOldValue;
	protected int mMimValue;
	protected int mMaxValue;
	/**
	 * mIsDown marks a press accepted by CanControl, mMoveOk a finger that passed TOUCH_SIZE or
	 * resumed a panel, and mIsCancel a swipe that fits no allowed transition; OnUp settles only
	 * when the first two are set and the third is not.
	 */
	protected boolean mIsDown;
	protected boolean mMoveOk;
	protected boolean mIsCancel;
	protected boolean mInterceptEvent = false;
	/**
	 * Cleared when a touch settle or openPage/closePage starts, and set again by ScrollOk; while
	 * false, openPage and closePage return at once.
	 */
	public boolean unLock = true;
	/**
	 * Last single-pointer coordinates; the settle loop reuses them as the fixed cross-axis
	 * coordinate passed to SetScroll.
	 */
	protected float mCurrentX;
	protected float mCurrentY;

	//开关 默认全开
	protected boolean left = true;
	protected boolean top = true;
	protected boolean right = true;
	protected boolean bottom = true;

	public void setUIEnabled(boolean enabled)
	{
		mUiEnabled = enabled;
	}

	/**
	 * The detector is fed first so that onFling, which fires while the detector handles ACTION_UP,
	 * has stored the velocity before OnUp reads it.
	 */
	public void dispatchTouchEvent(MotionEvent event)
	{
		if(mUiEnabled)
		{
			mDetector.onTouchEvent(event);
			// With one pointer, getAction carries no pointer index and can be compared directly;
			// ACTION_OUTSIDE ends the gesture the same way as an up.
			if(event.getPointerCount() == 1)
			{
				mCurrentX = event.getX();
				mCurrentY = event.getY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						OnDown(mCurrentX, mCurrentY);
						break;
					case MotionEvent.ACTION_MOVE:
						OnMove(mCurrentX, mCurrentY);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
						OnUp(mCurrentX, mCurrentY);
						break;
				}
			}
			else
			{
				// With several pointers only a lifted pointer matters: OnDown restarts the gesture
				// from a remaining finger, using index 1 when index 0 lifted and index 0
				// otherwise, so the anchor moves to that finger and the panel does not jump.
				switch(event.getAction() & MotionEvent.ACTION_MASK)
				{
					case MotionEvent.ACTION_POINTER_UP:
						if(event.getActionIndex() == 0)
						{
							OnDown(event.getX(1), event.getY(1));
						}
						else
						{
							OnDown(event.getX(), event.getY());
						}
						break;
				}
			}
		}
	}
	protected float mVelocityX;
	protected float mVelocityY;

	/**
	 * Starts or resumes a gesture; clearing the velocity keeps a fling from an earlier gesture
	 * from deciding this release.
	 */
	protected void OnDown(float x, float y)
	{
		mVelocityX = 0;
		mVelocityY = 0;
		if(mCB != null)
		{
			if (mCB.CanControl()) {
				mIsDown = true;
				mIsCancel = false;
				mMoveOk = false;
				mInterceptEvent = false;
				mOriginalDownX = x;
				mOriginalDownY = y;
				mDownX = x;
				mDownY = y;
				// Stopping the scroller, together with mIsDown now being true, halts any settle
				// loop in mHandler.
				mScroller.abortAnimation();
				// A panel left in motion by an interrupted settle is re-created, and the drag
				// resumes from its current offset; mMoveOk is set so a release settles it even
				// without further movement.
				switch (mCurrentMoveType) {
					case MOVE_TYPE_LEFT:
						InitView(MOVE_TYPE_LEFT);
						mOldValue = mCB.GetCurrentLeftX();
						mMimValue = -mCB.GetLeftW();
						mMaxValue = 0;
						mMoveOk = true;
						mInterceptEvent = true;
						break;
					case MOVE_TYPE_TOP:
						InitView(MOVE_TYPE_TOP);
						mOldValue = mCB.GetCurrentTopY();
						mMimValue = -mCB.GetTopH();
						mMaxValue = 0;
						mMoveOk = true;
						mInterceptEvent = true;
						break;
					case MOVE_TYPE_RIGHT:
						InitView(MOVE_TYPE_RIGHT);
						mOldValue = mCB.GetCurrentRightX();
						mMimValue = 0;
						mMaxValue = mCB.GetRightW();
						mMoveOk = true;
						mInterceptEvent = true;
						break;
					case MOVE_TYPE_BOTTOM:
						InitView(MOVE_TYPE_BOTTOM);
						mOldValue = mCB.GetCurrentBottomY();
						mMimValue = 0;
						mMaxValue = mCB.GetBottomH();
						mMoveOk = true;
						mInterceptEvent = true;
						break;
					default:
						break;
				}
			}
			else
			{
				mIsDown = false;
			}
		}
	}

	protected void OnMove(float x, float y)
	{
		if(mIsDown && !mIsCancel && mCB != null)
		{
			// dx and dy are positive when the finger has moved left or up from the anchor.
			float dx = mDownX - x;
			float dy = mDownY - y;
			// Until a direction is picked, the finger must travel more than TOUCH_SIZE, as
			// measured by ImageUtils.Spacing; the anchor then moves to the current point so the
			// panel starts tracking without a jump.
			if(mCurrentMoveType == MOVE_TYPE_NONE)
			{

				if(ImageUtils.Spacing(dx, dy) > TOUCH_SIZE) {
					mMoveOk = true;
					mDownX = x;
					mDownY = y;
					// The larger axis decides. From the main view, a move opens the panel it drags
					// in: rightward opens left (only if pressed within the first 10% of screen
					// width, e.g. 108 px of 1080), leftward opens right, downward opens top and
					// upward opens bottom. With a panel showing, only the motion pushing it back
					// is accepted, and it re-creates the main view; any other motion cancels. A
					// disabled panel leaves the type unset, and later moves measure from the new
					// anchor.
					if(Math.abs(dx) > Math.abs(dy))
					{
						if(dx > 0)
						{
							switch(mFinishMoveType)
							{
								case MOVE_TYPE_NONE:
									if(mFinishMoveType == MOVE_TYPE_NONE && right)
									{
										mCurrentMoveType = MOVE_TYPE_RIGHT;
										InitView(mCurrentMoveType);
										mOldValue = mCB.GetCurrentRightX();
										mMimValue = 0;
										mMaxValue = mCB.GetRightW();
										mInterceptEvent = true;
									}
									break;
								case MOVE_TYPE_LEFT:
									mCurrentMoveType = mFinishMoveType;
									mCB.InitMain();
									InitView(mCurrentMoveType);
									mOldValue = mCB.GetCurrentLeftX();
									mMimValue = -mCB.GetLeftW();
									mMaxValue = 0;
									mInterceptEvent = true;
									break;
								default:
									mIsCancel = true;
									mInterceptEvent = false;
									break;
							}
						}
						else
						{
							switch(mFinishMoveType)
							{
								case MOVE_TYPE_NONE:
									if(mFinishMoveType == MOVE_TYPE_NONE && left && mOriginalDownX <= ShareData.m_screenWidth * 0.1f)
									{
										mCurrentMoveType = MOVE_TYPE_LEFT;
										InitView(mCurrentMoveType);
										mOldValue = mCB.GetCurrentLeftX();
										mMimValue = -mCB.GetLeftW();
										mMaxValue = 0;
										mInterceptEvent = true;
									}
									break;
								case MOVE_TYPE_RIGHT:
									mCurrentMoveType = mFinishMoveType;
									mCB.InitMain();
									InitView(mCurrentMoveType);
									mOldValue = mCB.GetCurrentRightX();
									mMimValue = 0;
									mMaxValue = mCB.GetRightW();
									mInterceptEvent = true;
									break;
								default:
									mIsCancel = true;
									mInterceptEvent = false;
									break;
							}
						}
					}
					else
					{
						if(dy > 0)
						{
							switch(mFinishMoveType)
							{
								case MOVE_TYPE_NONE:
									if(bottom)
									{
										mCurrentMoveType = MOVE_TYPE_BOTTOM;
										InitView(mCurrentMoveType);
										mOldValue = mCB.GetCurrentBottomY();
										mMimValue = 0;
										mMaxValue = mCB.GetBottomH();
										mInterceptEvent = true;
									}
									break;
								case MOVE_TYPE_TOP:
									mCurrentMoveType = mFinishMoveType;
									mCB.InitMain();
									InitView(mCurrentMoveType);
									mOldValue = mCB.GetCurrentTopY();
									mMimValue = -mCB.GetTopH();
									mMaxValue = 0;
									mInterceptEvent = true;
									break;
								default:
									mIsCancel = true;
									mInterceptEvent = false;
									break;
							}
						}
						else
						{
							switch(mFinishMoveType)
							{
								case MOVE_TYPE_NONE:
									if(mFinishMoveType == MOVE_TYPE_NONE && top)
									{
										mCurrentMoveType = MOVE_TYPE_TOP;
										InitView(mCurrentMoveType);
										mOldValue = mCB.GetCurrentTopY();
										mMimValue = -mCB.GetTopH();
										mMaxValue = 0;
										mInterceptEvent = true;
									}
									break;
								case MOVE_TYPE_BOTTOM:
									mCurrentMoveType = mFinishMoveType;
									mCB.InitMain();
									InitView(mCurrentMoveType);
									mOldValue = mCB.GetCurrentBottomY();
									mMimValue = 0;
									mMaxValue = mCB.GetBottomH();
									mInterceptEvent = true;
									break;
								default:
									mIsCancel = true;
									mInterceptEvent = false;
									break;
							}
						}
					}
				}
			}
			else
			{
				// Offset = finger - anchor + starting offset, then clamped. When clamped, the
				// anchor shifts so a reversal moves the panel at once: with range [-600, 0], start
				// -600, anchor 100 and finger 800, the offset is 100, clamped to 0 with the anchor
				// moved to 200, so finger 790 then gives -10.
				mMoveOk = true;

				switch (mCurrentMoveType)
				{
					case MOVE_TYPE_LEFT:
					{
						float tx = mCurrentX - mDownX + mOldValue;
						if (tx > mMaxValue)
						{
							tx = mMaxValue;
							mDownX = (mCurrentX + mOldValue) - tx;
						}
						else if (tx < mMimValue)
						{
							tx = mMimValue;
							mDownX = (mCurrentX + mOldValue) - tx;
						}
						// Rounds by adding 0.5 and truncating; the progress passed on is (offset -
						// min) / (max - min), e.g. -150 in [-600, 0] gives 0.75.
						tx = (int) (tx + 0.5f);
						mCB.SetLeft((int) tx, (int) mCurrentY, (tx - mMimValue)/ ((float)(mMaxValue - mMimValue)));
						Log.d(TAG, "OnMove: "+ (tx - mMimValue)/ ((float)(mMaxValue - mMimValue)));
						Log.d(TAG, "OnMove: "+tx);
					}
					break;
					case MOVE_TYPE_TOP:
					{
						float ty = mCurrentY - mDownY + mOldValue;
						if(ty > mMaxValue)
						{
							ty = mMaxValue;
							mDownY = (mCurrentY + mOldValue) - ty;
						}
						else if(ty < mMimValue)
						{
							ty = mMimValue;
							mDownY = (mCurrentY + mOldValue) - ty;
						}
						ty = (int) (ty + 0.5f);
						mCB.SetTop((int) mCurrentX, (int) ty, (ty - mMimValue)/ ((float)(mMaxValue - mMimValue)));
					}
					break;
					case MOVE_TYPE_RIGHT:
					{
						float tx = mCurrentX - mDownX + mOldValue;
						if(tx > mMaxValue)
						{
							tx = mMaxValue;
							mDownX = (mCurrentX + mOldValue) - tx;
						}
						else if(tx < mMimValue)
						{
							tx = mMimValue;
							mDownX = (mCurrentX + mOldValue) - tx;
						}
						tx = (int) (tx + 0.5f);
						mCB.SetRight((int)tx, (int) mCurrentY, (tx - mMimValue)/ ((float)(mMaxValue - mMimValue)));
					}
					break;
					case MOVE_TYPE_BOTTOM:
					{
						float ty = mCurrentY - mDownY + mOldValue;
						if(ty > mMaxValue)
						{
							ty = mMaxValue;
							mDownY = (mCurrentY + mOldValue) - ty;
						}
						else if(ty < mMimValue)
						{
							ty = mMimValue;
							mDownY = (mCurrentY + mOldValue) - ty;
						}
						ty = (int) (ty + 0.5f);
						mCB.SetBottom((int) mCurrentX, (int)ty, (ty - mMimValue)/ ((float)(mMaxValue - mMimValue)));
					}
					break;
				}
			}
		}
		// Reports the moving panel after every move, even when the press was not accepted.
		if (mCB!=null) {
			mCB.getCurrentView(mCurrentMoveType);//传递显示的Page页
		}
	}

	/**
	 * Settles a drag: picks an open or closed target from the panel's offset, lets a fast fling
	 * override it, then animates there or, within 10 px, snaps and finishes at once. openPage and
	 * closePage also call it; with no press down it only clears mInterceptEvent, mIsDown and
	 * mMoveOk.
	 */
	protected void OnUp(float x, float y)
	{
		if(mIsDown && !mIsCancel && mMoveOk && mCB != null)
		{
			int src = 0;
			int dst = 0;
			boolean hasAnim = true;
			switch (mCurrentMoveType)
			{
				case MOVE_TYPE_LEFT:
					src = mCB.GetCurrentLeftX();
					break;
				case MOVE_TYPE_TOP:
					src = mCB.GetCurrentTopY();
					break;
				case MOVE_TYPE_RIGHT:
					src = mCB.GetCurrentRightX();
					break;
				case MOVE_TYPE_BOTTOM:
					src = mCB.GetCurrentBottomY();
					break;
				// Only a drag from the main view that never picked a panel, e.g. toward a disabled
				// one, gets here; it returns to the main-view state without animation.
				default:
					hasAnim = false;
					break;
			}
			if(hasAnim)
			{
				// Share of the range that flips the state. Left and top open once 30% shown, and
				// close once pushed 30% in (the 0.7 test measures from the hidden end). Right and
				// bottom also flip after a 30% drag either way. The left panel always uses half.
				// E.g. top height 1000 released at -600 is 400 from hidden, past 300, so it opens.
				float present = 0.3f;
				if (mFinishMoveType == 0)
					present = 0.7f;
				switch (mCurrentMoveType)
				{
					case MOVE_TYPE_LEFT:
					case MOVE_TYPE_TOP:
						present = 1 - present;
						if(mCurrentMoveType == MOVE_TYPE_LEFT)
							present = 0.5f;
						if(Math.abs(src - mMimValue) < (mMaxValue - mMimValue)*present)
						{
							dst = mMimValue;
							mFinishMoveType = MOVE_TYPE_NONE;
						}
						else
						{
							dst = mMaxValue;
							mFinishMoveType = mCurrentMoveType;
						}
						break;
					case MOVE_TYPE_RIGHT:
					case MOVE_TYPE_BOTTOM:
						if((Math.abs(src) - mMimValue) > (mMaxValue - mMimValue)*present)
						{
							dst = mMaxValue;
							mFinishMoveType = MOVE_TYPE_NONE;
						}
						else
						{
							dst = mMimValue;
							mFinishMoveType = mCurrentMoveType;
						}
						break;
				}

				// A release faster than GESTURE_SPEED along the panel's axis decides by direction
				// instead: rightward or downward goes to mMaxValue, which is open for left and top
				// and hidden for right and bottom. The duration is twice the time the fling speed
				// needs to cover the distance, e.g. 600 px at 3000 px/s gives 400 ms.
				int duration = 0;
				switch(mCurrentMoveType)
				{
					case MOVE_TYPE_LEFT:
						if(Math.abs(mVelocityX) > GESTURE_SPEED)
						{
							if(mVelocityX > GESTURE_SPEED)
							{
								dst = mMaxValue;
								mFinishMoveType = MOVE_TYPE_LEFT;
							}
							else if(mVelocityX < -GESTURE_SPEED)
							{
								dst = mMimValue;
								mFinishMoveType = MOVE_TYPE_NONE;
							}
							duration = (int) Math.abs((dst - src) * 1000 * 2 / mVelocityX);
						}
						break;
					case MOVE_TYPE_TOP:
						if(Math.abs(mVelocityY) > GESTURE_SPEED)
						{
							if(mVelocityY > GESTURE_SPEED)
							{
								dst = mMaxValue;
								mFinishMoveType = MOVE_TYPE_TOP;
							}
							else if(mVelocityY < -GESTURE_SPEED)
							{
								dst = mMimValue;
								mFinishMoveType = MOVE_TYPE_NONE;
							}
							duration = (int) Math.abs((dst - src) * 1000 * 2 / mVelocityY);
						}
						break;
					case MOVE_TYPE_RIGHT:
						if(Math.abs(mVelocityX) > GESTURE_SPEED)
						{
							if(mVelocityX > GESTURE_SPEED)
							{
								dst = mMaxValue;
								mFinishMoveType = MOVE_TYPE_NONE;
							}
							else if(mVelocityX < -GESTURE_SPEED)
							{
								dst = mMimValue;
								mFinishMoveType = MOVE_TYPE_RIGHT;
							}
							duration = (int) Math.abs((dst - src) * 1000 * 2 / mVelocityX);
						}
						break;
					case MOVE_TYPE_BOTTOM:
						if(Math.abs(mVelocityY) > GESTURE_SPEED)
						{
							if(mVelocityY > GESTURE_SPEED)
							{
								dst = mMaxValue;
								mFinishMoveType = MOVE_TYPE_NONE;
							}
							else if(mVelocityY < -GESTURE_SPEED)
							{
								dst = mMimValue;
								mFinishMoveType = MOVE_TYPE_BOTTOM;
							}
							duration = (int) Math.abs((dst - src) * 1000 * 2 / mVelocityY);
						}
						break;
				}

				// Without a fling the duration scales with distance over screen size, e.g. 540 px
				// of a 1080 px width gives 350 ms; it is then clamped to 250..350 ms horizontally
				// or 250..400 ms vertically. A move of 10 px or less is applied directly and
				// finished through ScrollOk.
				switch(mCurrentMoveType)
				{
					case MOVE_TYPE_LEFT:
					case MOVE_TYPE_RIGHT:
						if(Math.abs(dst - src) > 10)
						{
							if(duration == 0)
								duration = Math.abs(dst - src) * HORIZONTAL_DURATION / ShareData.m_screenWidth;
							if(duration < DEFAULT_DURATION)
								duration = DEFAULT_DURATION;
							if(duration > HORIZONTAL_DURATION/2)
								duration = HORIZONTAL_DURATION/2;
							unLock = false;
							mScroller.startScroll(src, 0, dst - src, 0, duration);
							invalidate();
						}
						else
						{
							SetScroll(mCurrentMoveType, dst, (int)mCurrentY);
							ScrollOk();
						}
						break;
					case MOVE_TYPE_TOP:
					case MOVE_TYPE_BOTTOM:
						if(Math.abs(dst - src) > 10)
						{
							if(duration == 0)
								duration = Math.abs(dst - src) * VERTICAL_DURATION / ShareData.m_screenHeight;
							if(duration < DEFAULT_DURATION)
								duration = DEFAULT_DURATION;
							if(duration > VERTICAL_DURATION/2)
								duration = VERTICAL_DURATION/2;
							unLock = false;
							mScroller.startScroll(0, src, 0, dst - src, duration);
							invalidate();
						}
						else
						{
							SetScroll(mCurrentMoveType, (int)mCurrentX, dst);
							ScrollOk();
						}
						break;
					default:
						ScrollOk();
						break;
				}
			}
			else
			{
				mFinishMoveType = MOVE_TYPE_NONE;
				mInterceptEvent = false;
			}
		}
		else
		{
			mInterceptEvent = false;
		}

		// Clearing mIsDown lets the queued settle messages run, since mHandler skips steps while a
		// press is down.
		mIsDown = false;
		mMoveOk = false;
	}

	/**
	 * Panel currently moving or settling; ScrollOk resets it to MOVE_TYPE_NONE.
	 */
	public int mCurrentMoveType = MOVE_TYPE_NONE; //当前移动的模块
	/**
	 * Set when a settle target is chosen, before the animation ends; OnMove uses it to decide
	 * which transitions a new drag may make.
	 */
	public int mFinishMoveType = MOVE_TYPE_NONE; //完成移动的模块  用来传递显示的page
	public int getShowingPage(){
		return mFinishMoveType;
	}

	protected void DestroyView(int type)
	{
		if(mCB != null)
		{
			switch(type)
			{
				case MOVE_TYPE_LEFT:
					mCB.DestroyLeft();
					break;
				case MOVE_TYPE_TOP:
					mCB.DestroyTop();
					break;
				case MOVE_TYPE_RIGHT:
					mCB.DestroyRight();
					break;
				case MOVE_TYPE_BOTTOM:
					mCB.DestroyBottom();
					break;
			}

		}
	}

	/**
	 * Always destroys the panel first, so a resumed or restarted drag gets a newly built panel;
	 * the toggle gates only creation, not destruction.
	 */
	protected void InitView(int type)
	{
		DestroyView(type);
		if(mCB != null)
		{
			switch(type)
			{
				case MOVE_TYPE_LEFT:
					if (left)
						mCB.InitLeft();
					break;
				case MOVE_TYPE_TOP:
					if (top)
						mCB.InitTop();
					break;
				case MOVE_TYPE_RIGHT:
					if (right)
						mCB.InitRight();
					break;
				case MOVE_TYPE_BOTTOM:
					if (bottom)
						mCB.InitBottom();
					break;
			}

		}
	}

	/**
	 * Used by the settle loop and the snap path; progress is the same formula as in OnMove, taken
	 * as absolute, and a disabled panel is not moved.
	 */
	protected void SetScroll(int type, int x, int y)
	{
		if(mCB != null)
		{
			switch(type)
			{
				case MOVE_TYPE_LEFT:
					if (left)
						mCB.SetLeft(x, y, Math.abs((x - mMimValue) / ((float)(mMaxValue - mMimValue))));
					break;
				case MOVE_TYPE_TOP:
					if (top)
						mCB.SetTop(x, y, Math.abs((y - mMimValue) / ((float)(mMaxValue - mMimValue))));
					break;
				case MOVE_TYPE_RIGHT:
					if (right)
						mCB.SetRight(x, y, Math.abs((x - mMimValue) / ((float)(mMaxValue - mMimValue))));
					break;
				case MOVE_TYPE_BOTTOM:
					if (bottom)
						mCB.SetBottom(x, y, Math.abs((y - mMimValue) / ((float)(mMaxValue - mMimValue))));
					break;
			}
		}
	}

	/**
	 * Final step of every settle: a panel that ended hidden is destroyed, otherwise the main view
	 * is. Then the showing panel is reported and the moving state, interception and unLock are
	 * reset. With no callback nothing is reset, so unLock stays false.
	 */
	protected void ScrollOk()
	{
		if(mCB != null)
		{
			if(mFinishMoveType == MOVE_TYPE_NONE)
			{
				switch(mCurrentMoveType)
				{
					case MOVE_TYPE_LEFT:
						mCB.DestroyLeft();
						break;
					case MOVE_TYPE_TOP:
						mCB.DestroyTop();
						break;
					case MOVE_TYPE_RIGHT:
						mCB.DestroyRight();
						break;
					case MOVE_TYPE_BOTTOM:
						mCB.DestroyBottom();
						break;
				}
			}
			else
			{
				mCB.DestroyMain();
			}
			mCB.getShowingView(mFinishMoveType);//传递显示的Page页
			mCurrentMoveType = MOVE_TYPE_NONE;
			mInterceptEvent = false;
			unLock = true;
		}
	}

	/**
	 * One animation step per message: it applies the scroller's current offset and posts the next
	 * message at once, until the scroller finishes and ScrollOk runs. A press in progress or
	 * disabled UI skips the step and breaks the chain, so only a new release or call starts
	 * another.
	 */
	protected Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(mUiEnabled && msg.what == INVALIDATE_MSG && !mIsDown)
			{
				if(mScroller != null)
				{
					if(mScroller.computeScrollOffset())
					{
						switch (mCurrentMoveType)
						{
							case MOVE_TYPE_LEFT:
							case MOVE_TYPE_RIGHT:
								SetScroll(mCurrentMoveType, mScroller.getCurrX(), (int)mCurrentY);
								break;
							case MOVE_TYPE_TOP:
							case MOVE_TYPE_BOTTOM:
								SetScroll(mCurrentMoveType, (int)mCurrentX, mScroller.getCurrY());
								break;
						}
						invalidate();
					}
					else
					{
						ScrollOk();
					}
				}
			}
		}
	};
	protected static final int INVALIDATE_MSG = 100;
	/**
	 * Posts without delay, so steps run as fast as the handler's queue delivers them; the
	 * scroller's elapsed time, not the number of steps, sets each position.
	 */
	protected void invalidate()
	{
		if(mUiEnabled)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = INVALIDATE_MSG;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Of the detector callbacks only onFling does anything; the rest return false or do nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{

	}

	/**
	 * Stores velocity in px/s only during an accepted press; OnUp reads it and OnDown clears it.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY)
	{
		if(mIsDown)
		{
			mVelocityX = velocityX;
			mVelocityY = velocityY;
		}
		return true;
	}

	/**
	 * @param type page类型，1：左，2：上，4：右，8：下
	 * @param params 要传递的数据
	 * @param duration 打开动画时间
	 */
	public void openPage(final int type, final HashMap<String, Object> params, int duration){
		// Opens a panel without touch. It needs a callback and unLock, builds the panel directly
		// (bypassing the toggles and the destroy in InitView), marks it as the finished panel and
		// animates it toward offset 0. A duration of -1 means the default, 350 ms horizontal or
		// 800 ms vertical; other values are used as given.
		if (mCB==null)
			return;
		if (unLock){
			unLock = false;
		}else return;
		mCurrentMoveType = type;
		mFinishMoveType = type;
		mCurrentX = 0;
		mCurrentY = 0;
		switch (type)
		{
			case MOVE_TYPE_LEFT:
				mCB.InitLeft();
				break;
			case MOVE_TYPE_TOP:
				mCB.InitTop();
				break;
			case MOVE_TYPE_RIGHT:
				mCB.InitRight();
				break;
			case MOVE_TYPE_BOTTOM:
				mCB.InitBottom();
				break;
			default:
				break;
		}
		int src,dst;
		switch (type)
		{
			case MOVE_TYPE_LEFT:
				src = -mCB.GetLeftW();
				dst = 0;
				mMimValue = src;
				mMaxValue = dst;
				if (duration==-1){
					duration = HORIZONTAL_DURATION/2;
				}
				OnUp(mCurrentX, mCurrentY);
				mScroller.startScroll(src, 0, dst - src, 0, duration);
				if (params!=null){
					mCB.getPage(type).SetData(params);
				}
				invalidate();
				break;
			case MOVE_TYPE_TOP:
				src = 0;
				dst = mCB.GetTopH();
				mMimValue = src;
				mMaxValue = dst;
				if (duration==-1){
					duration = VERTICAL_DURATION;
				}
				OnUp(mCurrentX, mCurrentY);
				// The top panel scrolls from -height to 0; the bottom panel below scrolls from
				// height to 0.
				mScroller.startScroll(0, -dst, 0, dst, duration);
				if (params!=null){
					mCB.getPage(type).SetData(params);
				}
				invalidate();
				break;
			case MOVE_TYPE_RIGHT:
				src = mCB.GetRightW();
				dst = 0;
				mMimValue = dst;
				mMaxValue = src;
				if (duration==-1){
					duration = HORIZONTAL_DURATION/2;
				}
				OnUp(mCurrentX, mCurrentY);
				mScroller.startScroll(src, 0, dst - src, 0, duration);
				if (params!=null){
					mCB.getPage(type).SetData(params);
				}
				invalidate();
				break;
			case MOVE_TYPE_BOTTOM:
				src = mCB.GetBottomH();
				dst = 0;
				mMimValue = dst;
				mMaxValue = src;
				if (duration==-1){
					duration = VERTICAL_DURATION;
				}
				OnUp(mCurrentX, mCurrentY);
				mScroller.startScroll(0, src, 0, -src, duration);
				if (params!=null){
					mCB.getPage(type).SetData(params);
				}
				invalidate();
				break;
			default:
				break;
		}

	}
	/**
	 * @param type page类型，1：左，2：上，4：右，8：下
	 * @param params 要传递的数据
	 */
	public void closePage(int type, final HashMap<String, Object> params)
	{
		// Closes a panel without touch. It needs a callback, unLock and enabled UI; it re-creates
		// the main view, animates the panel from 0 to its hidden offset (350 ms horizontal, 800 ms
		// vertical) and marks the main view as finished, so ScrollOk destroys the panel.
		if(mCB == null)
			return;

		if(unLock && mUiEnabled){
			Log.i(TAG, "closePage: "+mFinishMoveType);
			unLock = false;
		}
		else{
			return;
		}
		mCurrentMoveType = type;
		mCurrentX = 0;
		mCurrentY = 0;
		int src,dst;
		switch (type)
		{
			case MOVE_TYPE_LEFT:
				src = 0;
				dst = -mCB.GetLeftW();
				mMimValue = dst;
				mMaxValue = src;
				OnUp(mCurrentX, mCurrentY);
				mCB.InitMain();
				mScroller.startScroll(src, 0, dst - src, 0, HORIZONTAL_DURATION/2);
				mFinishMoveType = MOVE_TYPE_NONE;
				if (params!=null){
					mCB.getPage(MOVE_TYPE_NONE).SetData(params);
					Log.i(TAG, "closePage: ");
				}
				invalidate();
				break;
			case MOVE_TYPE_TOP:
				src = -mCB.GetTopH();
				dst = 0;
				mMimValue = dst;
				mMaxValue = src;
				OnUp(mCurrentX, mCurrentY);
				mCB.InitMain();
				// The top panel scrolls from 0 to -height, the same hidden offset the drag range
				// uses.
				mScroller.startScroll(0, 0, 0, src, VERTICAL_DURATION);
				mFinishMoveType = MOVE_TYPE_NONE;
				if (params!=null){
					mCB.getPage(MOVE_TYPE_NONE).SetData(params);
				}
				invalidate();
				break;
			case MOVE_TYPE_RIGHT:
				src = 0;
				dst = mCB.GetRightW();
				mMimValue = src;
				mMaxValue = dst;
				OnUp(mCurrentX, mCurrentY);
				mCB.InitMain();
				mScroller.startScroll(src, 0, dst - src, 0, HORIZONTAL_DURATION/2);
				mFinishMoveType = MOVE_TYPE_NONE;
				if (params!=null){
					mCB.getPage(MOVE_TYPE_NONE).SetData(params);
				}
				invalidate();
				break;
			case MOVE_TYPE_BOTTOM:
				src = 0;
				dst = mCB.GetBottomH();
				mMimValue = src;
				mMaxValue = dst;
				OnUp(mCurrentX, mCurrentY);
				mCB.InitMain();
				mScroller.startScroll(0, src, 0, dst - src, VERTICAL_DURATION);
				mFinishMoveType = MOVE_TYPE_NONE;
				if (params!=null){
					mCB.getPage(MOVE_TYPE_NONE).SetData(params);
				}
				invalidate();
				break;
			default:
				break;
		}
	}

	/**
	 * OnMove checks the toggles only when opening a panel from the main view, and InitView and
	 * SetScroll skip a disabled panel; openPage and closePage ignore them. Each argument is
	 * unboxed, so none may be null.
	 */
	public void setToggles(Boolean left,Boolean top,Boolean right,Boolean bottom){
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Until a callback is set, touches reach only the gesture detector, and openPage and closePage
	 * return at once.
	 */
	public void setCallBack(Callback cb)
	{
		mCB = cb;
	}
}
