/*
 * Uploads locally stored operation logs to the server in the background, in batches of 20, about
 * every ten minutes while the device is online. onCreate starts a background HandlerThread. Each
 * onStartCommand posts a message to that thread, and handling it runs the upload loop. Each upload
 * packs the oldest uncommitted logs of the logged-in user into one JSON request through
 * packageParameter, and marks them committed once the server answers SUCCESS 1. onDestroy sets
 * mQuit, quits the looper and interrupts the thread so that the loop ends.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.db.IOBUMeetingLogDao;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpWebService;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBUMeetingLogService extends Service {
	private ServiceHandler mServiceHandler; // 定义Handler,处理上传请求
	private Looper mServiceLooper; // 消息队列,按序处理上传请求
	private volatile boolean mQuit; // set in onDestroy to end the upload loop
	private final String TAG = "OBUMeetingLogService";

	// 运行在后台线程上的Handler,循环上传本地日志
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// This loop runs until the service is destroyed. The first message keeps the handler
			// thread busy, and messages from later onStartCommand calls wait behind it. Interrupts
			// are caught inside the loop, so they only cut one sleep short.
			while (!mQuit) {
				// The sleep comes before the upload, so the first attempt happens ten minutes
				// after the loop starts rather than at once.
				try {
					// 每隔10分钟上传一次满足上传条件的日志
					Thread.sleep(10 * 60 * 1000);

					// 如果当前没有网络连接则不对本地日志进行上传,继续循环
					if (Util.isNetworkAvailable(OBUMeetingLogService.this)) {
						IOBUMeetingLogDao dao = new OBUMeetingDaoImpl(
								OBUMeetingLogService.this);
						// 对本地数据库中未提交的日志进行查询,如果其条数>=20条执行以下逻辑
						int localLogCount = dao.countAllUncommittedLogByUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId());
						// Nothing is sent below 20 entries. With 45 uncommitted logs, this cycle
						// sends 20 and the next cycle sends 20. The last 5 wait until more logs
						// accumulate to reach 20 again.
						if (localLogCount >= 20) {
							// 每次从本地数据库中取出最早的20条日志进行上传
							List<OBUMeetingLog> logList = dao.findAllUncommittedLogByUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 20);
							String parameter = packageParameter(logList);
							// If the HTTP call throws, response stays empty. Parsing it below then
							// throws JSONException, which is caught, so the batch stays
							// uncommitted and is retried on a later cycle.
							String response = "";
							try {
								// 调用WebService
								response = HttpWebService.HttpService("/Common/SaveOperaExpansionLog", parameter);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								JSONObject jsonObj = new JSONObject(response);
								String returnLog = ""; // 本地打印的日志信息
								// SUCCESS is read as a string and converted to a number. A value
								// other than 1 or 0 leaves the batch uncommitted and logs nothing.
								int isSuccess = Integer.valueOf(jsonObj
										.getString("SUCCESS"));
								// WebService返回成功,将提交的日志在本地数据库中标记为"已提交"状态
								if (isSuccess == 1) {
									// 收集logList中的id,方便对本地日志批量更新
									List<Integer> idList = new ArrayList<Integer>();
									// Ids are collected in the same order as the uploaded batch.
									// Only these 20 rows change status, so logs added during the
									// request stay uncommitted.
									for (int i = 0; i < logList.size(); i++) {
										OBUMeetingLog obuMeetingLog = logList
												.get(i);
										idList.add(obuMeetingLog.getId());
									}
									// 在数据库中读取idList中id并将其对应的日志状态标记为“已提交服务器”
									dao.updateLogStatus(idList);
									returnLog = "记载日志： 日志上传成功删除本地日志";
									Log.i(TAG, returnLog);
								} else if (isSuccess == 0) {
									// WebService返回失败,打印返回的错误信息
									String errorMsg = jsonObj
											.getString("ERROR_MSG");
									Log.e(TAG, errorMsg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate() {
		// A background-priority HandlerThread keeps the sleeping and network work off the main
		// thread.
		HandlerThread thread = new HandlerThread("ServiceStartArguments",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// 获取线程的Looper、Handler,将其加入到消息队列
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 重复call,消息逐次加入到MessageQueue中
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		mServiceHandler.sendMessage(msg);

		// START_STICKY lets the system recreate the service after it is killed. It then calls
		// onStartCommand again, which restarts the upload loop.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service runs only when started.
		return null;
	}

	@Override
	public void onDestroy() {
		// mQuit is set before the interrupt. The interrupted sleep is caught inside the loop, so
		// the flag is what makes the loop exit when it re-checks the condition.
		mQuit = true;
		mServiceLooper.quit();
		mServiceLooper.getThread().interrupt();
	}

	/**
	 * 封装需要上传给WebService的参数,日志形式为json字符串
	 */
	private static String packageParameter(List<OBUMeetingLog> logList) {
		// If any put throws, the exception is only printed, and the partly filled object is still
		// returned and sent.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
			json.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
			json.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());

			// Each log becomes one object in logData, in the order the DAO returned it.
			JSONArray jsonArray = new JSONArray();
			for (OBUMeetingLog obuMeetingLog : logList) {
				JSONObject object = new JSONObject();
				object.put("operDate", obuMeetingLog.getOperDate());
				object.put("userId", obuMeetingLog.getUserId());
				object.put("operFun", obuMeetingLog.getOperFun());
				object.put("operKeyId", obuMeetingLog.getOperKeyId());
				object.put("operType", obuMeetingLog.getOperType());
				object.put("deviceCode", obuMeetingLog.getDeviceCode());
				object.put("deviceDetail", obuMeetingLog.getDeviceDetail());
				object.put("version", obuMeetingLog.getVersion());
				object.put("operComment", obuMeetingLog.getOperComment());
				jsonArray.put(object);
			}
			json.put("logData", jsonArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
