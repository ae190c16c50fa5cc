/*
 * Overlay drawn above the camera preview. Each onDraw reads the framing rectangle from the
 * CameraManager singleton and darkens everything outside it. Inside the rectangle it draws either
 * a result bitmap or the scanning display: green corner brackets, a falling scan line, a hint text
 * and a close button image. In scanning mode it re-posts a redraw of the frame area every 100 ms.
 * drawViewfinder and drawResultBitmap switch between the two modes. onTouchEvent tests touches
 * against the close-button area that onDraw last computed and calls the registered listener.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.code.scan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.brisato.mobile.platform.meetingcenter.doctor.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation.
 *
 */
@SuppressLint("DrawAllocation") 
public final class ViewfinderView extends View 
{

	/**
	 * Full alpha, applied before painting the result bitmap and when fresh result points arrive.
	 */
	private static final int OPAQUE = 0xFF;
	/**
	 * 刷新界面的时间
	 */
	private static final long ANIMATION_DELAY = 100L;
	/**
	 * Thickness in raw pixels of each corner bar; ScreenRate gives the bar's length.
	 */
	private static final int CORNER_WIDTH = 10;
	/**
	 * 中间滑动线的最顶端位置
	 */
	private int slideTop;
	
	/**
	 * 扫描结果的图片
	 */
	private Bitmap resultBitmap;
	/**
	 * Colour of the area outside the frame while scanning; resultColor replaces it once a result
	 * bitmap is set.
	 */
	private final int maskColor;
	private final int resultColor;
	private final int resultPointColor;
	/**
	 * Points gathered since the last frame; onDraw moves them into lastPossibleResultPoints and
	 * starts a fresh set.
	 */
	private Collection<ResultPoint> possibleResultPoints;
	private Collection<ResultPoint> lastPossibleResultPoints;

	/**
	 * Corner bar length, 20dp converted to pixels, e.g. 60 px at density 3.
	 */
	private int ScreenRate;

	private final Paint paint;
	/**
	 * False until the first onDraw with a frame, which then starts the scan line at the frame top.
	 */
	boolean isFirst;
	/**
	 * Static, so every instance shares the density of whichever instance was constructed last.
	 */
	private static float density;
	private static final int TEXT_SIZE = 16;
	private static final int TEXT_PADDING_TOP = 20;
	/**
	 * Reused on every draw to measure the hint text, so its width can be used for centring.
	 */
	private Rect mTextBounds;

	// 扫描线移动的距离
	private static final int SPEEN_DISTANCE = 10;
	// 扫描线
	private static final int MIDDLE_LINE_WIDTH = 3;
	/**
	 * Horizontal inset of the scan line from each side of the frame.
	 */
	private static final int MIDDLE_LINE_PADDING = 5;

	/**
	 * 关闭按钮
	 */
	private RectF mCloseRectF;
	/**
	 * Records whether ACTION_DOWN landed in the close area, so that a later release can count as a
	 * tap.
	 */
	private boolean mClickCloseBtn = false;
	private OnCloseBtnClickListener mListener;
	/**
	 * Touch target: the close image rectangle grown by 5dp on every side.
	 */
	private RectF mCloseAreaF;
	
