/*
 * Shows the current user's question/notice list for the current meeting inside the main activity.
 * On view creation it reconfigures the activity's title bar and loads cached notices from the
 * local DB into list_hm. When the network is up, it posts the session identity to the message-list
 * endpoint. A response with entries replaces list_hm and starts a background thread that saves
 * those same entries, read from the shared jsonArray field, back to the DB. A failed request shows
 * a network-error panel, and tapping that panel repeats the request.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.TiWen;
import com.brisato.mobile.platform.meetingcenter.doctor.base.Base_tz;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB_CiDian;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "SimpleDateFormat", "ShowToast"})
public class Tz extends Fragment implements View.OnClickListener{
	@SuppressWarnings("unused")
	private final String TAG=Tz.class.getSimpleName();

	private ListView lv_tz;

	// True when the DB cache for this user and meeting had at least one entry at view creation;
	// searchTask checks it alongside list_hm's size.
	private boolean is_kongShuJu=false;
	//空数据背景
	private LinearLayout lly_tz_kongShuJu,//空界面
	lly_tz_net_odd;//网络异常

	//空数据描述文字
	private TextView tv_kongShuJu_name;
	
	private TextView textTitleName;//标题

	//接口接收的字符串(json格式)
	private JSONArray jsonArray;
	
	

	private Base_tz base_tz;

	private DB_CiDian db_CiDian;

	// Rows for the list, keyed ID, MESSAGE, SEND_DATE, SEND_USER_ID and SEND_USER_NM for server
	// rows; filled from the DB first, then replaced in place only by a response with a non-empty
	// DATA array.
	private ArrayList<HashMap<String, String>> list_hm = new ArrayList<HashMap<String, String>>();

	// Set to the ID of the last entry in the latest non-empty response; it stays "0" until one
	// arrives.
	private String pageIndex="0";

	private ImageView img_top_img, img_top_xtz,img_top_tiwen_img;

	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private Button btn_top_tj,btn_top_fasong;

	private TextView tv_top_tw,tv_top_xtz;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Assumes the host is MeetingMainActivity2; any other host makes this cast throw
		// ClassCastException.
		MeetingMainActivity2 tempMain = (MeetingMainActivity2) getActivity();
		tempMain.getHeadMessageTask();	

		view = inflater.inflate(R.layout.mp_mc_tz, container, false);//绑定布局
		//空界面
		lly_tz_kongShuJu=(LinearLayout) view.findViewById(R.id.lly_tz_kongShuJu);
		

		tv_kongShuJu_name=(TextView) view.findViewById(R.id.tv_kongShuJu_name);
		tv_kongShuJu_name.setText("暂无通知");
		
		
		lly_tz_net_odd=(LinearLayout) view.findViewById(R.id.lly_tz_net_odd);
		lly_tz_net_odd.setOnClickListener(this);
		// These title-bar views belong to the activity, not this layout, so they are found through
		// getActivity(); only the ask-question icon and text are left visible for this screen.
		img_top_img = (ImageView) getActivity().findViewById(R.id.img_top_img);
		img_top_xtz=(ImageView) getActivity().findViewById(R.id.img_top_xtz);
		img_top_tiwen_img = (ImageView) getActivity().findViewById(R.id.img_top_tiwen_img);
		btn_top_tj = (Button) getActivity().findViewById(R.id.btn_top_tj);
		tv_top_tw = (TextView) getActivity().findViewById(R.id.tv_top_tw);
		btn_top_fasong = (Button) getActivity().findViewById(R.id.btn_top_fasong);
		tv_top_xtz = (TextView) getActivity().findViewById(R.id.tv_top_xtz);

		img_top_img.setVisibility(View.GONE);
		img_top_xtz.setVisibility(View.GONE);
		img_top_tiwen_img.setVisibility(View.VISIBLE);
		tv_top_tw.setVisibility(View.VISIBLE);

		btn_top_tj.setVisibility(View.GONE);
		btn_top_fasong.setVisibility(View.GONE);
		tv_top_xtz.setVisibility(View.GONE);

		textTitleName=(TextView) getActivity().findViewById(R.id.textTitleName);
		textTitleName.setText("问题/通知");

		lv_tz=(ListView) view.findViewById(R.id.lv_tz);
		tv_top_tw.setOnClickListener(this);
		img_top_tiwen_img.setOnClickListener(this);
		db_CiDian=new DB_CiDian(getActivity());
		list_hm = db_CiDian.select_wttz_tz(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
		// Example: a null or empty cache gives false, so with no network the list is hidden and
		// the empty panel shown.
		if (list_hm==null||list_hm.size()==0) {
			is_kongShuJu=false;
		}else{
			is_kongShuJu=true;
		}
		if (Util.isNetworkAvailable(getActivity())) {//如果有网
			searchTask();
		}else {//如果没网
			// With cached entries nothing is hidden, so the cache stays on screen offline.
			if (is_kongShuJu==false) {
				lv_tz.setVisibility(View.GONE);
				Toast.makeText(getActivity(), "请连接网络", 1000).show();
				lly_tz_kongShuJu.setVisibility(View.VISIBLE);
			}
		}
		lv_tz.setAdapter(base_tz);
		return view;
	}

	private View view;



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_top_tw || id == R.id.img_top_tiwen_img) {//点击我要提问
			Intent intent = new Intent(getActivity(), TiWen.class);//跳转到提问页面
			startActivity(intent);
		} else if (id == R.id.lly_tz_net_odd) {
			searchTask();
		}
	}

	//将数据库的list取反序
	public ArrayList<HashMap<String, String>> list_daoXu(){
		// Builds a new list and leaves list_hm untouched; the maps are shared, not copied.
		// Example: [a, b, c] gives [c, b, a].
		ArrayList<HashMap<String, String>> list_hm1 = new ArrayList<HashMap<String, String>>();
		
		for (int i = list_hm.size()-1; i >= 0; i--) {
			HashMap<String, String> hm =list_hm.get(i);
			list_hm1.add(hm);
		}
		return list_hm1;
	}

	@SuppressWarnings("unused")
	private void searchTask() { // 搜索数据
		String url = "OBUMeeting/GetUserMessageList";
		HttpRequest.getInstance().post(getActivity(), url, PackageParameter(),
				true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				if (result == null) {
					System.out.println("没有返回数据");
				} else {
					// parseSearchDataList may replace list_hm and start the DB save thread before
					// the branch below reads list_hm.
					Bundle bundle = parseSearchDataList(result
							.toString());
					if (bundle.getString("SUCCESS").equals("1")) {
						lly_tz_net_odd.setVisibility(View.GONE);
						// && binds tighter than ||, so this reads (list_hm non-null and non-empty)
						// or the cache flag; an empty DATA array leaves the cached list_hm in
						// place, so it still shows.
						if (list_hm!=null&&list_hm.size()!=0||is_kongShuJu) {
							lv_tz.setVisibility(View.VISIBLE);
							lv_tz.setAdapter(base_tz);
						}else {
							lly_tz_kongShuJu.setVisibility(View.VISIBLE);
						}
					} else {
						Toast.makeText(getActivity(),bundle.getString("ERROR_MSG"), 1000)
						.show();
					}
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure hides the list even when cached entries were showing.
				lv_tz.setVisibility(View.GONE);
				lly_tz_net_odd.setVisibility(View.VISIBLE);
			}
		});
	}

	// Sends the session identity, with password taken from getEngineId; if a put throws, the
	// object keeps only the keys added before it.
	private JSONObject PackageParameter() {
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsondata;
	}

	// SUCCESS and ERROR_MSG are read before DATA, so a missing one throws, is caught, and returns
	// a partly filled bundle without touching list_hm.
	private Bundle parseSearchDataList(String jsondata) {
		Bundle bundle = new Bundle();
		if (jsondata == null) {
			System.out.println("没有返回数据");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsondata);
				bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
				bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));
				if (jsonObject.has("DATA")) {
					// Kept in a field because runnable_tz_ListView reads it on another thread.
					jsonArray = jsonObject.getJSONArray("DATA");
					if (jsonArray == null || jsonArray.length() == 0) {
						System.out.println("后台没有返回数据");
					} else {
						// list_hm is cleared only once DATA is known non-empty, so a reply with no
						// entries keeps the DB cache.
						list_hm.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							HashMap<String, String> hm = new HashMap<String, String>();
							// getString throws on a missing key rather than returning null, so
							// each ternary yields the field value itself. A missing key aborts the
							// loop with list_hm partly rebuilt and no DB save started.
							hm.put("ID",
									(!json.getString("ID").toString()
											.equals("")&& json.getString("ID") !=null)? json.getString("ID")
													: "");
							hm.put("MESSAGE",
									(!json.getString("MESSAGE")
											.toString().equals("")&& json.getString("MESSAGE") !=null )? json.getString("MESSAGE")
													: "");
							hm.put("SEND_DATE",(!json.getString("SEND_DATE").toString().equals("")
									&& json.getString("SEND_DATE") !=null)?json.getString("SEND_DATE"):"");
							hm.put("SEND_USER_ID",(!json.getString("SEND_USER_ID").toString().equals("")&&
									json.getString("SEND_USER_ID")!=null)? json.getString("SEND_USER_ID"):"");
							hm.put("SEND_USER_NM",(!json.getString("SEND_USER_NM").toString().equals("")
									&& json.getString("SEND_USER_NM") !=null )?json.getString("SEND_USER_NM") :"");
							list_hm.add(hm);
							if (i== jsonArray.length()-1) {
								pageIndex=hm.get("ID");
							}
						}
						// The save runs off the UI thread and may still be writing while the list
						// is redrawn.
						new Thread(runnable_tz_ListView).start();
						return bundle;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}
	
	//将通知保存到数据库
	Runnable runnable_tz_ListView=new Runnable() {
		
		@Override
		public void run() {
			// Reads the jsonArray field when the thread runs, not a copy taken at start; a
			// JSONException stops the loop, so later entries are not saved.
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					System.out.println("json----->"+json);
					HashMap<String, String> hm = new HashMap<String, String>();
					hm.put("ID",
							(json.getString("ID")!=null&&json.getString("ID")!=null)?json.getString("ID").toString()
									: "");
					hm.put("SEND_USER_NM",(json.getString("SEND_USER_NM")!=null&&json.getString("SEND_USER_NM")!=null)?json.getString("SEND_USER_NM").toString():"");
					hm.put("SEND_DATE",(json.getString("SEND_DATE")!=null&&json.getString("SEND_DATE")!=null)?json.getString("SEND_DATE").toString():"");
					hm.put("MESSAGE",(json.getString("MESSAGE")!=null&&json.getString("MESSAGE")!=null)?json.getString("MESSAGE").toString():"");
					hm.put("SEND_USER_ID",(json.getString("SEND_USER_ID")!=null&&json.getString("SEND_USER_ID")!=null)?json.getString("SEND_USER_ID").toString():"");
					// Saved under the same user and meeting IDs that onCreateView queries
					// select_wttz_tz with.
					db_CiDian.save_wttz_tz(hm, LoginUserInfo.getLoginUserInfoInstance().getUserId(),LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
					}
				} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
