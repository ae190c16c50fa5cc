/*
 * Schedules local reminder notifications for a doctor's meetings and for a separate sale-meeting
 * push, and keeps both in SharedPreferences so they survive restarts. A start intent carries
 * either a list of meetings as parallel string arrays, or a single sale-meeting record flagged
 * SaleMeeting. saveData stores the list as comma-joined rows and initTimer schedules it on up to
 * ten static timers. writeNoticeForSystem stores the sale record and schedules it on one static
 * timer. onCreate replays both from storage through the same methods with a null intent, skipping
 * times already past. Each timer task builds, when it fires, a notification that opens
 * BrisatoMainActivity with the meeting id or a sale flag.
 */
package com.brisato.mobile.platform.main.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.omi.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 医生推送Service
 *
 */
@SuppressLint("NewApi")
public class NotificationServiceDoctor extends Service
{
	int id = 8;
	private NotificationManager notificationManager;
	String dateArraySave[], timeArraySave[], outTitleSave[], inTitleSave[], inContentSave[], idArraySave[];
	String dataArray[];
	String dataItem[][];
	/**
	 * hour and minute are read once, when the instance is built, so every reminder fires at this
	 * time of day plus its offset, and a restart recomputes times with the restart's hour and
	 * minute.
	 */
	Calendar todayCal = (Calendar)Calendar.getInstance().clone();
	int hour = todayCal.get(Calendar.HOUR_OF_DAY);

	int minute = todayCal.get(Calendar.MINUTE);

	/**
	 * Days subtracted from every reminder date; zero leaves the day unchanged.
	 */
	int preTime = 0;

