/*
 * An image carousel in which each child is a full-width ImageView laid out in a row in wrapped
 * order, with the current image at x 0. Dragging scrolls the view directly. On release, a Scroller
 * animates one image forward, one image back, or back to 0. Once the animation time has passed, a
 * forced relayout places the new current image at 0 again and resets the scroll. Auto-play reposts
 * a runnable every 2000 ms on a shared static Handler; it stops while a finger drags and during
 * detach from the window.
 */
package com.brisato.mobile.platform.omi.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

public class MySwitchView extends ViewGroup {
	/**
	 * Lets onLayout rebuild the positions even when the bounds are unchanged; refushLayout sets it
	 * and onLayout clears it.
	 */
	protected boolean forceToRelayout;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * Measured in pixels per second, because velocities are computed over 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	// use for images layout
	protected int mCurrentImage;
	private int mCount;
	/**
	 * Static, so it is shared by all instances and holds the width of whichever instance was laid
	 * out last.
	 */
	public static int mWidth;
	private int mHeight;
	private int mImageWidth;
	public static final int IMAGE_PADDING = 0;

	// use for switch images
	private int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;

	private VelocityTracker mVelocityTracker;
	private Scroller mScroller;
	/**
	 * Created when the class is first initialised, on that thread's Looper, and shared by every
	 * instance.
	 */
	private static Handler handler = new Handler();
	private static final int SCROLL_NEXT = 0;
	private static final int SCROLL_PREVIOUS = 1;
	private static final int SCROLL_BACK = 2;

	private OnImageSwitchListener mListener;
	// 是否在循环播放
	private boolean isRun = false;
	/**
	 * Remembers at detach time whether auto-play was running, so that attaching to the window
	 * again can restart it.
	 */
	private boolean resumeAutoOnAttach;
	private Runnable runnable;
	private MySwitchView mySwitchView;

