/*
 * Base for the app's activities. It hides the title bar and the soft keyboard, and tracks each
 * live instance in ActivityCollector. It owns one lazily created progress dialog and one reused
 * Toast. On destroy, it dismisses the dialog, lets the subclass cancel its HTTP requests through
 * the abstract onCancelHttpRequest, and then unregisters the activity.
 */
package com.brisato.mobile.platform.omi.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brisato.mobile.platform.omi.utils.ActivityCollector;

public abstract class BaseActivity extends FragmentActivity {
	private ProgressDialog mProgressDialog;
	private Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// requestWindowFeature must run before any setContentView, which is why subclasses set
		// their layout only after calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Paired with ActivityCollector.remove in onDestroy, so the collector holds only
		// activities that have not yet been destroyed.
		ActivityCollector.add(this);
		MyApplication.getAppContext().getConnType();
	}
	
	protected void onCreate(Bundle savedInstanceState,int viewResID) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityCollector.add(this);
		MyApplication.getAppContext().getConnType();
	}

    //清除栈
    public void popBackAllStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the fragment back stack.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // The dialog is dismissed and subclass requests are cancelled before the activity leaves
        // the collector.
        closeProgressDialog();
        onCancelHttpRequest();
		ActivityCollector.remove(this);
	}

	protected abstract void onCancelHttpRequest();

    public void showProgressDialog(String strTipText) {
        createProgressDialog(strTipText);
        mProgressDialog.show();
    }

    public void showProgressDialog(String strTipText, boolean Cancelable) {
        createProgressDialog(strTipText);
        mProgressDialog.setCancelable(Cancelable);
        mProgressDialog.show();
    }

    /**
     * The single Toast is reused so that a new message replaces the current text instead of
     * queuing another toast. An empty or null string shows nothing, although the first call still
     * creates the Toast.
     */
    public synchronized void showToast(String str) {
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_LONG);
        }
        if (!TextUtils.isEmpty(str)) {
            toast.setText(str);
            toast.show();
        }
    }

    public void closeProgressDialog() {
        if (mProgressDialog != null) {
			mProgressDialog.dismiss();
            // Clearing the field makes the next showProgressDialog build a new dialog.
            mProgressDialog = null;
        }
    }

    /**
     * The dialog is reused while it exists and only its message is changed. For a child activity
     * (getParent non-null), it is built on the parent's context.
     */
    private void createProgressDialog(String strTipText) {
        if (mProgressDialog == null) {
            if (getParent() != null) {
				mProgressDialog = new ProgressDialog(getParent());
            } else {
				mProgressDialog = new ProgressDialog(this);
            }
        }
        mProgressDialog.setMessage(strTipText);
		mProgressDialog.setCanceledOnTouchOutside(false);
    }

}