	long delay;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * Service被创建时调用
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		notificationManager = (NotificationManager)getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Log.v("What?", "Service onCreate");
		try
		{
			// A null intent means load from preferences; an exception while parsing stored data is
			// logged and the service keeps running.
			reLoad();
		}
		catch (Exception e)
		{
			Log.e("WOW", "Doctor onCreate WRONG!");
		}
	}

	private void reLoad()
	{
		initTimer(null);
		writeNoticeForSystem(null);
	}

	// 先约先得推送专用
	static Timer saleTimer;
	String saleUserId, saleNoticeSummaryForSaleSystem, saleContentTextForSaleSystem,
			saleBeginDay, saleIntitle;

	/**
	 * 在这里处理Service请求
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int ret;
		// Only extras with SaleMeeting true take the sale path; a null intent falls into the list
		// branch, which reloads the stored meetings.
		if (intent != null && intent.getExtras().getBoolean("SaleMeeting", false))
		{
			writeNoticeForSystem(intent);
			ret = super.onStartCommand(intent, flags, startId);
		}
		else
		{
			// Cancels the running list timers so a new list replaces the previous schedule instead
			// of adding to it.
			clearOldMessage();
			Log.v("What?", "Service onStartCommand");
			initTimer(intent);
			ret = super.onStartCommand(intent, flags, startId);
		}
		return ret;
	}

	/**
	 * 写先约先得数据
	 * 
	 * @param intent
	 */
	private void writeNoticeForSystem(Intent intent)
	{
		if (intent != null)
		{
			Bundle mBundle = intent.getExtras();
			saleUserId = mBundle.getString("idSaleMeeting");
	    	saleNoticeSummaryForSaleSystem = mBundle.getString("outTitleSaleMeeting");
	    	saleContentTextForSaleSystem = mBundle.getString("inContentSaleMeeting");
	    	saleBeginDay = mBundle.getString("dateSaleMeeting");
	    	saleIntitle = mBundle.getString("inTitleSaleMeeting");
			// All five values must be non-empty, otherwise nothing is scheduled or stored.
			if (TextUtils.isEmpty(saleUserId)
					|| TextUtils.isEmpty(saleNoticeSummaryForSaleSystem)
					|| TextUtils.isEmpty(saleContentTextForSaleSystem)
					|| TextUtils.isEmpty(saleBeginDay) || TextUtils.isEmpty(saleIntitle))
			{
				return;
			}
		}
		else
		{
			// On replay, the reload flag makes the scheduler skip a time already past; saleUserId
			// now equals the stored id, so the check below adds no second schedule.
			reLoadDataForSale();
			startTimerForSaleMeeting(true);
		}
		String savedId = getSavedId();
		// An incoming record is scheduled only when its id differs from the stored one, so sending
		// the same sale meeting again leaves the current timer untouched.
		if (saleUserId != null && !saleUserId.equals(savedId))
		{
			startTimerForSaleMeeting(false);
			if (intent != null)
			{
				// Stored only after scheduling, and only for a record that came in an intent.
				saveDataForSale();
			}
		}
	}

	/**
	 * 读取先约先得推送存储数据
	 */
	private void reLoadDataForSale()
	{
		SharedPreferences pref = getSharedPreferences("doctorNotificationForSale", MODE_PRIVATE);
		saleUserId = pref.getString("idSaleMeeting", "");
		saleNoticeSummaryForSaleSystem = pref.getString("outTitleSaleMeeting", "");
		saleContentTextForSaleSystem = pref.getString("inContentSaleMeeting", "");
    	saleBeginDay = pref.getString("dateSaleMeeting", "");
    	saleIntitle = pref.getString("inTitleSaleMeeting", "");
	}
	
	/**
	 * 存储先约先得推送数据
	 */
	private void saveDataForSale()
	{
		SharedPreferences mDoctorForSalePreferences = getSharedPreferences("doctorNotificationForSale", MODE_PRIVATE);
		SharedPreferences.Editor editor = mDoctorForSalePreferences.edit();
		editor.putString("idSaleMeeting", saleUserId);
		editor.putString("outTitleSaleMeeting", saleNoticeSummaryForSaleSystem);
		editor.putString("inContentSaleMeeting", saleContentTextForSaleSystem);
		editor.putString("dateSaleMeeting", saleBeginDay);
		editor.putString("inTitleSaleMeeting", saleIntitle);
		editor.commit();
	}
	
	private void startTimerForSaleMeeting(boolean reload)
	{
		// A single shared timer: cancelling it drops any pending sale push, so only the latest
		// record can fire.
		if (saleTimer == null)
		{
			saleTimer = new Timer();
		}
		else
		{
			saleTimer.cancel();
			saleTimer = new Timer();
		}
		Calendar meetingCalemdar = (Calendar)Calendar.getInstance().clone();
		// 解析日期
		String dateTemp = saleBeginDay;
		int year = 0;
		int month = 0;
		int day = 0;
		if(dateTemp != null && !"".equals(dateTemp))
		{
			Log.e("dateTemp null", dateTemp);
			// Expects year-month-day; the month is reduced by one because Calendar months start at
			// zero, and anything other than three parts leaves year, month and day at 0.
			String tempItem[] = dateTemp.split("-");
			if(tempItem != null && tempItem.length == 3)
			{
				year = Integer.parseInt(tempItem[0]);
				month =  Integer.parseInt(tempItem[1]) - 1;
				day =  Integer.parseInt(tempItem[2]);
			}
			// With month part 3, hour 9 and minute 30 this gives Calendar month 2 at 10:30:00 on
			// that day; milliseconds keep the current value because set does not touch them.
			meetingCalemdar.set(year, month, day, hour, minute, 0);
			meetingCalemdar.add(Calendar.HOUR_OF_DAY, 1);
			meetingCalemdar.add(Calendar.DAY_OF_YEAR, 0 - preTime);
			Date meetingDate = meetingCalemdar.getTime();
			// A push that is already due is posted when it arrives, not again on each restart.
			if (reload && isMeetingEnd(meetingCalemdar))
			{
				return;
			}
			// Timer runs a task with a past date at once, so a freshly received record whose time
			// has passed posts immediately.
			saleTimer.schedule(new TimerTask() {
				
				@SuppressLint("NewApi")
				@Override
				public void run()
				{
					//获取通知管理器
	        		NotificationManager mn = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
	        		//通知建造者Builder
	        		Notification.Builder builder = new Notification.Builder(NotificationServiceDoctor.this);
	        		//Intent跳转
	        		Intent notificationIntent = new Intent(NotificationServiceDoctor.this, BrisatoMainActivity.class);
	        		Bundle bundle = new Bundle();
		    		bundle.putBoolean("toSaleMeeting", true);
		    		notificationIntent.putExtras(bundle);
	        		// Request code and notification id 10 lie just above the list ids 0 to 9, so a
	        		// sale push replaces only an earlier sale push.
	        		PendingIntent contentIntent = PendingIntent.getActivity(NotificationServiceDoctor.this, 10, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	                //设置点击后的跳转
	                builder.setContentIntent(contentIntent);
	                //设置系统栏通知小图标
	                builder.setSmallIcon(R.drawable.ic_launcher);
	                //系统栏普通显示方式
	                builder.setTicker(saleNoticeSummaryForSaleSystem);
	                //设置内容块的内容
	                builder.setContentText(saleContentTextForSaleSystem);
	                //设置内容块的标题
	                builder.setContentTitle(saleIntitle);
	                //设置自动销毁
	                builder.setAutoCancel(true);
	                //设置允许触感振动和铃声提示
	                builder.setDefaults(Notification.DEFAULT_ALL);
	                Notification notification = builder.build();
	                mn.notify(10, notification);
				}
			}, meetingDate);
		}
	}

	/**
	 * Returns an empty string when nothing is stored, so any non-empty incoming id counts as new
	 * on first use.
	 */
	private String getSavedId()
	{
		SharedPreferences pref = getSharedPreferences("doctorNotificationForSale", MODE_PRIVATE);
		return pref.getString("idSaleMeeting", "");
	}

	private static int MAXTimerNum = 10;// 最大定时器数目
	static Timer timer[];

	/**
	 * With an intent, saveData stores and sets the arrays; without one, getData loads them. Only
	 * the first MAXTimerNum entries get a timer.
	 */
	private void initTimer(Intent intent)
	{
		if (intent == null)
		{
			getData();
		}
		else
		{
			saveData(intent);
		}
		if (dateArraySave != null)
		{
			for (int i = 0; i < dateArraySave.length && i < MAXTimerNum; i++)
			{
				final int saveIndex = i;
				Calendar meetingCalemdar = (Calendar) Calendar.getInstance().clone();
				// 解析日期
				String dateTemp = dateArraySave[i];
				int year = 0;
				int month = 0;
				int day = 0;
				if (dateTemp != null && !"".equals(dateTemp))
				{
					Log.e("dateTemp null", dateTemp);
					String tempItem[] = dateTemp.split("-");
					if (tempItem != null && tempItem.length == 3)
					{
						year = Integer.parseInt(tempItem[0]);
						month = Integer.parseInt(tempItem[1]) - 1;
						day = Integer.parseInt(tempItem[2]);
					}
					meetingCalemdar.set(year, month, day, hour, minute, 0);
					// Entry i fires i+1 hours after the captured time: with 9:30, entry 0 fires at
					// 10:30 and entry 2 at 12:30 on its own date, which staggers reminders on the
					// same day.
					meetingCalemdar.add(Calendar.HOUR_OF_DAY, i + 1);
					meetingCalemdar.add(Calendar.DAY_OF_YEAR, 0 - preTime);
					Date meetingDate = meetingCalemdar.getTime();
					Log.v("What?", "year: "+meetingCalemdar.get(Calendar.YEAR)
							+" month: "+meetingCalemdar.get(Calendar.MONTH)
							+" day: "+meetingCalemdar.get(Calendar.DAY_OF_MONTH)
							+" hour: "+meetingCalemdar.get(Calendar.HOUR_OF_DAY)
							+" minute: "+meetingCalemdar.get(Calendar.MINUTE));
					// A reminder that is already due is posted when the list arrives, not again on
					// each restart.
					if (intent == null && isMeetingEnd(meetingCalemdar))
					{
						continue;
					}
					// The array is created once and kept static; slots are reused by index on
					// every later schedule.
					if (timer == null)
					{
						timer = new Timer[MAXTimerNum];
					}
					timer[i] = new Timer();
					timer[i].schedule(new TimerTask()
					{
						@Override
						public void run()
						{
							
							//获取通知管理器
			        		NotificationManager mn = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			        		//通知建造者Builder
			        		Notification.Builder builder = new Notification.Builder(NotificationServiceDoctor.this);
			        		//Intent跳转
			        		Intent notificationIntent = new Intent(NotificationServiceDoctor.this, BrisatoMainActivity.class);
			        		Bundle bundle = new Bundle();
				    		// The task reads the arrays when it fires, not when it is scheduled,
				    		// so its values come from whatever list the fields hold at that
				    		// moment.
				    		bundle.putString("meetingId", idArraySave[saveIndex]);
				    		notificationIntent.putExtras(bundle);
			        		// saveIndex serves as both request code and notification id, so each
			        		// of the ten entries keeps its own PendingIntent extras under
			        		// FLAG_UPDATE_CURRENT and its own notification slot.
			        		PendingIntent contentIntent = PendingIntent.getActivity(NotificationServiceDoctor.this, saveIndex, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			                //设置点击后的跳转
			                builder.setContentIntent(contentIntent);
			                //设置系统栏通知小图标
			                builder.setSmallIcon(R.drawable.ic_launcher);
			                //系统栏普通显示方式
			                builder.setTicker(outTitleSave[saveIndex]);
			                //设置内容块的内容
			                builder.setContentText(inContentSave[saveIndex]);
			                //设置内容块的标题
			                builder.setContentTitle(inTitleSave[saveIndex]);
			                //设置自动销毁
			                builder.setAutoCancel(true);
			                //设置允许触感振动和铃声提示
			                builder.setDefaults(Notification.DEFAULT_ALL);
			                Notification notification = builder.build();
			                mn.notify(saveIndex, notification);
			                
						}

					}, meetingDate);
				}
			}
		}
	}

	/**
	 * 判断会议是否已经结束
	 * 
	 * @param meetingCalemdar
	 * @return
	 */
	private boolean isMeetingEnd(Calendar meetingCalemdar)
	{
		Calendar today = (Calendar)Calendar.getInstance().clone();
		// A time equal to now already counts as ended.
		if (meetingCalemdar.compareTo(today) <= 0)
		{
			return true;
		}
		return false;
	}
	
	private void clearOldMessage()
	{
		// Cancelled timers stay in their slots; initTimer overwrites each slot it reschedules.
		for(int i = 0; i < MAXTimerNum && timer != null; i++)
		{
			if(timer[i] != null)
			{
				timer[i].cancel();
			}
		}
	}

	private void saveData(Intent intent)
	{
		// Clears the whole file first so rows from the previous list do not survive alongside the
		// new ones.
		deleteData();
		SharedPreferences pref = getSharedPreferences("doctorNotification",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		dateArraySave = intent.getStringArrayExtra("dateArray");
		timeArraySave = intent.getStringArrayExtra("timeArray");
		outTitleSave = intent.getStringArrayExtra("outTitle");
		inTitleSave = intent.getStringArrayExtra("inTitle");
		inContentSave = intent.getStringArrayExtra("inContent");
		idArraySave = intent.getStringArrayExtra("idArray");
		// The row count comes from dateArray, and the other five arrays are read at the same
		// index, so each must be at least as long.
		int num = dateArraySave.length;
		Set<String> saveData = new HashSet<String>();
		for (int i = 0; i < num; i++)
		{
			// Row layout is date,time,outTitle,inTitle,inContent,id. getData reads columns 0 to 5
			// in this order. A comma or percent sign in the three texts is written as %2C or %25,
			// so a meeting title with a comma keeps its columns.
			String saveString = dateArraySave[i] 
					+ "," + timeArraySave[i]
					+ "," + escape(outTitleSave[i]) + "," + escape(inTitleSave[i]) + "," + escape(inContentSave[i]) + "," + idArraySave[i];
			// The set drops rows that are exactly identical and does not keep their order.
			saveData.add(saveString);
			Log.e("set==================", saveString);
			Log.v("What?", saveString);
		}
		editor.putStringSet("dataArray", saveData);
		editor.commit();
	}

	/** A stored text with its percent signs and commas written as %25 and %2C. */
	private static String escape(String text)
	{
		// Percent goes first so that the percent signs added for commas are not escaped again:
		// "a,b%2C" becomes "a%2Cb%252C".
		return text.replace("%", "%25").replace(",", "%2C");
	}

	private static String unescape(String text)
	{
		// Reverses escape in the opposite order: "a%2Cb%252C" gives "a,b%252C" and then "a,b%2C".
		// Swapping the two steps would turn the original %2C into a comma.
		return text.replace("%2C", ",").replace("%25", "%");
	}

	private void deleteData()
	{
		SharedPreferences pref = getSharedPreferences("doctorNotification",
				MODE_PRIVATE);
		pref.edit().clear().commit();
	}

	private void getData()
	{
		try
		{
			SharedPreferences pref = getSharedPreferences("doctorNotification", MODE_PRIVATE);
			Set<String> saveData = new HashSet<String>();
			// An empty set leaves the arrays as they were, null on a new instance, so initTimer
			// schedules nothing.
			saveData = pref.getStringSet("dataArray", saveData);
			if (saveData.size() > 0)
			{
				// Set iteration order decides each row's index after a restore, so a row's hour
				// offset and notification id can differ from those it had when it arrived.
				dataArray = saveData.toArray(new String[saveData.size()]);
				dataItem = new String[saveData.size()][5];

				dateArraySave = new String[saveData.size()];
				timeArraySave = new String[saveData.size()];
				outTitleSave = new String[saveData.size()];
				inTitleSave = new String[saveData.size()];
				inContentSave = new String[saveData.size()];
				idArraySave = new String[saveData.size()];
				for (int i = 0; i < saveData.size(); i++)
				{
					Log.v("What?", "Data:  " + dataArray[i]);
					// Splitting on raw commas keeps six columns because the three texts were
					// escaped. A row with fewer columns throws and is caught below, and the slots
					// after it stay null, which initTimer skips as empty dates.
					dataItem[i] = dataArray[i].split(",");
					dateArraySave[i] = dataItem[i][0];
					timeArraySave[i] = dataItem[i][1];
					outTitleSave[i] = unescape(dataItem[i][2]);
					inTitleSave[i] = unescape(dataItem[i][3]);
					inContentSave[i] = unescape(dataItem[i][4]);
					idArraySave[i] = dataItem[i][5];
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
