/*
 * Shows meeting detail content from the htmlPath argument in a WebView, chosen by the form of the
 * value. An empty string swaps in a placeholder layout, a value starting with http is loaded as a
 * page, and anything else is treated as an HTML body fragment. A progress spinner follows page
 * loading through the WebViewClient callbacks.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;

public class MPMCHycqWebFragment2 extends HyxqBaseFragment {

	private WebView webview_hyxq = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.mp_mc_hyxq_web);
		webview_hyxq = (WebView) findViewById(R.id.webview_hyxq);
		webview_hyxq.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webview_hyxq.getSettings().setAppCacheEnabled(true);
		// Shown on each page start and hidden on finish or error, so a failed load doesn't leave
		// it spinning.
		final ProgressBar spinner = (ProgressBar)findViewById(R.id.loading);
		webview_hyxq.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView view, String url) {
		        super.onPageFinished(view, url);
		      spinner.setVisibility(View.GONE);
		    }

		    @Override
		    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		        super.onPageStarted(view, url, favicon);
		        spinner.setVisibility(View.VISIBLE);
		    }

		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		        super.onReceivedError(view, errorCode, description, failingUrl);
		        spinner.setVisibility(View.GONE);
		    }
		});
		try {
			//传过来的是webview的内容
			String htmlPath =getArguments().getString("htmlPath");
			// The empty check comes first. A null argument passes it and then fails at startsWith;
			// that exception is caught below, leaving the plain web layout.
			if("".equals(htmlPath)){
				View vi = super.getInflater().inflate(R.layout.mp_mc_no_data_fragment, null, false);
				TextView tv = (TextView) vi.findViewById(R.id.tv_kongShuJu_name);
				tv.setText("暂无资讯");
				this.setContentView(vi);
			}else if(htmlPath.startsWith("http")){
				webview_hyxq.getSettings().setJavaScriptEnabled(true);
				webview_hyxq.getSettings().setBlockNetworkImage(false);
				webview_hyxq.getSettings().setDomStorageEnabled(true);
				webview_hyxq.getSettings().setBlockNetworkLoads(false);
				webview_hyxq.loadUrl(htmlPath);
			}else{
				webview_hyxq.getSettings().setJavaScriptEnabled(true);
				webview_hyxq.getSettings().setAllowFileAccess(true);
			    webview_hyxq.getSettings().setUseWideViewPort(true);
			    webview_hyxq.requestFocus();
			    webview_hyxq.getSettings().setLoadWithOverviewMode(true);
			    webview_hyxq.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			    webview_hyxq.getSettings().setAppCacheEnabled(true);
			    String strWebLoadBoby="";
			    // Wraps the fragment in a full document with a device-width viewport, no user zoom
			    // and zero body margin, so the content fills the width without the default inset.
			    strWebLoadBoby="<html><head><meta name=\"viewport\" content=\"target-densitydpi=get-target-densitydpi, width=device-width, user-scalable=no\" />"
			            + "<style> body{  margin:0px;  } </style></head><body>"
			            + htmlPath 
			            + "</body></html>";
			    // Loads the wrapped string directly as utf-8 HTML, with empty base and history
			    // URLs.
			    webview_hyxq.loadDataWithBaseURL("", strWebLoadBoby, "text/html", "utf-8","");
			}
			
		} catch (Exception e) {
			// Any failure, such as missing arguments, is only printed; the fragment keeps whatever
			// layout was last set.
			e.printStackTrace();
		}
		

	}
}
