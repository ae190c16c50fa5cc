/*
 * Lists the notices sent for the current meeting and adds a title-bar button that opens the
 * new-notice screen. On view creation it sets up that button once and posts the session identity
 * to the manager message-list endpoint. A parsed response refills list_hm and binds a fresh
 * Base_Tzfs adapter. Each non-null response received while attached is also written to the local
 * DB as an operation log row. onResume can instead fill the list from a static list in
 * QuanJu_HyRc_Hyxq, and a failed request shows a retry panel.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.base.Base_Tzfs;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.QuanJu_HyRc_Hyxq;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知发送
 */
@SuppressLint({ "ShowToast", "SimpleDateFormat" })
public class Tzfs extends Fragment implements View.OnClickListener {
	@SuppressWarnings("unused")
	private final String TAG = Tzfs.class.getSimpleName();

	//标题栏的新通知文字
	private TextView  mTVWriteANewNotice;

	//通知列表
	private ListView lv_tzfs;

	//空数据背景
	private LinearLayout lly_tzfs_kongShuJu,//空界面
	lly_tzfs_net_odd;//网络异常

	//空数据描述文字
	private TextView tv_kongShuJu_name;

	private Base_Tzfs base_Tzfs;

	// Cleared and refilled in place by parseSearchDataList and onResume; each rebind wraps this
	// same list in a new Base_Tzfs.
	private ArrayList<HashMap<String, String>> list_hm = new ArrayList<HashMap<String, String>>();

	private View view;

	// Formats the operation time stored in the log entry.
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The null check runs this title-bar setup once per fragment instance, even if the view is
		// created again.
		if (mTVWriteANewNotice == null) {
			mTVWriteANewNotice = (TextView)getActivity().findViewById(R.id.tv_addtional_function);
			
			Drawable drawable1 = getResources().getDrawable(R.drawable.addcomment);
			// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
			// intrinsic dimensions first.
			drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
			mTVWriteANewNotice.setCompoundDrawables(drawable1,null,null,null);
			mTVWriteANewNotice.setText("新通知");
			mTVWriteANewNotice.setVisibility(View.VISIBLE);
			mTVWriteANewNotice.setOnClickListener(this);
		}

		view = inflater.inflate(R.layout.mp_mc_tzfs, container, false);// 绑定布局

		//空界面
		lly_tzfs_kongShuJu=(LinearLayout) view.findViewById(R.id.lly_tzfs_kongShuJu);

		tv_kongShuJu_name=(TextView) view.findViewById(R.id.tv_kongShuJu_name);
		tv_kongShuJu_name.setText("暂无通知发送");

		lly_tzfs_net_odd=(LinearLayout) view.findViewById(R.id.lly_tzfs_net_odd);
		lly_tzfs_net_odd.setOnClickListener(this);
		// The callback uses lv_tzfs, assigned below, so this relies on the response arriving after
		// onCreateView returns.
		if (Util.isNetworkAvailable(getActivity())) {// 如果有网
			searchTask();
		}else {//如果没网
			Toast.makeText(getActivity(), "请连接网络", 1000).show();
			lly_tzfs_kongShuJu.setVisibility(View.VISIBLE);
		}
		lv_tzfs=(ListView) view.findViewById(R.id.lv_tzfs);


