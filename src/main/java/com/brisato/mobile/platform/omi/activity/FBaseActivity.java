/*
 * Base activity that puts a common title bar above each subclass layout and registers the activity
 * in ActivityCollector. Subclasses call onCreate with their layout id. The title bar is inflated
 * first, setTitle and setBackView run while only the bar exists, and then the bar and the content
 * are stacked in a vertical LinearLayout. setImageButton adds debounced buttons to the bar, and
 * onDestroy goes through onCancelHttpRequest so pending requests are cancelled.
 */
package com.brisato.mobile.platform.omi.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.utils.ActivityCollector;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * app基类，完成一些基本的初始化
 */

public abstract class FBaseActivity extends BaseActivity {

	/**
	 * Logs and cancels requests under this base class's name; subclasses override
	 * onCancelHttpRequest to cancel under their own tag.
	 */
	private static final String TAG = FBaseActivity.class.getSimpleName();protected View backImageButton;
	private TextView textView;
	private RelativeLayout titleLayout;
	private List<View> rightButton = new ArrayList<View>();
	private List<View> leftButton = new ArrayList<View>();
	public static final int TO_RIGHT = 1;
	public static final int TO_LEFT = 2;

	// 防止快速多次点击事件
	private long lastClick;
	private View titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		ActivityCollector.add(this); // 添加当前的activity到list列表中
		titleView = View.inflate(this, R.layout.mp_omi_title, null);
		backImageButton = titleView.findViewById(R.id.back_btn);
		titleLayout = (RelativeLayout) titleView.findViewById(R.id.topTitle);
		textView = (TextView) titleView.findViewById(R.id.title_txt);
		// setTitle is a hook for subclasses; it runs before the content layout is inflated, so it
		// can only work on title bar views.
		setTitle();
		setBackView();
		View contentView = View.inflate(this, layout, null);
		// 构造baseactivity中的布局，包括一个头部栏和body体部
		LinearLayout baseLinear = new LinearLayout(this);
		baseLinear.setOrientation(LinearLayout.VERTICAL);
		baseLinear.addView(titleView);// 添加头部栏
		// The content fills the space left below the title bar.
		baseLinear.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));// 添加body体部
		setContentView(baseLinear);
		MyApplication.getAppContext().getConnType();
	}

	protected void setBackView() {
		Log.i(TAG, "size:" + ActivityCollector.getActivities().size());
		backImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hides the keyboard, reports RESULT_OK and finishes, then removes whatever
				// activity is on top of the collector rather than this instance by reference.
				CommonUtil.hideInputMethod(FBaseActivity.this, backImageButton.getWindowToken());
				setResult(RESULT_OK);
				finish();
				ActivityCollector.remove(ActivityCollector.getTopActivity());// 删除activity
			}
		});
	}

	public ImageButton setImageButton(int location, int resid,
			final View.OnClickListener listener) {
		ImageButton imageButton = new ImageButton(this);
		imageButton.setImageResource(resid);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One lastClick timestamp is shared by all buttons made here, so after a tap on
				// any of them every such button ignores taps for 1000 ms.
				if (System.currentTimeMillis() - lastClick > 1000) {
					lastClick = System.currentTimeMillis();
					listener.onClick(v);
				}
			}
		});
		imageButton.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		switch (location) {
		case TO_RIGHT:
			// Right-side buttons get ids 1, 2, 3 in order, and each one after the first sits
			// LEFT_OF the previous id; the third button (id 3) lands left of id 2, so the row
			// grows leftward from the right edge.
			imageButton.setId(rightButton.size() + 1);
			if (rightButton.size() != 0) {
				params.addRule(RelativeLayout.LEFT_OF, imageButton.getId() - 1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			}
			rightButton.add(imageButton);
			break;
		case TO_LEFT:
			// Left-side buttons start at id 99 and each sits RIGHT_OF the one before, so that row
			// grows rightward from the left edge; any other location adds the button with only
			// vertical centring.
			imageButton.setId(leftButton.size() + 99);

			if (leftButton.size() != 0) {
				params.addRule(RelativeLayout.RIGHT_OF, imageButton.getId() - 1);
			} else {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			}
			leftButton.add(imageButton);
			break;

		default:
			break;
		}
		titleLayout.addView(imageButton, params);
		return imageButton;
	}

	protected void setTitle() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		onCancelHttpRequest();
	}

	public static void hideSystemKeyBoard(Context mcontext, View view) {
		InputMethodManager imm = (InputMethodManager) mcontext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void setTitleText(int id) {
		// Calls made before onCreate binds the title text, or when the bar has no such view, do
		// nothing.
		if (textView != null) {
			textView.setText(id);
		}
	}

	public void setTitleText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void clearTitle() {
		if (textView != null) {
			textView.setText("");
		}
	}


	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

}
