/*
 * Sends JSON POST requests through the application's shared Volley queue and hands each result or
 * error to an HttpRequestCallback, optionally showing one spinner dialog meanwhile. A lazily
 * created single instance holds the queue and the dialog. post checks connectivity, shows the
 * dialog, tags and enqueues the request, and both listeners dismiss the dialog before calling
 * back. Cancelling the dialog cancels queued requests by tag.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.UILApplication;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import org.json.JSONObject;

/**
 * http请求工类，包括需求方法，封装了volley
 * 
 */
public class HttpRequest {
	public static final String TAG = HttpRequest.class.getSimpleName();

	/**
	 * Read once when the class loads; each post appends its relative url to this base.
	 */
	public static final String SERVICE_URL = UILApplication.getServerUrl();
	private static HttpRequest instance;
	private RequestQueue requestQueue;
	private ProgressDialog mpDialog;

	private HttpRequest() {
		requestQueue = UILApplication.getInstance().getRequestQueue();
	}

	/**
	 * Lazy creation has no locking, so it relies on being called from one thread.
	 */
	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	public void post(Context context, final String url, JSONObject params, final boolean isShow, final String tag,
			final HttpRequestCallback<JSONObject> callback) {
		if (!Util.isNetworkAvailable(context)) {
			VolleyError e = new VolleyError("网络异常，请检查网络");
			// When offline the callback gets this error at once, and no dialog or request is
			// created.
			callback.onErrorResponse(e);
		} else {
			if (isShow)
				showProgress(context, tag);
			Log.i(TAG, "Params:" + params);
			JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, (SERVICE_URL + url), params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							if (isShow)
								dismissProgress();
							Log.i(TAG, "Url:" + SERVICE_URL + url);
							Log.i(TAG, "Request:" + response);
							callback.onResult(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							if (isShow)
								dismissProgress();
							Log.i(TAG, "Error:" + e.getMessage());
							callback.onErrorResponse(e);
						}
					});
			// Allows 20000 ms per attempt and one retry, using Volley's default backoff
			// multiplier.
			postRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			addToRequestQueue(postRequest, tag);
			requestQueue.start();
		}
	}

	/**
	 * 显示提示框
	 * 
	 * @param context
	 * @param tag
	 */
	public void showProgress(Context context, final String tag) {
		// Only one dialog exists at a time, so a second call while it is showing does nothing and
		// keeps the first call's tag in the cancel listener.
		if (mpDialog == null) {
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.setCanceledOnTouchOutside(false);
			mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialogInterface) {
					// An empty or null tag falls back to the class TAG when cancelling.
					if (TextUtils.isEmpty(tag)) {
						cancelPendingRequests(TAG);
					} else {
						cancelPendingRequests(tag);
					}
					mpDialog.dismiss();
					mpDialog = null;
				}
			});
			if (!mpDialog.isShowing()) {
				mpDialog.show();
			}
		}
	}

	public void dismissProgress() {
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
			// Clearing the field lets the next showProgress build a fresh dialog.
			mpDialog = null;
		}
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(tag);
		req.setShouldCache(true);
		requestQueue.add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			Log.d(TAG, "request canceled..." + tag);
		}
	}
}
