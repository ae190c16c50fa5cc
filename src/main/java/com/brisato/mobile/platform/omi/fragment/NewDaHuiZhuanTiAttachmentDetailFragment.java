/*
 * Shows one conference attachment, with a title and an HTML body taken from the fragment
 * arguments, plus a button that asks the server for a download. onCreate copies the arguments into
 * an AttachmentDaHui, and onCreateView inflates the layout, then runs initView and initData to
 * fill the views. The download button calls sendAttachment. A successful reply stores the returned
 * Seracher value on the current user and opens MyDialogActivity.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.MyDialogActivity;
import com.brisato.mobile.platform.omi.model.AttachmentDaHui;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/*** 大会专题附件详情页面**/
public class NewDaHuiZhuanTiAttachmentDetailFragment extends BaseFragment implements View.OnClickListener{
    
    private View rootView;
    private WebView attchement_content;
    private TextView attchement_title,attchement_date;
    private AttachmentDaHui attachment;
    private TextView news_back;
    private ImageButton donwloadButton;
    public static NewDaHuiZhuanTiAttachmentDetailFragment newInstance(){
    	NewDaHuiZhuanTiAttachmentDetailFragment f = new NewDaHuiZhuanTiAttachmentDetailFragment();
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments carrying attachmentTitle, attachmentContent and id; newInstance sets
        // none, and with no arguments bundle is null and the getString call throws.
        Bundle bundle=getArguments();
        String at=bundle.getString("attachmentTitle");
        attachment= new AttachmentDaHui();
        attachment.setTitle(at);
        attachment.setContent(bundle.getString("attachmentContent"));
        attachment.setId(bundle.getString("id"));
    }
    
    
    @Override
    protected void onCancelHttpRequest() {
        // TAG is not declared in this class, so it comes from the superclass.
        HttpRequest.getInstance().cancelPendingRequests(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.mp_omi_fragment_new_dahuizhuanti_attchment_detail, container, false);
        initView();
        initData();
        return rootView;
    }
    private void initView(){
    	news_back = (TextView)rootView.findViewById(R.id.news_back);
        attchement_title = (TextView)rootView.findViewById(R.id.attchement_title);
        attchement_content = (WebView)rootView.findViewById(R.id.attchement_content);
        // A background alpha of 0 plus a transparent color lets the layout behind the WebView show
        // through.
        attchement_content.getBackground().setAlpha(0);
        attchement_content.setBackgroundColor(0);
        attchement_content.setVisibility(View.VISIBLE);
        WebSettings webSettings = attchement_content.getSettings();  
	  		// SINGLE_COLUMN fits the HTML content to the view width.
	  		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
	    news_back.setOnClickListener(new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
	    			back();
	    		}
	    	});
	    donwloadButton=(ImageButton) rootView.findViewById(R.id.donwloadButton);  
    	donwloadButton.setOnClickListener(this);
    }
    private void initData(){
    	attchement_title.setText(attachment.getTitle());
    	// Loads the stored HTML string as UTF-8 with about:blank as the base URL, so relative
    	// links have no real base.
    	attchement_content.loadDataWithBaseURL("about:blank", attachment.getContent(), "text/html", "utf-8", null); 
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.donwloadButton) {
    		sendAttachment();
    	}
    }
	 /****
	 * 请求下载会议附件
	 * */
	public void sendAttachment() {
		JSONObject json = new JSONObject(); 
			try {
				// The request names the member, the attachment ID from the arguments and the
				// session token.
				json.put("memberId", MyApplication.getAppContext().getUser().getMemberId());
				json.put("attachmentsId", attachment.getId());
				json.put("tokenID", MyApplication.getAppContext().getUser().getTokenId());
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
	HttpRequest.getInstance().post(
			getActivity(),
			MyApplication.getServerUrl() + "/DownLoad/IDownloadConferenceAttachments",json,
			true, TAG,
			null, new HttpRequestCallback<JSONObject>() {

				@Override
				public void onResult(JSONObject result) {
					if (result != null) {
						try {
							// SUCCESS "1" stores Seracher and opens the dialog activity; any other
							// value shows ERROR_MSG. A missing key throws JSONException, which is
							// only logged.
							if (result.getString("SUCCESS").equals("1")) {
								MyApplication.getAppContext().getUser().setMemberSeracher(result.getString("Seracher"));
								Intent intent = new Intent(getActivity(),MyDialogActivity.class);
								startActivity(intent);
									
							} else {
								Toast.makeText(getActivity(),
										result.getString("ERROR_MSG"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getActivity(),
								getResources().getString(R.string.network_err), Toast.LENGTH_LONG)
								.show();
					}

				}

				// Network errors show nothing; only a null result produces the network_err toast.
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
   } 
}
