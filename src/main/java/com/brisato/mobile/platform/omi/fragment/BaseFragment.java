/*
 * Gives the fragments built on it three shared helpers: one reused toast, HTML rendered off the
 * main thread, and a pop of the back stack. It also ties request cleanup to the lifecycle by
 * calling the subclass's onCancelHttpRequest from onDestroy.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brisato.mobile.platform.omi.R;

/**
 * 碎片基类。onDestroy时调用子类的onCancelHttpRequest取消未完成的请求（与BaseActivity相同）。
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * 请求标签，取子类的类名。
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * 子类用来记录离开本页时结束了页面统计，回来时在onResume里重新开始。
	 */
	protected boolean flag;
	private Toast toast;

	@Override
	public void onDestroy() {
		super.onDestroy();
		onCancelHttpRequest();
	}

	protected abstract void onCancelHttpRequest();

	/**
	 * 复用同一个Toast；空字符串不显示。
	 */
	public void showToast(String str) {
		// The toast is created lazily on the first call, even when that call's string is empty, so
		// later calls only swap its text; an empty or null string never shows anything.
		if (toast == null) {
			toast = Toast.makeText(getActivity(), str, Toast.LENGTH_LONG);
		}
		if (!TextUtils.isEmpty(str)) {
			toast.setText(str);
			toast.show();
		}
	}

	/**
	 * 以黑色在tv上显示HTML。imageGetter在fromHtml里逐张下载图片，所以HTML在后台线程解析，
	 * 完成后若本页仍在才显示。
	 */
	protected void showHtml(final TextView tv, final String html, final Html.ImageGetter imageGetter) {
		new AsyncTask<Void, Void, Spanned>() {
			@Override
			protected Spanned doInBackground(Void... params) {
				return Html.fromHtml(html, imageGetter, null);
			}

			@Override
			protected void onPostExecute(Spanned sp) {
				// The task can finish after the fragment has been detached; without this check
				// getResources would throw, since a detached fragment has no host activity.
				if (isAdded()) {
					tv.setTextColor(getResources().getColor(R.color.black));
					tv.setText(sp);
				}
			}
		}.execute();
	}

	/**
	 * 返回上一页：弹出回退栈的最上一项。
	 */
	public void back() {
		getFragmentManager().popBackStack();
	}

}
