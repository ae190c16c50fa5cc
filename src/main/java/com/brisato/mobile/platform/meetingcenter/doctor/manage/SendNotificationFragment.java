/*
 * Lists the notifications of the current meeting on a management screen and lets the user write,
 * edit or delete them. obtainAllNotification posts a list request from onCreateView, onResume and
 * pull-to-refresh. parseResult then refills the shared mNotifications list, which the inner
 * adapter reads directly. A row's edit button fetches that message and opens TzfsNewTZ with the
 * response. Its delete button opens ConfirmDialog, which calls back into deleteNotificationById,
 * and that response also goes through parseResult. mNotification2Delete carries the tapped message
 * text into the operation-log entries written through OBUMeetingDaoImpl.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.Notification;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 管理界面，发送通知的ListView
 */
public class SendNotificationFragment extends Fragment implements View.OnClickListener{

	/**
	 * Used as the request tag for every HttpRequest post here and as the tag of the confirm
	 * dialog.
	 */
	private final String TAG = SendNotificationFragment.class.getSimpleName();
	private PullToRefreshListView mListView;
	
	/**
	 * The adapter has no data of its own and reads mNotifications. That list is only cleared and
	 * refilled in place, never reassigned, so the adapter always sees the current contents.
	 */
	private ListViewAdapter mListViewAdapter = new ListViewAdapter();
	private List<Notification> mNotifications = new ArrayList<Notification>(); 
	
	/**
	 * Style codes for parseResult. Only DELETE_NOTIFICATION makes a successful response write a
	 * log entry.
	 */
	private final int OBTAIN_NOTIFICATION = 0; //获取新通知
	private final int DELETE_NOTIFICATION = 1; //删除新通知
	
	private TextView mTVWriteANewNotice;
	/**
	 * Message text of the last row whose edit or delete button was tapped. It is copied into the
	 * comment of the delete log entries in parseResult.
	 */
	private String mNotification2Delete;//要删除的通知
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// One local log entry is written each time the fragment is created, before any view
		// exists, with operation type "095".
		super.onCreate(savedInstanceState);
        
