/*
 * Sends JSON POST requests through the shared Volley queue, with an optional spinner and an
 * offline fallback to stored responses. post reads the Wi-Fi-only preference and connectivity,
 * then either connectServer queues the request or NoConnectData replays the JSON stored under
 * cacheName. Responses whose SUCCESS is "1" are written under cacheName for that fallback. One
 * lazily created instance holds a single ProgressDialog shared by all calls; cancelling it cancels
 * queued requests by tag.
 */
package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	public static final String TAG = HttpRequest.class.getSimpleName();
	private HttpRequestCallback<JSONObject> callback;
	private ProgressDialog mpDialog;
	/**
	 * Read once, when the single instance is built; every request and image load below goes
	 * through this queue.
	 */
	private RequestQueue requestQueue = MyApplication.getAppContext()
			.getRequestQueue();

	private static HttpRequest instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static HttpRequest getInstance() {
		if (instance == null) {
			instance = new HttpRequest();
		}
		return instance;
	}

	private HttpRequest() {
	}

	/**
	 * Does nothing while a dialog already exists, so the first caller's tag stays bound to the
	 * cancel listener. context must be an Activity, or the cast below throws ClassCastException.
	 */
	private void showProgress(Context context, final String tag) {

		if (null == mpDialog) {
			mpDialog = new ProgressDialog(context);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setMessage("正在加载...");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.setCanceledOnTouchOutside(false);

			mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (TextUtils.isEmpty(tag)) {
						cancelPendingRequests(TAG);
					} else {
						cancelPendingRequests(tag);
					}
					mpDialog.dismiss();
					mpDialog = null;
				}
			});

			// A dialog just built is never showing, so this only chooses between showing it and
			// dropping it when the activity is finishing.
			if (!mpDialog.isShowing()) {
				if (((Activity) context).isFinishing()) {
					mpDialog.dismiss();
					mpDialog = null;
				} else {
					mpDialog.show();
				}
			}
		}
	}

	/**
	 * mpDialog is reset to null only when it is showing; this reset is what lets the next
	 * showProgress build a new dialog.
	 */
	private void dismissProgress() {
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
			mpDialog = null;
		}
	}

	/**
	 * Passes no cacheName, so responses are never stored and an offline call gets a toast plus an
	 * empty JSONObject.
	 */
	public void post(final Context context, String url, JSONObject param,
			final boolean isShow, final String tag,
			final HttpRequestCallback<JSONObject> callback) {
		post(context, url, param, isShow, tag, null, callback);
	}

	public void post(final Context context, String url, JSONObject param,
			final boolean isShow, final String tag, final String cacheName,
			final HttpRequestCallback<JSONObject> callback) {
		// param.toString() runs before any check, so param must not be null.
		Log.i(TAG, "url++:" + url + ";param++:" + param.toString());
		// With no context nothing is sent and the callback is never called; only requests already
		// queued under tag are cancelled.
		if (null == context) {
			cancelPendingRequests(tag);
			return;
		}

		SharedPreferences prefs = context.getSharedPreferences("omi_setting",
				Context.MODE_PRIVATE);
		// when set, requests go out over Wi-Fi only
		boolean isWifiRequestSetting = prefs.getBoolean("wifi_status", false);
		// With the Wi-Fi-only setting on, mobile data takes the same offline path as having no
		// network at all.
		if (isWifiRequestSetting) {
			if (NetworkUtils.isWifi(context)) {
				connectServer(context, url, param, isShow, tag, cacheName,
						callback);
			} else {
				NoConnectData(context, isShow, cacheName, callback);
			}
		} else {
			if (NetworkUtils.isNetworkAvailable(context)) {
				connectServer(context, url, param, isShow, tag, cacheName,
						callback);
			} else {
				NoConnectData(context, isShow, cacheName, callback);
			}
		}
	}

	/**
	 * Serves the JSON stored for cacheName when there is any. The callback then runs later through
	 * a Handler on the calling thread's looper, not inside this call. A stored entry that is not
	 * valid JSON is only printed, and the callback never runs. Without stored data it toasts and
	 * calls back at once with an empty JSONObject.
	 */
	public void NoConnectData(final Context context, boolean isShow,
			final String cacheName, final HttpRequestCallback<JSONObject> callback) {
		// On both branches the spinner is dismissed again within this same call.
		if (isShow) {
			showProgress(context, TAG);
		}
		String cacheConfigString = null;
		if (null != cacheName)
			cacheConfigString = ConfigCache.getUrlCache(cacheName);
		if (!TextUtils.isEmpty(cacheConfigString)) {
			dismissProgress();
			JSONObject json;
			try {
				json = new JSONObject(cacheConfigString);
				final JSONObject jsonObject = json;
				new Handler().post(new Runnable() {
					public void run() {
						callback.onResult(jsonObject);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			dismissProgress();
			Toast.makeText(context, "没有网络，请检查网络", Toast.LENGTH_SHORT).show();
			callback.onResult(new JSONObject());
		}
	}

	public void connectServer(final Context context, String url,
			JSONObject param, final boolean isShow, final String tag,
			final String cacheName, final HttpRequestCallback<JSONObject> callback) {
		if (isShow) {
			showProgress(context, tag);
		}
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url,
				param, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						Log.i(TAG, "" + jsonObject);
						if (isShow) {
							dismissProgress();
						}
						// The callback gets every response. A missing SUCCESS key throws
						// JSONException here, which only skips storing.
						try {
							if ("1".equals(jsonObject.getString("SUCCESS"))) {
								if (cacheName != null) {
									ConfigCache.setUrlCache(
											jsonObject.toString(), cacheName);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						callback.onResult(jsonObject);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isShow) {
							dismissProgress();
						}
						// The callback sees the VolleyError before the toast is shown.
						callback.onErrorResponse(error);
						Toast.makeText(context, "连接超时", Toast.LENGTH_SHORT).show();
					}
				});
		// Timeout 30 000 ms on Wi-Fi and otherwise, with one retry. With multiplier 1.0 the
		// retry's timeout doubles, e.g. 30 000 ms then 60 000 ms.
		if (NetworkUtils.isWifi(context)) {
			postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		} else {
			postRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
		}
		// Tagged with the passed tag, or TAG when it is empty.
		addToRequestQueue(postRequest, tag);
		// Volley's start() stops any running dispatchers before starting new ones, so the queue
		// restarts on every request.
		requestQueue.start();
	}

	/**
	 * Each call builds its own ImageLoader and a LruCache holding 20 bitmaps (counted by entry),
	 * so bitmaps are not shared between calls. The view shows mp_omi_news_noimage until the image
	 * loads.
	 */
	public void showImageByNetworkImageView(String url,
			NetworkImageView mNetworkImageView) {
		final LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}

			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		mNetworkImageView.setDefaultImageResId(R.drawable.mp_omi_news_noimage);
		// The view is tagged with the literal text "url", not with the address.
		mNetworkImageView.setTag("url");
		mNetworkImageView.setImageUrl(url, imageLoader);
	}

	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// setShouldCache(true) lets Volley's response cache keep the reply.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		req.setShouldCache(true);
		requestQueue.add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		// Always tagged TAG, so the spinner's cancel with an empty tag also reaches these
		// requests.
		req.setTag(TAG);
		req.setShouldCache(true);
		requestQueue.add(req);
	}

	/**
	 * Volley matches tags by reference, so a string tag must be the same object that was used when
	 * queueing; a string literal is.
	 */
	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			Log.d(TAG, "request canceled..." + tag);
		}
	}
}