	// This constructor is used when the class is built from an XML resource.
	public ViewfinderView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);

		density = context.getResources().getDisplayMetrics().density;
		// 将dp转换成像素
		ScreenRate = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, context.getResources().getDisplayMetrics());
		
		// Initialize these once for performance rather than calling them every
		// time in onDraw().
		paint = new Paint();

		Resources resources = getResources();
		maskColor = resources.getColor(R.color.viewfinder_mask);
		resultColor = resources.getColor(R.color.result_view);
		resources.getColor(R.color.viewfinder_frame);
		resources.getColor(R.color.viewfinder_laser);
		resultPointColor = resources.getColor(R.color.possible_result_points);
		possibleResultPoints = new HashSet<ResultPoint>(5);
		mTextBounds = new Rect();
		mCloseRectF = new RectF();
		mCloseAreaF = new RectF();
	}

	@Override
	public void onDraw(Canvas canvas) {
		// 中间的扫描框，你要修改扫描框的大小，去CameraManager里面修改
		Rect frame = CameraManager.get().getFramingRect();
		// Returning here draws nothing and posts no further redraw, so the animation stays stopped
		// until something else invalidates the view.
		if (frame == null) {
			return;
		}

		// 初始化中间线滑动的最上边
		if (!isFirst) {
			isFirst = true;
			slideTop = frame.top;
		}

		// 获取屏幕的宽和高
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setColor(resultBitmap != null ? resultColor : maskColor);
				// Four bands: top, left, right and bottom. The side bands reach frame.bottom + 1
				// and the bottom band starts there, so the frame's bottom row and right column
				// stay unmasked.
				canvas.drawRect(0, 0, width, frame.top, paint);
				canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
				canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
				canvas.drawRect(0, frame.bottom + 1, width, height, paint);
		if (resultBitmap != null) {
			// Draw the opaque result bitmap over the scanning rectangle
			paint.setAlpha(OPAQUE);
			canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
		} else {
			// Opaque green for eight bars that form four L-shaped brackets, each bar ScreenRate
			// long and CORNER_WIDTH thick.
			paint.setColor(0xFF00FF00);

			// 画扫描框边上的角，总共8个部分
			canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate,
					frame.top + CORNER_WIDTH, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH,
					frame.top + ScreenRate, paint);
			canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right,
					frame.top + CORNER_WIDTH, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right,
					frame.top + ScreenRate, paint);
			canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH,
					frame.left + ScreenRate, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - ScreenRate, frame.left
					+ CORNER_WIDTH, frame.bottom, paint);
			canvas.drawRect(frame.right - ScreenRate, frame.bottom
					- CORNER_WIDTH, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom
					- ScreenRate, frame.right, frame.bottom, paint);
			
			// 绘制中间的线,每次刷新界面，中间的线往下移动SPEEN_DISTANCE
			slideTop += SPEEN_DISTANCE;
			// The line moves before it is drawn, so with top 100 and bottom 400 it shows at 110,
			// 120 … 390, then resets to 100. It is drawn from slideTop - 1 to slideTop + 1,
			// because MIDDLE_LINE_WIDTH / 2 is integer division.
			if (slideTop >= frame.bottom) {
				slideTop = frame.top;
			}
			// 用画矩形的方式获得扫描线
			canvas.drawRect(frame.left + MIDDLE_LINE_PADDING, slideTop
					- MIDDLE_LINE_WIDTH / 2, frame.right - MIDDLE_LINE_PADDING,
					slideTop + MIDDLE_LINE_WIDTH / 2, paint);

			// 扫描文字提示
			paint.setColor(Color.WHITE);
			// Text size is 16dp in pixels. setAlpha must follow setColor, which resets alpha,
			// leaving the white text about 25% opaque.
			paint.setTextSize(TEXT_SIZE * density);
			paint.setAlpha(0x40);
			paint.setTypeface(Typeface.create("System", Typeface.BOLD));
			
			String tips = getResources().getString(R.string.scan_text);
			paint.getTextBounds(tips, 0, tips.length(), mTextBounds);
			// The x position centres the measured text width on the canvas; the baseline sits 20dp
			// above the frame top.
			canvas.drawText(tips, (int)(((double)width)/2.0 - ((double)mTextBounds.width())/2.0), frame.top - TEXT_PADDING_TOP*density, paint);

			// The close button is 98×44dp, centred horizontally and 20dp below the frame. At width
			// 1080 and density 3: 98dp = 294 px, so left = 393 and right = 687.
			mCloseRectF.left = (width - getPX(98))/2;
			mCloseRectF.top = frame.bottom + getPX(20);
			mCloseRectF.right = (width - getPX(98))/2 + getPX(98);
			mCloseRectF.bottom = frame.bottom + getPX(20) + getPX(44);
			// The resource is decoded on each frame and scaled to fill mCloseRectF.
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.mp_mc_scan_close),
					null, mCloseRectF, null);
			
			mCloseAreaF.left = mCloseRectF.left - getPX(5);
			mCloseAreaF.top = mCloseRectF.top - getPX(5);
			mCloseAreaF.right = mCloseRectF.right + getPX(5);
			mCloseAreaF.bottom = mCloseRectF.bottom + getPX(5);
			
			// Swaps the point sets: non-empty current points become the last set and a new empty
			// set collects the next ones; an empty current set clears the last set to null.
			Collection<ResultPoint> currentPossible = possibleResultPoints;
			Collection<ResultPoint> currentLast = lastPossibleResultPoints;
			if (currentPossible.isEmpty()) {
				lastPossibleResultPoints = null;
			} else {
				possibleResultPoints = new HashSet<ResultPoint>(5);
				lastPossibleResultPoints = currentPossible;
				paint.setAlpha(OPAQUE);
				paint.setColor(resultPointColor);
			}
			if (currentLast != null) {
				paint.setAlpha(OPAQUE / 2);
				paint.setColor(resultPointColor);
			}

			// Request another update at the animation interval, but only
			// repaint the laser line,
			// not the entire viewfinder mask.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

	/**
	 * Clears any result so the next onDraw returns to scanning mode and restarts the redraw loop.
	 */
	public void drawViewfinder() {
		resultBitmap = null;
		invalidate();
	}

	/**
	 * Draw a bitmap instead of the live scanning display.
	 * @param barcode An image of the decoded barcode.
	 */
	public void drawResultBitmap(Bitmap barcode) {
		resultBitmap = barcode;
		invalidate();
	}

	/**
	 * Collected until the next onDraw swaps the sets.
	 */
	public void addPossibleResultPoint(ResultPoint point) {
		possibleResultPoints.add(point);
	}

	/**
	 * Converts dp to whole pixels, e.g. 98dp at density 3 gives 294.
	 */
	private int getPX(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	/**
	 * Callback run when a press and release both fall inside the close area.
	 */
	public static interface OnCloseBtnClickListener {
		public void close();
	}
	
	public void setOnCloseBtnClickListener(OnCloseBtnClickListener l){
		mListener = l;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for ACTION_DOWN keeps the view receiving the matching up or cancel event.
		boolean ret = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int x = (int) event.getX();
			int y = (int) event.getY(); 
			Log.e("CCC", "pos down:" + x + ":" + y);
			// mCloseAreaF is only filled by onDraw in scanning mode; until then it is empty and
			// contains no point.
			if(mCloseAreaF.contains(x, y)){
				mClickCloseBtn = true;
			}else{
				mClickCloseBtn = false;
			}
		}
		break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			Log.e("CCC", "pos up:" + event.getX() + ":" + event.getY() + "cliick:" +mClickCloseBtn);
			// Fires only when the down event also hit the area. ACTION_CANCEL is tested the same
			// way as ACTION_UP.
			if(mClickCloseBtn && mCloseAreaF.contains((int)event.getX(), (int)event.getY())){
				if(mListener != null){
					mListener.close();
				}
			}else{
				ret = super.onTouchEvent(event);
			}
		}
		break;
		default:
			ret = super.onTouchEvent(event);
			break;
		}

		return ret;
	}
}