	public MySwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mScroller = new Scroller(context);
		mySwitchView = this;
	}

	/**
	 * Adds an image view showing the given image resource.
	 */
	public void addImagesView(Context context, int imageId,
			OnClickListener onClickListener) {
		ImageView iamge = new MyImageView(context);
		iamge.setImageResource(imageId);
		iamge.setScaleType(ImageView.ScaleType.FIT_XY);
		iamge.setOnClickListener(onClickListener);
		mySwitchView.addView(iamge);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed || forceToRelayout) {
			mCount = getChildCount();
			mWidth = getMeasuredWidth();
			mHeight = getMeasuredHeight();
			mImageWidth = mWidth * 1;
			// With a current index out of range, for example when there are no children, the
			// children keep their old positions.
			if (mCurrentImage < 0 || mCurrentImage >= mCount) {
				forceToRelayout = false;
				return;
			}
			// Positions are rebuilt with the current image at x 0, so any running animation and
			// any scroll offset must be cleared first.
			mScroller.abortAnimation();
			scrollTo(0, 0);
			// Example: 5 images, 720 px wide, current 2. startX is -1440 and getIndexForItem(1..5)
			// gives 0..4, placed at -1440, -720, 0, 720 and 1440. With 4 images and current c, the
			// order is c-1, c, c+1, c+2, starting at -720.
			int startX = -mImageWidth * ((mCount - 1) / 2) + this.IMAGE_PADDING;

			// concrete index for layout child
			int indexs[] = new int[mCount];
			int iCount = mCount;
			for (int i = 0; i < iCount; i++) {
				indexs[i] = getIndexForItem(i + 1);
			}
			// layout images
			for (int i = 0; i < indexs.length; i++) {
				// The cast requires every child to be an ImageView.
				ImageView scrollImage = (ImageView) getChildAt(indexs[i]);
				scrollImage.layout(startX + this.IMAGE_PADDING, 0, startX
						+ mImageWidth + this.IMAGE_PADDING, mHeight);
				startX = startX + mImageWidth;
			}

			forceToRelayout = false;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While an animation runs, touches are consumed without feeding the velocity tracker.
		if (!mScroller.isFinished()) {
			return true;
		}

		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		int action = event.getAction();
		float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// The distance is positive when the finger moves left, which scrolls toward the next
			// image.
			int disX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			stopAutoSwitch();
			scrollBy(disX, 0);
			// With only two images, the other one is moved to the side the drag heads toward, so a
			// neighbour shows on both sides.
			placeSecondImage(getScrollX() < 0 ? -1 : 1);
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mVelocityTracker.computeCurrentVelocity(1000);
			// A negative velocity means a fling to the left.
			int velocityX = (int) mVelocityTracker.getXVelocity();
			if (shouldScrollToNext(velocityX)) {
				scrollToNext();
			} else if (shouldScrollToPrevious(velocityX)) {
				scrollToPrevious();
			} else {
				scrollBack();
			}

			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			// Auto-play restarts after every release or cancel, whether or not it was running
			// before.
			startAutoNext();
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean ret = false;
		final int action = ev.getAction();

		// Once a drag is recognised, later moves are taken from the children for the rest of the
		// gesture.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState != TOUCH_STATE_REST)) {
			return true;
		}

		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			// Movement beyond the touch slop since the down event starts intercepting, so the
			// child image loses the gesture.
			if (xDiff > mTouchSlop) {
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			mTouchState = TOUCH_STATE_REST;
			break;

		default:
			// Up, cancel and other actions return to rest, so the next gesture starts without
			// interception.
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		ret = mTouchState != TOUCH_STATE_REST;
		return ret;
	}

	/**
	 * the view moving about and change
	 * 
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's next position until the animation finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	public void setOnImageSwitchListener(OnImageSwitchListener listener) {
		mListener = listener;
	}

	public void setCurrentImage(int current) {
		mCurrentImage = current;
		requestLayout();
	}

	public void scrollToNext() {
		if (mScroller.isFinished()) {
			// Example: scrollX 300 and image width 720 give dx 420, ending at one full image to
			// the right.
			int dx = mImageWidth - getScrollX();
			placeSecondImage(1);
			// The index advances before the animation starts, so the listener below receives the
			// new index.
			checkImageSwitchBorder(SCROLL_NEXT);
			beginScroll(getScrollX(), 0, dx, 0, SCROLL_NEXT);
		}
	}

	public void scrollToPrevious() {
		if (mScroller.isFinished()) {
			int dx = -mImageWidth - getScrollX();
			placeSecondImage(-1);
			checkImageSwitchBorder(SCROLL_PREVIOUS);
			beginScroll(getScrollX(), 0, dx, 0, SCROLL_PREVIOUS);

		}
	}

	public void scrollBack() {
		if (mScroller.isFinished()) {
			beginScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_BACK);
		}
	}

	private void beginScroll(int fromX, int fromY, int deltaX, int deltaY,
			final int action) {
		// Each full image width takes 500 ms. Example: dx 420 of 720 gives about 291 ms, and a
		// delta of 0 gives 0 ms.
		int duration = (int) (500f / mImageWidth * Math.abs(deltaX));
		mScroller.startScroll(fromX, fromY, deltaX, deltaY, duration);
		invalidate();

		// Once the animation time has passed, the relayout puts the new current image at x 0 with
		// scroll 0, which looks the same as the end of the animation.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (action == SCROLL_NEXT || action == SCROLL_PREVIOUS) {
					refushLayout();
				}
			}
		}, duration);

		// The listener must be set before the first scroll of any kind, including scrollBack,
		// which reports the unchanged index.
		mListener.onImageSwitch(mCurrentImage);
	}

	public int getIndexForItem(int index) {
		// wrap the index into the range of child indexes
		int concrete = mCurrentImage + index - (mySwitchView.getChildCount() + 1) / 2;
		while (concrete < 0) {
			concrete += mySwitchView.getChildCount();
		}
		while (concrete > mySwitchView.getChildCount() - 1) {
			concrete -= mySwitchView.getChildCount();
		}
		return concrete;
	}

	private void checkImageSwitchBorder(int action) {
		// Stepping past the last image wraps to 0, and stepping before 0 wraps to the last image.
		if (action == SCROLL_NEXT && ++mCurrentImage >= mCount) {
			mCurrentImage = 0;
		} else if (action == SCROLL_PREVIOUS && --mCurrentImage < 0) {
			mCurrentImage = mCount - 1;
		}
	}

	private boolean shouldScrollToNext(int velocityX) {
		// The view moves forward on a left fling faster than 600 px/s or on a drag past half an
		// image width.
		return velocityX < -SNAP_VELOCITY || getScrollX() > mImageWidth / 2;
	}

	private boolean shouldScrollToPrevious(int velocityX) {
		return velocityX > SNAP_VELOCITY || getScrollX() < -mImageWidth / 2;
	}

	public int getImageCount() {
		return mCount;
	}

	public int getCurrentIndex() {
		return mCurrentImage;
	}

	protected void refushLayout(){
		forceToRelayout = true;
		requestLayout();
	}

	private void placeSecondImage(int side) {
		if (mCount == 2) {
			// Example: side -1 with width 720 places the other image at x -720.
			int x = side * mImageWidth + IMAGE_PADDING;
			getChildAt(getIndexForItem(2)).layout(x, 0, x + mImageWidth, mHeight);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (resumeAutoOnAttach) {
			resumeAutoOnAttach = false;
			startAutoNext();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Read before stopAutoSwitch clears isRun.
		resumeAutoOnAttach = isRun;
		stopAutoSwitch();
		super.onDetachedFromWindow();
	}
	/**
	 * 开始自动轮播
	 */
	public void startAutoNext(){
		// 判断图片个数 大于一张才进行轮播
		if(mySwitchView.getChildCount() > 1)
		{
			// 设置相应 标志为 true
			isRun = true;
			// 移除相应的任务
			handler.removeCallbacks(runnable);
			// 立即发送一个消息
			handler.post(initRunable());
		}
	}
	/**
	 * 延时运行的 自动轮播的 runnable
	 */
	private Runnable initRunable(){
		// The runnable is created lazily and reused. Each run moves to the next image and posts
		// itself again after 2000 ms while isRun holds, so the first switch happens as soon as
		// startAutoNext posts it.
		if(runnable == null){
			runnable = new Runnable() {
				
				@Override
				public void run() {
					scrollToNext();
					if(isRun){
						// 再发送一条延时消息
						handler.postDelayed(this, 2000);
					}
				}
			};
		}
		return runnable;
	}

	public void stopAutoSwitch(){
		// 果断不轮播了
		isRun = false;
		// 移除相应的消息
		handler.removeCallbacks(runnable);
		// Dropped so that the next startAutoNext builds a fresh runnable.
		runnable = null;
	}

	/**
	 * Called with the already-updated current index at the start of each animation.
	 */
	public interface OnImageSwitchListener {
		void onImageSwitch(int imageIndex);
	}

}
