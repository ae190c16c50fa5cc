/*
 * List adapter for notices that shows each map's MESSAGE, SEND_USER_NM and SEND_DATE, with a
 * delete and an update button per row. Delete checks the network, records the row position and
 * message text in shared fields, then posts DeleteMessage; when a response arrives it removes that
 * row on SUCCESS "1", refreshes the list and writes a log record to the local database whatever
 * the outcome. Update posts GetMessageInfo and, on SUCCESS "1", opens TzfsNewTZ with the raw
 * response. Both requests carry the logged-in user's id, engine id and user type.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.TzfsNewTZ;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GlobalVariable;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class Base_Tzfs extends BaseAdapter {
	
	/**
	 * Passed as the tag argument of both post calls.
	 */
	private final String TAG = Base_Tzfs.class.getSimpleName();
	
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> list;
	private Holder holder;
	
	//这个是用来删除通知用的
	private int position_delete_or_update;
	/**
	 * Overwritten by every row bind and by each delete click; the delete callback reads it only
	 * when the response arrives, so the log uses the value present at that moment.
	 */
	private String MESSAGE;
	
	/**
	 * Formats the log time as year-month-day and 24-hour time to the second.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public Base_Tzfs(Context context, ArrayList<HashMap<String, String>> list) {

		this.context = context;
		this.list = list;
		layoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// Reuses the Holder from a recycled view; a new view is inflated and its five views looked
		// up once.
		if (view != null) {
			holder = (Holder) view.getTag();
		} else {
			view = layoutInflater.inflate(R.layout.mp_mc_tzfs_base, null);
			holder = new Holder();
			holder.tv_tzfs_base_tongzhi = (TextView) view.findViewById(R.id.tv_tzfs_base_tongzhi);
			holder.tv_tzfs_base_name = (TextView) view.findViewById(R.id.tv_tzfs_base_name);
			holder.tv_tzfs_base_date = (TextView) view.findViewById(R.id.tv_tzfs_base_date);
			holder.btn_base_tzfs_delete = (Button) view.findViewById(R.id.btn_base_tzfs_delete);
			holder.btn_base_tzfs_update=(Button) view.findViewById(R.id.btn_base_tzfs_update);

			view.setTag(holder);
		}
		HashMap<String, String> hashMap = list.get(position);
		if(hashMap!=null){
				// MESSAGE, SEND_USER_NM and SEND_DATE must all be present, since toString on a
				// missing value throws.
				holder.tv_tzfs_base_tongzhi.setText(hashMap.get("MESSAGE").toString());
				holder.tv_tzfs_base_name.setText(hashMap.get("SEND_USER_NM").toString());
				holder.tv_tzfs_base_date.setText(hashMap.get("SEND_DATE").toString());
				
				//得到当前条目的ID
				final String message_id=hashMap.get("ID");
				MESSAGE = hashMap.get("MESSAGE");
				// Final copy for the listener, so a delete click restores this row's text into
				// MESSAGE even after other rows were bound.
				final String message = MESSAGE;
				
				// Listeners are reset on every bind so recycled buttons act on the row now shown.
				holder.btn_base_tzfs_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try {
							//得到当前删除的位置
							position_delete_or_update=position;
							MESSAGE = message;
							if (Util.isNetworkAvailable(context)) {
								searchTask_delete(message_id);	
							} else {
								Toast.makeText(context, "请连接网络", 1000).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				});
				holder.btn_base_tzfs_update.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// No network check here; searchTask does its own.
						searchTask(message_id);
					}
				});
		}
		return view;
	}

	private class Holder {
		TextView tv_tzfs_base_tongzhi, tv_tzfs_base_name, tv_tzfs_base_date;
		Button btn_base_tzfs_delete,btn_base_tzfs_update;

	}
	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}
       
     /**
      * Posts GetMessageInfo for one notice; with no network it only shows a toast, and a Volley
      * error is ignored.
      */
     private void searchTask(String message_id) {
		if (Util.isNetworkAvailable(context)) {
				String url = "OBUMeeting/GetMessageInfo";
				HttpRequest.getInstance().post(context, url, PackageParameter(message_id),true, TAG,
						new HttpRequestCallback<JSONObject>() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResult(JSONObject result) {
								if (result == null) {
									System.out.println("没有返回数据");
								} else {
								
									Bundle bundle = parseSearchDataList(result.toString());
									// If parsing failed, SUCCESS is absent, getString returns null
									// and this equals call throws.
									if (bundle.getString("SUCCESS").equals("1")) {
										try {
											Intent intent = new Intent(context,TzfsNewTZ.class);
											// The whole response text is handed over as the result
											// extra for TzfsNewTZ to read.
											intent.putExtra("result", result.toString());
											context.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										Toast.makeText(context, bundle.getString("ERROR_MSG"), 1000).show();
										System.out.println("调用接口失败");
									}
								}
							}

					
					});
		} else {
			Toast.makeText(context, "请连接网络", 1000).show();
		}
     }
     
     /**
      * Builds the request body with userId, the engine id under the key password, userType and
      * messageId; if a put fails, the error is printed and the partly filled object is still
      * returned.
      */
     private JSONObject PackageParameter(String message_id)
     {
    	JSONObject jsondata = new JSONObject();   	
 		try {
         	jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
         	jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
         	jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
         	jsondata.put("messageId",message_id);
         } catch (Exception e) {
         	e.printStackTrace();
         }
 		return jsondata;
     }
     
	/**
	 * Copies SUCCESS and ERROR_MSG into a Bundle; org.json coerces numbers, so {"SUCCESS":1} gives
	 * "1". With {"SUCCESS":"1"} alone, SUCCESS is stored, the ERROR_MSG lookup throws and is
	 * caught, and the bundle lacks ERROR_MSG.
	 */
	private Bundle parseSearchDataList(String jsondata) {
		Bundle bundle = new Bundle();
		if (jsondata == null) {
			System.out.println("没有返回数据");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsondata);
				bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
				bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return bundle;
	}

     
     //删除
     private void searchTask_delete(String message_id) {
 		String url = "OBUMeeting/DeleteMessage";
 		// The row being deleted, kept for this request so a later click cannot change it.
 		final HashMap<String, String> item = list.get(position_delete_or_update);
 		JSONObject jsondata = new JSONObject();
 		try {
 			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
         	jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
         	jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
         	jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
         	jsondata.put("messageId",message_id);
 		} catch (JSONException e) {
 			e.printStackTrace();
 		}
 		
 		// Only onResult does work; a Volley error neither removes the row nor writes a log.
 		HttpRequest.getInstance().post(context, url, jsondata,true, TAG, new HttpRequestCallback<JSONObject>() {

 			@Override
 			public void onErrorResponse(VolleyError error) {
 			}

 			@Override
 			public void onResult(JSONObject result) {
 				
 				//使用的记录信息
 				String operDate = df.format(new Date());
 				String operFun = "003";
 				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
 				String operType = "098";
 				String deviceCode = "003";
 				String deviceDetail = Util.acquireDeviceDetail();
 				String version = "";
				// version stays empty if the package name lookup fails.
				try {
					version = Util.getVersionName(context);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
 				String operComment = "";
	
 				
				// A null result is still logged, with a no-data note after the shortened message
				// text.
				if (result == null) {
					operComment += "通知" + ":"+GlobalVariable.log_JieQu(MESSAGE) + "," + "没有返回数据";
					System.out.println("没有返回数据");
				} else {
					Bundle bundle = parseSearchDataList_delete(result.toString());
					// Same rule as in searchTask: a missing SUCCESS makes this call throw.
					if (bundle.getString("SUCCESS").equals("1")) {
						System.out.println("调用接口成功");
						//使用记录
						operComment += "通知" + ":"+GlobalVariable.log_JieQu(MESSAGE) + "," + "操作成功";
						//删除list中这条数据
						list.remove(item);
						notifyDataSetChanged();
					} else {
						System.out.println(
								"ERROR_MSG---->" + bundle.getString("ERROR_MSG"));
						//使用记录
						operComment += "通知" + ":"+GlobalVariable.log_JieQu(MESSAGE) + "," + "理由:" + bundle.getString("ERROR_MSG");
					}
				}
				
				
				// Written for null, success and failure results alike, through a new DAO built on
				// the application context.
				OBUMeetingLog log = new OBUMeetingLog(operDate, LoginUserInfo.getLoginUserInfoInstance().getUserId(), operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
				new OBUMeetingDaoImpl(context.getApplicationContext()).addLog(log);
 			}
 		});
 	}
     
 	/**
 	 * Same parsing as parseSearchDataList: a missing ERROR_MSG leaves only SUCCESS in the bundle,
 	 * and a missing SUCCESS leaves both keys out.
 	 */
 	private Bundle parseSearchDataList_delete(String jsondata) {
 		Bundle bundle = new Bundle();
 		if (jsondata == null) {
 			System.out.println("没有返回数据");
 		} else {
 			try {
 				JSONObject jsonObject = new JSONObject(jsondata);
 				bundle.putString("SUCCESS", jsonObject.getString("SUCCESS"));
 				bundle.putString("ERROR_MSG", jsonObject.getString("ERROR_MSG"));

 			} catch (Exception e) {
 				e.printStackTrace();
 			}

 		}
 		
 		
 		return bundle;
 	}
}