		base_Tzfs = new Base_Tzfs(getActivity(), list_hm);
		lv_tzfs.setAdapter(base_Tzfs);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void searchTask() { // 搜索数据
		String url = "OBUMeeting/GetManagerMessageList";
		HttpRequest.getInstance().post(getActivity(), url, PackageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				System.out.println("tongzhifasong------>"+result);
				// Once detached, getActivity() is null and the Toast and log write would have no
				// context, so the callback stops.
				if (getActivity() == null) {
					return;
				}
				if (result == null) {
					System.out.println("没有返回数据");
					Toast.makeText(getActivity(), "没有返回数据", 1000).show();
				} else {
					// state is null when parsing failed before SUCCESS was stored;
					// "1".equals(null) is false, so that case shows the error toast.
					Bundle bundle = parseSearchDataList(result.toString());
					String state = bundle.getString("SUCCESS");
					String operDate = df.format(new Date());//操作日期
					String operFun = "003";
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();//用户ID
					String operType = "095";//操作信息
					String deviceCode = "003";//设备代码
					String deviceDetail = Util.acquireDeviceDetail();//设备信息
					String version = "";//应用版本
					String operComment = "";//操作说明
					try {
						// If the package lookup fails, version stays empty.
						version = Util.getVersionName((getActivity()));
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}

					if ("1".equals(state)) {
						System.out.println("调用接口成功");

						// The empty panel is shown for no rows, but the adapter is still rebound
						// so old rows disappear.
						if (list_hm==null||list_hm.size()==0) {
							lly_tzfs_kongShuJu.setVisibility(View.VISIBLE);
						}
						base_Tzfs = new Base_Tzfs(getActivity(), list_hm);
						lv_tzfs.setAdapter(base_Tzfs);
					} else {
						Toast.makeText(getActivity(),
								bundle.getString("ERROR_MSG"), 1000).show();
					}
					// The log entry is written on success and failure alike; the user ID fills
					// both the user and key fields.
					OBUMeetingLog log = new OBUMeetingLog(operDate, LoginUserInfo.getLoginUserInfoInstance().getUserId(), operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				lly_tzfs_net_odd.setVisibility(View.VISIBLE);
			}
		});
	}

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

	// DATA is read first, so a missing DATA throws before SUCCESS is stored and the caller treats
	// the empty bundle as failure. list_hm is cleared before the loop, so an error partway leaves
	// only the rows read so far.
	private Bundle parseSearchDataList(String jsondata) {
		Bundle bundle = new Bundle();
		try {
			if (jsondata == null || jsondata.equals("")) {
				System.out.println("没有返回数据");
			} else {
				JSONObject jsonObject = new JSONObject(jsondata);
				JSONArray jsonArray = jsonObject.getJSONArray("DATA");
				list_hm.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					HashMap<String, String> hm = new HashMap<String, String>();
					// getString throws rather than returning null, so each ternary yields the
					// field value.
					hm.put("ID",
							(!jsonObject2.getString("ID").equals("") && jsonObject2.getString("ID") != null) ? jsonObject2
									.getString("ID") : "");
					hm.put("SEND_USER_ID", (!jsonObject2.getString("SEND_USER_ID").equals("") && jsonObject2.getString("SEND_USER_ID") != null)?jsonObject2.getString("SEND_USER_ID"):"");
					hm.put("SEND_USER_NM",(!jsonObject2.getString("SEND_USER_NM").equals("") && jsonObject2.getString("SEND_USER_NM") != null )?jsonObject2.getString("SEND_USER_NM"):"");
					hm.put("MESSAGE", (!jsonObject2.getString("MESSAGE").equals("") && jsonObject2.getString("MESSAGE") != null) ? jsonObject2
							.getString("MESSAGE") : "");
					hm.put("SEND_DATE", (!jsonObject2.getString("SEND_DATE").equals("") && jsonObject2.getString("SEND_DATE") != null) ? jsonObject2
							.getString("SEND_DATE") : "");
					list_hm.add(hm);
				}
				bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
				bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bundle;
	}

	/* 监听 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_addtional_function) {
			startActivity(new Intent(getActivity(), TzfsNewTZ.class));   
		} else if (id == R.id.lly_tzfs_net_odd) {
			searchTask();// 刷新数据
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, after lv_tzfs is bound. A null or empty
		// shared list changes nothing; otherwise list_hm takes the shared maps, not copies, until
		// a later response replaces them.
		if (QuanJu_HyRc_Hyxq.list_hm_TzfsNewTz==null||QuanJu_HyRc_Hyxq.list_hm_TzfsNewTz.size()==0) {
			return;
		}else {
			list_hm.clear();
			for (int i = 0; i < QuanJu_HyRc_Hyxq.list_hm_TzfsNewTz.size(); i++) {
				HashMap<String, String> hm =QuanJu_HyRc_Hyxq.list_hm_TzfsNewTz.get(i);
				list_hm.add(hm);
			}
			base_Tzfs = new Base_Tzfs(getActivity(), list_hm);
			lv_tzfs.setAdapter(base_Tzfs);
		}
	}

}