		// 保存操作时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String operDate = df.format(new Date());
		// 操作人
		String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		// 操作功能代码
		String operFun = "003";
		// 操作关键字
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
		// 操作类型
		String operType = "095";
		// 设备代码
		String deviceCode = "003";
		// 设备详细信息
		String deviceDetail = Util.acquireDeviceDetail();
		// APP版本
		String version = "";
		// If the version lookup fails, the exception is only printed and the log entry is still
		// written with the empty version.
		try {
			version = Util.getVersionName(getActivity());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// 备注
		String operComment = "";
				
		OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
		new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This text view belongs to the host activity's layout, not this fragment's, so it is
		// found through getActivity(). It is reused as the new-notification button, and its clicks
		// go to this fragment's onClick.
		mTVWriteANewNotice = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
		Drawable drawable1 = getResources().getDrawable(R.drawable.addcomment);
		// setCompoundDrawables draws only drawables that have bounds, so the intrinsic size is set
		// first.
		drawable1.setBounds(0,0,drawable1.getIntrinsicWidth(),drawable1.getIntrinsicHeight());
		mTVWriteANewNotice.setCompoundDrawables(drawable1, null, null, null);
		mTVWriteANewNotice.setText("新通知");
		mTVWriteANewNotice.setVisibility(View.VISIBLE);
		mTVWriteANewNotice.setOnClickListener(this);
		
		// The cast requires the host to be MeetingMainActivity2; any other activity throws
		// ClassCastException here.
		MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.hideViewFlipper();
		
		View root = inflater.inflate(R.layout.mp_mc_send_notification_fragment, container, false);
		mListView = (PullToRefreshListView) root.findViewById(R.id.lv_send_notification);
		// Only pulling down from the top starts a refresh, and each refresh reloads the whole
		// list.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				obtainAllNotification();
			}
		});
		// onResume also calls obtainAllNotification, so a first display sends this request twice.
		obtainAllNotification(); //得到所有通知
		return root;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		obtainAllNotification(); //得到所有通知
	}
	
	/**
	 * Posts the user's credentials and a meeting id. The meeting id comes from the MeetingDetail
	 * singleton when Util.enterByWhich is 1, and from the login info otherwise. A JSONException is
	 * only printed, and the request is still sent with whatever fields were already put.
	 */
	private void obtainAllNotification(){
		final String url = "OBUMeeting/GetManagerMessageList";
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
			if(1 == Util.enterByWhich){
				jsonObject.put("meetingId", MeetingDetail.getInstance().getMeetingInfo().getMeeting_id());
			}else{
				jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			}
			
		} catch (JSONException e){
			e.printStackTrace();
		}
		// onRefreshComplete runs on success, on a null result and on a network error, so the
		// pull-to-refresh spinner always stops. Only the error path shows a toast.
		HttpRequest.getInstance().post(this.getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				if (null == result) {
					System.out.println("没有返回数据");
				} else {
					parseResult(result.toString(),OBTAIN_NOTIFICATION);
				}
				// 刷新完毕，停止动画
				mListView.onRefreshComplete();
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				Toast.makeText(getActivity(), "获取通知失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	
	/**
	 * Parses both list responses and delete responses. It clears mNotifications first. For
	 * example, SUCCESS "1" with a DATA array of 2 objects leaves 2 rows, and SUCCESS 0 leaves the
	 * list empty. If one item lacks a key, the JSONException stops the loop, and only the items
	 * added before it remain.
	 */
	private void parseResult(String result, int style){
		mNotifications.clear();
		JSONObject jsonNotofications;
		try {
			jsonNotofications = new JSONObject(result);
			int isOK = Integer.parseInt(jsonNotofications.getString("SUCCESS"));
			if (isOK == 1) {
				JSONArray notificationsJsonArray = jsonNotofications.getJSONArray("DATA");
				for (int i = 0; i < notificationsJsonArray.length(); i++) {
					Notification notification = new Notification();
					JSONObject notificationJsonObject = (JSONObject) notificationsJsonArray.opt(i);
					notification.setId(notificationJsonObject.getInt("ID"));
					notification.setSendUserId(notificationJsonObject.getInt("SEND_USER_ID"));
					notification.setSendUserName(notificationJsonObject.getString("SEND_USER_NM"));
					notification.setMessage(notificationJsonObject.getString("MESSAGE"));
					notification.setSendDate(notificationJsonObject.getString("SEND_DATE"));
					mNotifications.add(notification);
				}	
				// The adapter is attached only here, after every DATA item has been parsed, so the
				// list has no adapter until the first such parse.
				mListView.setAdapter(mListViewAdapter);
				mListViewAdapter.notifyDataSetChanged();
				
				// Success is logged with operation type "098" and the text of the last tapped
				// message, but only for delete responses.
				if(style == DELETE_NOTIFICATION){  //删除的情况下更新日志
					// 保存操作时间
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String operDate = df.format(new Date());
					// 操作人
					String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					// 操作功能代码
					String operFun = "003";
					// 操作关键字
					String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
					// 操作类型
					String operType = "098";
					// 设备代码
					String deviceCode = "003";
					// 设备详细信息
					String deviceDetail = Util.acquireDeviceDetail();
					// APP版本
					String version = "";
					try {
						version = Util.getVersionName(getActivity());
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// 备注
					String operComment = "通知：" + mNotification2Delete + "，操作成功";
							
					OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
					new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
				}
			}else if(isOK == 0){ //请求失败
				String errorMsg = jsonNotofications.getString("ERROR_MSG");
				Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
				
				// 保存操作时间
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String operDate = df.format(new Date());
				// 操作人
				String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				// 操作功能代码
				String operFun = "003";
				// 操作关键字
				String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
				// 操作类型
				String operType = "098";
				// 设备代码
				String deviceCode = "003";
				// 设备详细信息
				String deviceDetail = Util.acquireDeviceDetail();
				// APP版本
				String version = "";
				try {
					version = Util.getVersionName(getActivity());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// 备注
				String operComment = "通知：" + mNotification2Delete + "，操作失败" + ",失败理由:" + errorMsg;
						
				OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
				new OBUMeetingDaoImpl(getActivity().getApplicationContext()).addLog(log);
			}
  		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit, so a list cleared above is redrawn as empty even when parsing
			// throws.
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Binds the outer fragment's mNotifications to rows. The item id is simply the position.
	 */
	class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mNotifications == null? 0 : mNotifications.size();
		}

		@Override
		public Notification getItem(int position) {
			return mNotifications.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A freshly inflated row gets a holder. The ViewHolder constructor stores itself with
			// view.setTag, which is why the new object is not kept here and getTag below finds it.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.mp_mc_send_notification_fragment_listview_item, null);
				new ViewHolder(convertView);
			}
				ViewHolder holder = (ViewHolder) convertView.getTag();
				Notification item = getItem(position);
				holder.mNotification.setText(item.getMessage());
				holder.mSendUserName.setText(item.getSendUserName());
				holder.mSendDatetime.setText(item.getSendDate());
				// The row's Notification is stored as the button tag. The click listeners,
				// installed once per holder, then read the item currently bound, even after the
				// row view is recycled for another position.
				holder.mBtnDeleteNotification.setTag(item);
				// The theme colour is parsed on every bind. Color.parseColor throws
				// IllegalArgumentException if the string is not a valid colour.
				holder.mBtnDeleteNotification.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
				
				// 编辑通知功能
				holder.mBtnEditNotification.setTag(item);
				holder.mBtnEditNotification.setTextColor(Color.parseColor(MeetingDetail.getInstance().getMeetingInfo().getTheme_color()));
				
			return convertView;
		}
		
		/**
		 * Caches one row's child views and installs its two click listeners once, when the row is
		 * first inflated.
		 */
		class ViewHolder{
			TextView mNotification;
			TextView mSendUserName;
			TextView mSendDatetime;
			Button mBtnEditNotification;
			Button mBtnDeleteNotification;
			
			
			public ViewHolder(View view){
				mNotification = (TextView) view.findViewById(R.id.tv_notification_content);
				mSendUserName = (TextView) view.findViewById(R.id.tv_notification_send_username);
				mSendDatetime = (TextView) view.findViewById(R.id.tv_notification_send_datetime);
				mBtnEditNotification = (Button) view.findViewById(R.id.btn_edit_notification);
				mBtnDeleteNotification = (Button) view.findViewById(R.id.btn_delete_notification);
				
				mBtnEditNotification.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  // Util.isFastDoubleClick drops a tap that follows another too quickly,
						  // so a double tap does not send two requests.
						  if (Util.isFastDoubleClick()) {
				                return;
				            }
						  
						  if(v.getTag() instanceof Notification){
							  // Editing also records the message text in mNotification2Delete, so
							  // a later log entry may name an edited message.
							  mNotification2Delete = ((Notification)v.getTag()).getMessage();
							  int messageId = ((Notification) v.getTag()).getId();
							  editNotificationById(messageId);
						  }
					}
					
					// Posts GetMessageInfo without a meeting id. On SUCCESS 1 it opens TzfsNewTZ
					// with the whole response JSON as the "result" extra. On 0 it toasts
					// ERROR_MSG. Network errors and other SUCCESS values are silently ignored.
					private void editNotificationById(int messageId){
						final String url = "OBUMeeting/GetMessageInfo";
						JSONObject jsonObject = new JSONObject();
						try{
							jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
							jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
							jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
							jsonObject.put("messageId",messageId);
			
						} catch (JSONException e){
							e.printStackTrace();
						}
						HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {

							@Override
							public void onErrorResponse(VolleyError error) {
							}

							@Override
							public void onResult(JSONObject result) {
								
								if (null == result) {
									System.out.println("没有返回数据");
								} else {
									try {
										int isOK = Integer.parseInt(result.getString("SUCCESS"));
										if(isOK == 1){
											Intent intent = new Intent(getActivity(), TzfsNewTZ.class);
											intent.putExtra("result", result.toString());
											startActivity(intent);
										}else if(isOK == 0){
											String errorMsg = result.getString("ERROR_MSG");
											Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						});
					}
				});
				
				mBtnDeleteNotification.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						  if (Util.isFastDoubleClick()) {
				                return;
				            }
						  
						  // The dialog targets this fragment so its OK button can call
						  // deleteNotificationById. Being non-cancelable, it closes only through
						  // its two buttons.
						  if(v.getTag() instanceof Notification){
							  int messageId = ((Notification)v.getTag()).getId();
							  mNotification2Delete = ((Notification)v.getTag()).getMessage();
							  ConfirmDialog dialog = new ConfirmDialog(messageId);
							  dialog.setTargetFragment(SendNotificationFragment.this, 0);
							  dialog.setCancelable(false);
							  dialog.show(getFragmentManager(), TAG);
						  }
					}
				});
				// Links the holder to the row view so getView can find it through getTag.
				view.setTag(this);
			}
		}
	}
		
		/**
		 * Static with a public no-argument constructor so the fragment manager can recreate it.
		 * The message id travels in the arguments Bundle and survives that recreation; it is read
		 * back in onCreateDialog.
		 */
		public static class ConfirmDialog extends DialogFragment{		
			private int messageId;
			
			public ConfirmDialog(){
			}
			
			public ConfirmDialog(int messageId){
				Bundle args = new Bundle();
				args.putInt("messageId", messageId);
				setArguments(args);
			}
			
			@Override
			public Dialog onCreateDialog(Bundle savedInstanceState) {
				messageId = getArguments().getInt("messageId");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
				((TextView)view.findViewById(R.id.confirm_msg)).setText("确认删除该通知");
				view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				
				view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						((SendNotificationFragment) getTargetFragment()).deleteNotificationById(messageId);
						dismiss();
					}
				});
				builder.setView(view);
				return builder.create();
			}
		}
		
		/**
		 * Posts DeleteMessage with the meeting id always taken from the login info. The response
		 * goes through parseResult as a delete, so on success its DATA array becomes the displayed
		 * list. A null result or a network error leaves the list untouched.
		 */
		private void deleteNotificationById(int messageId){
			final String url = "OBUMeeting/DeleteMessage";
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
				jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
				jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
				jsonObject.put("messageId",messageId);
				jsonObject.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
			} catch (JSONException e){
				e.printStackTrace();
			}
			HttpRequest.getInstance().post(getActivity(), url, jsonObject, true, TAG, new HttpRequestCallback<JSONObject>() {
				@Override
				public void onResult(JSONObject result) {
					if (null == result) {
						System.out.println("没有返回数据");
					} else {
						parseResult(result.toString(), DELETE_NOTIFICATION);
						// 刷新完毕，停止动画
						mListView.onRefreshComplete();
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
		}

		/**
		 * Handles only the activity's new-notification text view. It opens TzfsNewTZ with no
		 * "result" extra, unlike the edit path.
		 */
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.tv_addtional_function) {
				Intent intent = new Intent(getActivity(), TzfsNewTZ.class);
				startActivity(intent);
			}
		}
}
