/*
 * Receives a request's outcome: parsed data through onResult, or the Volley error.
 */
package com.brisato.mobile.platform.omi.utils;

import com.android.volley.VolleyError;

public interface HttpRequestCallback <T>{
    public void onResult(T data);
    public void onErrorResponse(VolleyError volleyError);
}
