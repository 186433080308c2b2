/*
 * Turns raw touch events into drags and animated slides of four edge pages, identified by the
 * state values 1, 2, 4 and 8, with 0 meaning no page is moving. A host passes every MotionEvent to
 * handleTouch. It runs the GestureDetector to get fling speed, then sends single-pointer events to
 * onTouchDown, onTouchMove and onTouchUp. Every visual change goes out through the
 * PageSwipeCallback given to setCallback. state holds the page being dragged or animated,
 * pendingState holds the page left open once motion settles, and together they decide which
 * direction opens or closes which page. On release, or from openPage and closePage, a Scroller
 * animation is stepped by repeated Handler messages until onScrollFinished hides or restores the
 * page and returns state to 0.
 */
package com.elnenor.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

import androidx.core.view.GestureDetectorCompat;

import cn.garmevio.framework.IPage;
import cn.garmevio.tianutils.ImageUtils;
import cn.garmevio.tianutils.ShareData;

import java.util.HashMap;

public class PageSwipeController
		implements GestureDetector.OnGestureListener {
	/**
	 * The shared controller; getInstance creates it on the first call and release clears it, so
	 * the next call builds a new one.
	 */
	static private PageSwipeController instance;
	/**
	 * Monitor for getInstance's second null check, so two threads racing on the first call create
	 * a single instance.
	 */
	static Object lock = new Object();
	/**
	 * Distance a drag must exceed, measured by ImageUtils.Spacing on dx and dy, before state 0
	 * commits to a page; set in the constructor from 30 through ShareData.PxToDpi_xxhdpi.
	 */
	static protected int touchSlop;

	/**
	 * Receives every visual change: show and hide per page, scroll calls carrying an offset and a
	 * progress fraction, and the size and offset getters the controller reads to build its drag
	 * range. Page numbers match the state values 1, 2, 4 and 8.
	 */
	public interface PageSwipeCallback {
		boolean isReady();
		void prepareScroll();
		void showPage1();
		void showPage4();
		void showPage2();
		void showPage8();
		void hidePage1();
		void hidePage4();
		void hidePage2();
		void hidePage8();
		void scrollLeft(int x, int y, float progress);
		void scrollRight(int x, int y, float progress);
		void scrollTop(int x, int y, float progress);
		void scrollBottom(int x, int y, float progress);
		void restorePage();
		int getPage1Size();
		int getPage2Size();
		int getPage4Size();
		int getPage8Size();
		int getPage1Offset();
		int getPage2Offset();
		int getPage4Offset();
		int getPage8Offset();
		void setPageVisible(int state);
		IPage getPage(int state);
		void resetPage(int pendingState);
		void startEdgeSwipe();
	}

	/**
	 * When false, handleTouch ignores input, scheduleScroll posts nothing, the Handler stops
	 * stepping animations and closePage refuses to start.
	 */
	protected boolean scrollEnabled = true;
	/**
	 * True from the moment a page is committed to a drag or grabbed mid-animation until the
	 * gesture ends without a page or onScrollFinished runs; read through isBusy.
	 */
	protected boolean pageBusy = false;

	//运动相关
	protected Scroller scroller;
	/**
	 * pressed means a down was accepted because callback.isReady() returned true, blocked means
	 * this gesture may not move any page, and moved means onTouchUp has something to settle.
	 */
	protected boolean pressed;
	protected boolean blocked;
	protected boolean moved;
	/**
	 * X of the accepted down, used only for edge zones: at most 10% of screen width for page 1 and
	 * at least 95% for the edge swipe.
	 */
	private float downX;
	protected float lastX;
	protected float lastY;
	protected float curX;
	protected float curY;
	protected float velocityX;
	protected float velocityY;
	/**
	 * Page offset when the drag began, and the clamp range of the active page: -size..0 for pages
	 * 1 and 2, 0..size for pages 4 and 8.
	 */
	protected int startOffset;
	protected int minOffset;
	protected int maxOffset;

	/**
	 * False while an animation started by onTouchUp, openPage or closePage runs; onScrollFinished
	 * sets it back, and openPage and closePage do nothing while it is false.
	 */
	public boolean ready = true;

	protected GestureDetectorCompat gestureDetector;
	protected PageSwipeCallback callback;
	private Context context;
	/**
	 * Updated only on a down when the device has a navigation bar; a down below
	 * ShareData.m_screenHeight makes handleTouch ignore the whole gesture until the next down.
	 */
	private boolean touchInContent = true;

	/**
	 * Per-page switches from setEnabledSlots; a disabled page is never started from state 0 by a
	 * drag, and its show and scroll callbacks are skipped.
	 */
	protected boolean slot1Enabled = true;
	protected boolean slot2Enabled = true;
	protected boolean slot4Enabled = true;
	protected boolean slot8Enabled = true;

	/**
	 * 0 when no page moves; otherwise 1, 2, 4 or 8 for the page being dragged or animated.
	 */
	public int state = 0;		//当前状态
	/**
	 * 0 when every page is closed, otherwise the page left open; a drag starting from state 0
	 * reads it to decide whether a direction opens a page or closes the open one.
	 */
	public int pendingState = 0;  //待机状态
	/**
	 * When true, a leftward drag with nothing open that began in the rightmost 5% of the screen is
	 * blocked and handed to callback.startEdgeSwipe.
	 */
	private boolean edgeSwipeEnabled = false;

	/**
	 * Private so getInstance is the only way to build one; ShareData.InitData runs before any
	 * ShareData value is read here.
	 */
	private PageSwipeController(Context context) {
		ShareData.InitData(context);
		this.context = context;
		touchSlop = ShareData.PxToDpi_xxhdpi(30);
		gestureDetector = new GestureDetectorCompat(context, this);
		scroller = new Scroller(context);
	}

	public boolean isBusy() {
		return pageBusy;
	}

	/**
	 * Works in two phases. While state is 0 it waits until the finger has travelled past touchSlop
	 * from lastX/lastY, then picks the dominant axis and its sign and, together with pendingState,
	 * chooses a page to open, the open page to close, or blocks the gesture. Once state is set, it
	 * maps the finger to a clamped page offset and forwards it with a progress fraction.
	 */
	protected void onTouchMove(float x, float y) {
		// Rejected and blocked gestures still call resetPage, so the callback sees the current
		// state on every move.
		if (!pressed || blocked || callback == null) {
			if (callback != null) {
				callback.resetPage(state);
			}
			return;
		}

		// Positive dx means the finger moved left; positive dy means it moved up.
		float dx = lastX - x;
		float dy = lastY - y;

		if (state == 0) {
			float k = ImageUtils.Spacing(dx, dy);
			if (k > touchSlop) {
				moved = true;
				// Resetting the reference at the commit point makes the page start from here
				// rather than jumping by the slop distance.
				lastX = x;
				lastY = y;
				// Horizontal wins only when strictly larger, so an exact diagonal counts as
				// vertical.
				if (Math.abs(dx) > Math.abs(dy)) {
					if (dx > 0) {
						// Finger moved left: with nothing open this opens page 4; an open page 1
						// starts closing with page 1's range; any other open page blocks the
						// gesture.
						switch (pendingState) {
							case 0:
								if (slot4Enabled) {
									state = 4;
									showPage(state);
									startOffset = callback.getPage4Offset();
									minOffset = 0;
									maxOffset = callback.getPage4Size();
									pageBusy = true;
								}
							// Runs whether or not slot 4 is enabled; a start in the rightmost 5%
							// sets blocked, which stops the page 4 drag from moving.
							if (edgeSwipeEnabled && (downX >= (ShareData.m_screenWidth * 0.95f))) {
								pageBusy = true;
								blocked = true;
								callback.startEdgeSwipe();
							}
								break;
							case 1:
								state = pendingState;
								callback.prepareScroll();
								showPage(state);
								startOffset = callback.getPage1Offset();
								minOffset = -callback.getPage1Size();
								maxOffset = 0;
								pageBusy = true;
								break;
							default:
								blocked = true;
								pageBusy = false;
								break;
						}
					} else {
						// Finger moved right: page 1 opens only from a down in the leftmost 10% of
						// the width, an open page 4 starts closing, and an open page 1 or any
						// other page blocks.
						switch (pendingState) {
							case 0:
								if (slot1Enabled && (downX <= ShareData.m_screenWidth * 0.1f)) {
									state = 1;
									showPage(state);
									startOffset = callback.getPage1Offset();
									minOffset = -callback.getPage1Size();
									maxOffset = 0;
									pageBusy = true;
								}
								break;
							case 1:
								blocked = true;
								pageBusy = false;
								break;
							case 4:
								state = pendingState;
								callback.prepareScroll();
								showPage(state);
								startOffset = callback.getPage4Offset();
								minOffset = 0;
								maxOffset = callback.getPage4Size();
								pageBusy = true;
								break;
							default:
								blocked = true;
								pageBusy = false;
								break;
						}
					}
				} else {
					if (dy > 0) {
						// Finger moved up: opens page 8 or starts closing an open page 2; other
						// open pages block.
						switch (pendingState) {
							case 0:
								if (slot8Enabled) {
									state = 8;
									showPage(state);
									startOffset = callback.getPage8Offset();
									minOffset = 0;
									maxOffset = callback.getPage8Size();
									pageBusy = true;
								}
								break;
							case 2:
								state = pendingState;
								callback.prepareScroll();
								showPage(state);
								startOffset = callback.getPage2Offset();
								minOffset = -callback.getPage2Size();
								maxOffset = 0;
								pageBusy = true;
								break;
							default:
								blocked = true;
								pageBusy = false;
								break;
						}
					} else {
						// Finger moved down: opens page 2 or starts closing an open page 8; other
						// open pages block.
						switch (pendingState) {
							case 0:
								if (slot2Enabled) {
									state = 2;
									showPage(state);
									startOffset = callback.getPage2Offset();
									minOffset = -callback.getPage2Size();
									maxOffset = 0;
									pageBusy = true;
								}
								break;
							case 2:
								blocked = true;
								pageBusy = false;
								break;
							case 8:
								state = pendingState;
								callback.prepareScroll();
								showPage(state);
								startOffset = callback.getPage8Offset();
								minOffset = 0;
								maxOffset = callback.getPage8Size();
								pageBusy = true;
								break;
							default:
								blocked = true;
								pageBusy = false;
								break;
						}
					}
				}
			}
		} else {
			// Drag phase, also reached for a page grabbed by onTouchDown while it was still
			// animating.
			moved = true;
			switch (state) {
				case 1: {
					// Offset follows the finger from lastX. For page 4 with size 600 and
					// startOffset 600, lastX 500 and curX 450 give 550.
					float offset = curX - lastX + startOffset;
					if (offset > maxOffset) {
						offset = maxOffset;
						// Moving lastX by the overshoot pins the page at the bound and makes a
						// reversal respond at once: curX 650 gives 700, clamped to 600 with lastX
						// 650, so a return to 640 gives 590.
						lastX = curX + startOffset - offset;
					} else if (offset < minOffset) {
						offset = minOffset;
						lastX = curX + startOffset - offset;
					}
					// Rounded to the nearest pixel before the progress is taken, so progress
					// matches the passed offset; with range -800..0, offset -200 gives 600/800 =
					// 0.75.
					offset = (int) (0.5f + offset);
					callback.scrollLeft((int) offset, (int) curY,
							(offset - minOffset)
									/ (maxOffset - minOffset));
					Log.d("HomePage4Controller", "OnMove: " + ((offset - minOffset) / (maxOffset - minOffset)));
					Log.d("HomePage4Controller", "OnMove: " + offset);
					break;
				}
				case 4: {
					float offset = curX - lastX + startOffset;
					if (offset > maxOffset) {
						offset = maxOffset;
						lastX = curX + startOffset - offset;
					} else if (offset < minOffset) {
						offset = minOffset;
						lastX = curX + startOffset - offset;
					}
					offset = (int) (0.5f + offset);
					callback.scrollRight((int) offset, (int) curY,
							(offset - minOffset)
									/ (maxOffset - minOffset));
					break;
				}
				// Vertical pages use the same clamp on Y and pass curX through unchanged.
				case 2: {
					float offset = curY - lastY + startOffset;
					if (offset > maxOffset) {
						offset = maxOffset;
						lastY = curY + startOffset - offset;
					} else if (offset < minOffset) {
						offset = minOffset;
						lastY = curY + startOffset - offset;
					}
					offset = (int) (0.5f + offset);
					callback.scrollTop((int) curX, (int) offset,
							(offset - minOffset)
									/ (maxOffset - minOffset));
					break;
				}
				case 8: {
					float offset = curY - lastY + startOffset;
					if (offset > maxOffset) {
						offset = maxOffset;
						lastY = curY + startOffset - offset;
					} else if (offset < minOffset) {
						offset = minOffset;
						lastY = curY + startOffset - offset;
					}
					offset = (int) (0.5f + offset);
					callback.scrollBottom((int) curX, (int) offset,
							(offset - minOffset)
									/ (maxOffset - minOffset));
					break;
				}
			}
		}
		if (callback != null) {
			callback.resetPage(state);
		}
	}

	/**
	 * Drops every reference, including the singleton, so the next getInstance builds a new
	 * controller; a message already queued stops at the Handler's scroller null check.
	 */
	public void release() {
		gestureDetector = null;
		scroller = null;
		instance = null;
		callback = null;
		scrollHandler = null;
	}

	/**
	 * Steps one animation frame per message whose what is 100. While the finger is up it advances
	 * the Scroller, moves the page to its current X or Y and posts the next message; when the
	 * Scroller is done, onScrollFinished settles the page. A down, disabled scrolling or a
	 * released controller ends the loop because no next message is posted. The no-argument Handler
	 * binds to the Looper of the thread that first builds the controller.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler scrollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (scrollEnabled && msg.what == 100) {
				if (!pressed) {
					if (scroller != null) {
						if (scroller.computeScrollOffset()) {
							switch (state) {
								case 1:
									scrollPage(state, scroller.getCurrX(), (int) curY);
									break;
								case 4:
									scrollPage(state, scroller.getCurrX(), (int) curY);
									break;
								case 2:
									scrollPage(state, (int) curX, scroller.getCurrY());
									break;
								case 8:
									scrollPage(state, (int) curX, scroller.getCurrY());
									break;
							}
							scheduleScroll();
						} else {
							onScrollFinished();
						}
					}
				}
			}
		}
	};

	/**
	 * Posts with no delay, so frames follow the message queue while the Scroller's own clock sets
	 * the pace.
	 */
	protected void scheduleScroll() {
		if (scrollEnabled) {
			Message message = scrollHandler.obtainMessage();
			message.what = 100;
			scrollHandler.sendMessage(message);
		}
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	/**
	 * Only fling speed is used, in pixels per second. handleTouch feeds the detector before
	 * calling onTouchUp, so on a release the speed is stored before onTouchUp reads it;
	 * onTouchDown zeroes it, so a slow release sees no fling.
	 */
	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
		if (pressed) {
			velocityX = v;
			velocityY = v1;
		}
		return true;
	}

	/**
	 * Double-checked creation; the Context from the first call is kept and later ones are ignored.
	 */
	public static PageSwipeController getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new PageSwipeController(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Settles a dragged page. It reads the current offset from the callback, picks the open or
	 * closed end by a distance threshold or a fling, and animates there with the Scroller, or
	 * jumps if 10 pixels or less remain. openPage and closePage also call it, usually with pressed
	 * false, so only the touch flags and pageBusy are cleared.
	 */
	protected void onTouchUp(float x, float y) {
		if (pressed && !blocked && moved && callback != null) {
			boolean valid = false;
			// maxSpring and thresholdRatio set how far a page must be pulled to change its
			// outcome; while nothing is open maxSpring is 0.7, and with a page open it is 0.3.
			float maxSpring = 0.7f;
			float thresholdRatio = 0.5F;
			int newOffset = 0;
			int targetOffset = 0;
			switch (state) {
				case 1:
					newOffset = callback.getPage1Offset();
					valid = true;
					break;
				case 4:
					newOffset = callback.getPage4Offset();
					valid = true;
					break;
				case 2:
					newOffset = callback.getPage2Offset();
					valid = true;
					break;
				case 8:
					newOffset = callback.getPage8Offset();
					valid = true;
					break;
			}
			if (valid) {
				if (pendingState != 0) {
					maxSpring = 0.3f;
				}
				switch (state) {
					case 1:
					case 2:
						// Page 1 always splits at half its range. Page 2 must be more than 30% of
						// its range from minOffset when opening, and more than 70% when it was
						// already open.
						if (state == 1) {
							thresholdRatio = 0.5F;
						} else {
							thresholdRatio = 1.0F - maxSpring;
						}
						targetOffset = maxOffset;
						// For page 1 of size 800, the range is -800..0; newOffset -500 is 300 from
						// minOffset, under 400, so it returns to -800 and pendingState becomes 0.
						if (Math.abs(newOffset - minOffset) < (maxOffset - minOffset) * thresholdRatio) {
							pendingState = 0;
							targetOffset = minOffset;
						} else {
							pendingState = state;
						}
						break;
					case 4:
					case 8:
						targetOffset = minOffset;
						// Pages 4 and 8 measure from minOffset 0; beyond maxSpring of the range
						// they go to maxOffset with pendingState 0. When opening page 4 of size
						// 600, newOffset 450 exceeds 420 and returns, while 300 stays and ends at
						// 0.
						if (Math.abs(newOffset) - minOffset > (maxOffset - minOffset) * maxSpring) {
							pendingState = 0;
							targetOffset = maxOffset;
						} else {
							pendingState = state;
						}
						break;
				}
				// A fling faster than 1500 px/s overrides the threshold choice and sets the
				// duration to twice the time the fling speed would take to cover the remaining
				// distance.
				int duration = 0;
				switch (state) {
					case 1:
						if (Math.abs(velocityX) > 1500) {
							if (velocityX > 1500) {
								pendingState = 1;
								targetOffset = maxOffset;

							} else if (velocityX < -1500) {
								pendingState = 0;
								targetOffset = minOffset;
							}
							// 600 px to go at velocity 3000 gives 2000 * 600 / 3000 = 400 ms,
							// later clamped to 350.
							duration = (int) Math.abs(1000 * 2 * (targetOffset - newOffset) / velocityX);
						}
						break;
					case 4:
						if (Math.abs(velocityX) > 1500) {
							if (velocityX > 1500) {
								pendingState = 0;
								targetOffset = maxOffset;
							} else if (velocityX < -1500) {
								pendingState = 4;
								targetOffset = minOffset;
							}
							duration = (int) Math.abs(1000 * 2 * (targetOffset - newOffset) / velocityX);
						}
						break;
					case 2:
						if (Math.abs(velocityY) > 1500) {
							if (velocityY > 1500) {
								pendingState = 2;
								targetOffset = maxOffset;
							} else if (velocityY < -1500) {
								pendingState = 0;
								targetOffset = minOffset;
							}
							duration = (int) Math.abs(1000 * 2 * (targetOffset - newOffset) / velocityY);
						}
						break;
					case 8:
						if (Math.abs(velocityY) > 1500) {
							if (velocityY > 1500) {
								pendingState = 0;
								targetOffset = maxOffset;
							} else if (velocityY < -1500) {
								pendingState = 8;
								targetOffset = minOffset;
							}
							duration = (int) Math.abs(1000 * 2 * (targetOffset - newOffset) / velocityY);
						}
						break;
				}
				switch (state) {
					case 1:
					case 4:
						// A short remaining distance is applied at once and finished synchronously
						// instead of animated.
						if (Math.abs(targetOffset - newOffset) > 10) {
							if (duration == 0) {
								// Without a fling, duration scales with distance over screen
								// width: 540 px on a 1080 px screen gives 350 ms, and the result
								// is held within 250..350 ms.
								duration = 700 * Math.abs(targetOffset - newOffset) / ShareData.m_screenWidth;
							}
							if (duration < 250) duration = 250;
							if (duration > 350) duration = 350;
							// ready stays false until onScrollFinished, which keeps openPage and
							// closePage out during the animation.
							ready = false;
							scroller.startScroll(newOffset, 0, targetOffset - newOffset, 0, duration);
							scheduleScroll();
						} else {
							scrollPage(state, targetOffset, (int) curY);
							onScrollFinished();
						}
						break;
					case 2:
					case 8:
						if (Math.abs(targetOffset - newOffset) > 10) {
							if (duration == 0) {
								// Vertical pages use 800 ms per screen height and a 250..400 ms
								// range.
								duration = 800 * Math.abs(targetOffset - newOffset) / ShareData.m_screenHeight;
							}
							if (duration < 250) duration = 250;
							if (duration > 400) duration = 400;
							ready = false;
							scroller.startScroll(0, newOffset, 0, targetOffset - newOffset, duration);
							scheduleScroll();
						} else {
							scrollPage(state, (int) curX, targetOffset);
							onScrollFinished();
						}
						break;
					default:
						onScrollFinished();
						break;
				}
			} else {
				// Reached when moved is set but no page was taken, so pendingState and pageBusy
				// are cleared.
				pendingState = 0;
				pageBusy = false;
			}
		} else {
			pageBusy = false;
		}
		// Cleared on every path, so the next gesture begins from onTouchDown.
		pressed = false;
		moved = false;
	}

	public void setScrollEnabled(boolean value) {
		scrollEnabled = value;
	}

	/**
	 * Every event goes through the GestureDetector first; only single-pointer events reach the
	 * down, move and up handlers, and CANCEL and OUTSIDE settle the page like a release.
	 */
	public void handleTouch(MotionEvent event) {
		if (ShareData.checkDeviceHasNavigationBar(context)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (event.getY() > ShareData.m_screenHeight) {
					touchInContent = false;
				} else {
					touchInContent = true;
				}
			}
		}
		if (scrollEnabled && touchInContent) {
			gestureDetector.onTouchEvent(event);
			if (event.getPointerCount() == 1) {
				curX = event.getX();
				curY = event.getY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						onTouchDown(curX, curY);
						break;
					}
					case MotionEvent.ACTION_MOVE: {
						onTouchMove(curX, curY);
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE: {
						onTouchUp(curX, curY);
						break;
					}
				}
			} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {

				// When one of two fingers lifts, the gesture restarts as a new down at the
				// remaining finger: pointer 1 if pointer 0 lifted, otherwise pointer 0.
				if (event.getActionIndex() == 0) {
					onTouchDown(event.getX(1), event.getY(1));
				} else
					onTouchDown(event.getX(), event.getY());
			}
		}
	}

	/**
	 * Starts a gesture only when callback.isReady(); otherwise pressed stays false and later moves
	 * are ignored. Fling speed is zeroed before the callback check, so old speed never carries
	 * over.
	 */
	protected void onTouchDown(float x, float y) {
		velocityX = velocityY = 0;

		if (callback == null) return;
		if (callback.isReady()) {
			pressed = true;
			blocked = false;
			moved = false;
			pageBusy = false;
			downX = x;
			lastX = x;
			lastY = y;
			// Stops a running settle animation; with pressed now true, the Handler also stops
			// posting frames.
			scroller.abortAnimation();
			// A nonzero state means a page is still animating, so the finger grabs it at its
			// current offset; moved is set so onTouchUp settles it even with no further motion.
			switch (state) {
				case 1: {
					showPage(state);
					startOffset = callback.getPage1Offset();
					minOffset = -callback.getPage1Size();
					maxOffset = 0;
					moved = true;
					pageBusy = true;
					break;
				}
				case 4: {
					showPage(state);
					startOffset = callback.getPage4Offset();
					minOffset = 0;
					maxOffset = callback.getPage4Size();
					moved = true;
					pageBusy = true;
					break;
				}
				case 2: {
					showPage(state);
					startOffset = callback.getPage2Offset();
					minOffset = -callback.getPage2Size();
					maxOffset = 0;
					moved = true;
					pageBusy = true;
					break;
				}
				case 8: {
					showPage(state);
					startOffset = callback.getPage8Offset();
					minOffset = 0;
					maxOffset = callback.getPage8Size();
					moved = true;
					pageBusy = true;
					break;
				}
			}
		} else {
			pressed = false;
		}
	}

	/**
	 * Maps a state value to its hide callback; other values do nothing.
	 */
	protected void hidePage(int state) {
		if (callback == null) return;
		switch (state) {
			case 1: {
				callback.hidePage1();
				break;
			}
			case 4: {
				callback.hidePage4();
				break;
			}
			case 2: {
				callback.hidePage2();
				break;
			}
			case 8: {
				callback.hidePage8();
				break;
			}
		}
	}

	/**
	 * Sends a frame to the page's scroll callback with progress |position - minOffset| / range,
	 * skipping a disabled slot; page 8 of size 600 at y 150 gives 0.25.
	 */
	protected void scrollPage(int state, int x, int y) {
		if (callback == null) return;
		switch (state) {
			case 1: {
				if (slot1Enabled) {
					callback.scrollLeft(x, y, Math.abs((float) (x - minOffset) / (maxOffset - minOffset)));
				}
				break;
			}
			case 4: {
				if (slot4Enabled) {
					callback.scrollRight(x, y, Math.abs((float) (x - minOffset) / (maxOffset - minOffset)));
				}
				break;
			}
			case 2: {
				if (slot2Enabled) {
					callback.scrollTop(x, y, Math.abs((float) (y - minOffset) / (maxOffset - minOffset)));
				}
				break;
			}
			case 8: {
				if (slot8Enabled) {
					callback.scrollBottom(x, y, Math.abs((float) (y - minOffset) / (maxOffset - minOffset)));
				}
				break;
			}
		}
	}

	/**
	 * Opens a page by code when no animation runs. It marks the page as both moving and pending,
	 * shows it, clears the touch flags through onTouchUp, and animates from the far end of its
	 * range to 0. A duration of -1 selects 350 ms for pages 1 and 4 and 800 ms for pages 2 and 8.
	 * Non-null params reach the page's SetData before the animation starts.
	 */
	public void openPage(int slot, HashMap<String, Object> params, int duration) {
		if (callback == null) return;

		if (ready) {
			ready = false;
			state = slot;
			// With pendingState equal to slot, onScrollFinished calls restorePage instead of
			// hiding the page.
			pendingState = slot;
			curX = curY = 0;
			switch (slot) {
				case 1: {
					callback.showPage1();
					break;
				}
				case 2: {
					callback.showPage2();
					break;
				}
				case 4: {
					callback.showPage4();
					break;
				}
				case 8: {
					callback.showPage8();
					break;
				}
			}
			switch (slot) {
				case 1: {
					minOffset = -callback.getPage1Size();
					maxOffset = 0;
					duration = (duration != -1) ? duration : 350;
					// Runs before the Scroller starts, because the Handler steps frames only while
					// pressed is false.
					onTouchUp(curX, curY);
					// Page 1 of size 800 runs from -800 to 0; page 4 below runs from size to 0.
					scroller.startScroll(minOffset, 0, maxOffset - minOffset, 0, duration);
					if (params != null) callback.getPage(slot).SetData(params);
					scheduleScroll();
					break;
				}
				case 4: {
					minOffset = 0;
					maxOffset = callback.getPage4Size();
					duration = (duration != -1) ? duration : 350;
					onTouchUp(curX, curY);
					scroller.startScroll(maxOffset, 0, minOffset - maxOffset, 0, duration);
					if (params != null) callback.getPage(slot).SetData(params);
					scheduleScroll();
					break;
				}
				case 2: {
					minOffset = 0;
					maxOffset = callback.getPage2Size();
					duration = (duration != -1) ? duration : 800;
					onTouchUp(curX, curY);
					// Page 2 runs from -size to 0 and page 8 from size to 0.
					scroller.startScroll(0, minOffset - maxOffset, 0, maxOffset - minOffset, duration);
					if (params != null) callback.getPage(slot).SetData(params);
					scheduleScroll();
					break;
				}
				case 8: {
					minOffset = 0;
					maxOffset = callback.getPage8Size();
					duration = (duration != -1) ? duration : 800;
					onTouchUp(curX, curY);
					scroller.startScroll(0, maxOffset, 0, minOffset - maxOffset, duration);
					if (params != null && callback.getPage(slot) != null) callback.getPage(slot).SetData(params);
					scheduleScroll();
					break;
				}
			}
		}
	}

	/**
	 * 先隐藏再按边界开关显示对应页面
	 */
	protected void showPage(int state) {
		hidePage(state);
		if (callback == null) return;
		switch (state) {
			case 1: {
				if (slot1Enabled) {
					callback.showPage1();
				}
				break;
			}
			case 2: {
				if (slot2Enabled) {
					callback.showPage2();
				}
				break;
			}
			case 4: {
				if (slot4Enabled) {
					callback.showPage4();
				}
				break;
			}
			case 8: {
				if (slot8Enabled) {
					callback.showPage8();
				}
				break;
			}
		}
	}

	/**
	 * Closes a page by code, only when ready and scrolling is enabled. pendingState becomes 0 so
	 * onScrollFinished hides the page. Each Scroller run starts at 0 and moves to -size for pages
	 * 1 and 2 or +size for pages 4 and 8, taking 350 ms horizontally or 800 ms vertically.
	 * Non-null params go to callback.getPage(0).SetData.
	 */
	public void closePage(int slot, HashMap<String, Object> params) {
		if (callback == null) return;

		if (ready && scrollEnabled) {
			Log.i("HomePage4Controller", "closePage: " + pendingState);
			ready = false;
			state = slot;
			curX = curY = 0;
			switch (slot) {
				case 1: {
					maxOffset = 0;
					minOffset = -callback.getPage1Size();
					onTouchUp(curX, curY);
					callback.prepareScroll();
					// Set after onTouchUp and before the animation, so onScrollFinished sees 0 and
					// hides the page.
					pendingState = 0;
					int duration = 350;
					scroller.startScroll(0, 0, minOffset - 0, 0, duration);
					if (params != null) {
						callback.getPage(0).SetData(params);
						Log.i("HomePage4Controller", "closePage: ");
					}
					scheduleScroll();
					break;
				}
				case 4: {
					minOffset = 0;
					maxOffset = callback.getPage4Size();
					onTouchUp(curX, curY);
					callback.prepareScroll();
					pendingState = 0;
					int duration = 350;
					scroller.startScroll(0, 0, maxOffset - 0, 0, duration);
					if (params != null) callback.getPage(0).SetData(params);
					scheduleScroll();
					break;
				}
				case 2: {
					minOffset = 0;
					maxOffset = -callback.getPage2Size();
					onTouchUp(curX, curY);
					callback.prepareScroll();
					pendingState = 0;
					int duration = 800;
					scroller.startScroll(0, 0, 0, maxOffset, duration);
					if (params != null) callback.getPage(0).SetData(params);
					scheduleScroll();
					break;
				}
				case 8: {
					minOffset = 0;
					maxOffset = callback.getPage8Size();
					onTouchUp(curX, curY);
					callback.prepareScroll();
					pendingState = 0;
					int duration = 800;
					scroller.startScroll(0, 0, 0, minOffset + maxOffset, duration);
					if (params != null) callback.getPage(0).SetData(params);
					scheduleScroll();
					break;
				}
			}
		}
	}

	/**
	 * Ends every settle: a page left with pendingState 0 is hidden, otherwise restorePage runs.
	 * setPageVisible then receives the settled page, and state, pageBusy and ready return to idle
	 * so new gestures and openPage or closePage calls are accepted.
	 */
	protected void onScrollFinished() {
		if (callback == null) return;
		if (pendingState == 0) {
			switch (state) {
				case 1: {
					callback.hidePage1();
					break;
				}
				case 4: {
					callback.hidePage4();
					break;
				}
				case 2: {
					callback.hidePage2();
					break;
				}
				case 8: {
					callback.hidePage8();
					break;
				}
			}
		} else {
			callback.restorePage();
		}
		callback.setPageVisible(pendingState);
		state = 0;
		pageBusy = false;
		ready = true;
	}

	/**
	 * 设置是否各个边界是否有效
	 *
	 * @param slot1
	 * @param slot2
	 * @param slot4
	 * @param slot8
	 */
	public void setEnabledSlots(Boolean slot1, Boolean slot2, Boolean slot4, Boolean slot8) {
		// The Boolean arguments are unboxed into primitive fields, so a null argument throws
		// NullPointerException. scrollPage and showPage read these flags on every call, so a
		// change also affects a page already moving.
		slot1Enabled = slot1;
		slot2Enabled = slot2;
		slot4Enabled = slot4;
		slot8Enabled = slot8;
	}

	/**
	 * Until a callback is set, downs are dropped and openPage and closePage return at once;
	 * release clears it again.
	 */
	public void setCallback(PageSwipeCallback callback) {
		this.callback = callback;
	}

}
