package com.brisato.mobile.platform.meetingcenter.doctor.net;

import com.android.volley.VolleyError;

/**
 * 网络请求方法回调接口
 * 
 * @param <T>
 */
public interface HttpRequestCallback<T> {
	/**
	 * 请求结果回调
	 * 
	 * @param response
	 *            请求成功的数据
	 */
	void onResult(T response);

	/**
	 * 网络请求失败回调
	 * 
	 * @param error
	 *            error
	 */
	void onErrorResponse(VolleyError error);

}
