/*
 * Shows the outer month-calendar screen, with a header for today's date, year.month, a
 * NongLi-derived text, the weekday and today's meeting count, above a ViewPager of
 * CreateCalendarMonth pages. onCreateView first writes an access log record, then picks where the
 * meeting count comes from. It uses the cached Util.todayMeetingNum when it is not negative, a
 * server request when the network is up, and otherwise a DB lookup followed by reading
 * Util.todayMeetingNum again. The pager holds 1000 pages and starts at 500, and its pages move it
 * through operateCallback. A SharedPreferences flag opens the guide page only on the first visit.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.month;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.activity.GuidePageActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.db.DB;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.NongLi;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  日历最外层界面（界面包含监听时间，向服务器请求数据）
 */
public class FragmentMonth extends Fragment{
    /**
     * This SharedPreferences file holds the hasInMonth flag that decides whether the guide page is
     * shown.
     */
    public static final String PREFS_NAME = "CURRENT_USER_INFO";
    /**
     * The tag is passed to HttpRequest along with each meeting-list request.
     */
    private final String TAG = FragmentMonth.class.getSimpleName();
    private ViewPager viewPager;
    private TextView tv_month_hao;
    private TextView tv_month_huiyiNum;

    private TextView tv_nianyue;
    private TextView tv_xingqi;

    /**
     * Returns a new fragment with no arguments; nothing here reads a Bundle from it.
     */
    public static FragmentMonth getInstance() {
        FragmentMonth fragmentMonth = new FragmentMonth();
        return fragmentMonth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_mc_fragment_month, container, false);
        recordLogMonth();
        // The count view is looked up here because setMeetingNum may run before setCurrentDay does
        // its own lookup of the same view.
        tv_month_huiyiNum = (TextView) view.findViewById(R.id.tv_month_huiyiNum);
        //今日会议数：优先用缓存值，否则联网请求，无网络时从本地数据库读取
        if (Util.todayMeetingNum >= 0) {
            setMeetingNum(Util.todayMeetingNum);
        } else {
           if(Util.isNetworkAvailable(getActivity())){
               // The request is asynchronous, so the count appears only when onResult receives a
               // successful response. Until then the view keeps its layout text.
               searchTask();
           }else{
              // In the offline branch, setMeetingNum reads Util.todayMeetingNum after the lookup,
              // so the number shown is whatever value that field holds at that point.
              DB tempDB = new DB(getActivity());
              tempDB.select_Table_CALENDAR_MONTH_WEEK_Num(LoginUserInfo.getLoginUserInfoInstance().getUserId(),
                      (Calendar) Calendar.getInstance().clone());
               setMeetingNum(Util.todayMeetingNum);
           }
        }
        //显示当前时间
        setCurrentDay(view);
        //月界面的viewpager
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // Starting at index 500 of 0..999 leaves 500 pages to swipe back and 499 forward. Each
        // page receives its index as PAGE.
        viewPager.setCurrentItem(500);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //新手引导界面
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        // The default of false makes the very first visit open the guide.
        boolean hasIn = settings.getBoolean("hasInMonth", false);
        if(!hasIn){
            Intent intent = new Intent(getActivity(),GuidePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("guidePage","2");
            intent.putExtras(bundle);
            //首次加载进入引导页面
            SharedPreferences.Editor editor = settings.edit();
            // The flag is committed with commit before startActivity, so the guide is shown only
            // once even if the user leaves it straight away.
            editor.putBoolean("hasInMonth", true);
            editor.commit();
            startActivity(intent);
        }

        return view;
    }


    private void setCurrentDay(View view) {
        tv_month_hao = (TextView) view.findViewById(R.id.tv_month_hao);
        tv_month_hao.setTextColor(Color.RED);
        tv_nianyue = (TextView) view.findViewById(R.id.tv_nianyue);
        tv_month_huiyiNum = (TextView) view.findViewById(R.id.tv_month_huiyiNum);
        tv_month_huiyiNum.setTextColor(Color.RED);
        tv_xingqi = (TextView) view.findViewById(R.id.tv_xingqi);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the usual month number; for example,
        // March's value 2 becomes 3.
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DATE);

        System.out.println(year + "年" + month + "月" + date + "日");

        Calendar c1 = Calendar.getInstance();
        try {
            // Rebuilds the date from the text year+"年"+month+"月"+date+"日" using
            // NongLi.chineseDateFormat. If parsing fails, c1 keeps the current time from
            // getInstance, so NongLi still receives today.
            c1.setTime(NongLi.chineseDateFormat.parse(year + "年" + month + "月" + date + "日"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        NongLi nongLi = new NongLi(c1);
        // Drops the first five characters of nongLi.toString() and shows the rest. This throws if
        // the string is shorter than five characters.
        String yinli = nongLi.toString().substring(5, nongLi.toString().length());
        System.out.println("c.get(Calendar.DAY_OF_WEEK)-------->" + c.get(Calendar.DAY_OF_WEEK));
        String xingqi = "";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 maps it onto
        // 0..6. For example, Wednesday gives 4, then 3, then 星期三.
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 0) {
            xingqi = "星期天";
        }

        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 1) {
            xingqi = "星期一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 2) {
            xingqi = "星期二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 3) {
            xingqi = "星期三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 4) {
            xingqi = "星期四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 5) {
            xingqi = "星期五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) - 1 == 6) {
            xingqi = "星期六";
        }

        tv_month_hao.setText(date + "");
        // Neither part is zero-padded, so a March date shows as the year followed by ".3".
        tv_nianyue.setText(year + "." + month);
        tv_xingqi.setText(yinli + "    " + xingqi);
    }

    private void searchTask() {
        String url = "OBUMeeting/GetMeetingList";
        HttpRequest.getInstance().post(getActivity(), url, PackageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResult(JSONObject result) {
                // A null result leaves the count unchanged.
                if (result == null) {
                    System.out.println("没有数据");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // On SUCCESS 1, the count is the length of the DATA array. Any other
                        // SUCCESS value, a missing key or a JSONException leaves the shown count
                        // as it was.
                        if (jsonObject.getInt("SUCCESS") == 1) {
                            JSONArray dateInfo = jsonObject.getJSONArray("DATA");
                            setMeetingNum(dateInfo.length());
                        } else if (jsonObject.getInt("SUCCESS") == 0) {
                            String errorMsg = jsonObject.getString("ERROR_MSG");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Both the cached path and the network path go through this method, so it is the only place
     * the count text is set after the view is built.
     */
    protected void setMeetingNum(int length) {
        tv_month_huiyiNum.setText(Integer.toString(length));

    }

    //封装请求参数：当前用户信息，开始和结束日期均为今天
    private JSONObject PackageParameter() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
            jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
            jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
            Calendar tempStartCalendar = (Calendar) Calendar.getInstance().clone();
            // Month and day are not zero-padded, so the fifth of March gives year-3-5. startDate
            // and endDate use the same string, so the requested range is a single day.
            String startStr = tempStartCalendar.get(Calendar.YEAR) + "-" + (tempStartCalendar.get(Calendar.MONTH) + 1) + "-" + tempStartCalendar.get(Calendar.DATE);
            jsonObject.put("startDate", startStr);
            jsonObject.put("endDate", startStr);
            System.out.println("结果的请求开始时间： " + startStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * FragmentStatePagerAdapter builds pages through getItem as they are needed. The callback is
     * attached inside getItem, so every page it creates can move the pager.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            CreateCalendarMonth fragment = new CreateCalendarMonth();
            Bundle args = new Bundle();
            args.putInt("PAGE", i);
            fragment.setArguments(args);
            fragment.setOperateCallback(operateCallback);
            return fragment;
        }

        @Override
        public int getCount() {
            // The fixed count of 1000 sets the upper bound that Next_Month checks against.
            return 1000;
        }
    }

    private CreateCalendarMonth.OperateCallback operateCallback = new CreateCalendarMonth.OperateCallback() {
        @Override
        public void Pre_Month(int position) {
            // Ignores negative positions; for example, page 0 asking for the previous month passes
            // -1 and nothing happens.
            if (position >= 0) {
                viewPager.setCurrentItem(position);
            }
        }

        @Override
        public void Next_Month(int position) {
            // Ignores positions past the last index; for example, page 999 asking for the next
            // month passes 1000, which equals getCount, so the pager stays where it is.
            if (position < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(position);
            }
        }
    };



    /**
     * 进入月主界面记录日志
     */
    private void recordLogMonth() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String operDate =df.format(new Date());
        String operUserId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operModule = "003";
        String operKeyID = operUserId;
        String operType = "076";
        String device = "003";
        String deviceDetail = Util.acquireDeviceDetail();
        // If the version lookup fails, appVersion stays empty and the log record is still written.
        String appVersion = "";
        try {
            appVersion = Util.getVersionName(getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String comment = "";
        OBUMeetingLog obuMeetingLog = new OBUMeetingLog(operDate, operUserId, operModule, operKeyID, operType, device,deviceDetail,appVersion, comment);
        // The DAO is given the application context rather than the activity.
        OBUMeetingDaoImpl obuMeetingDao = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
        obuMeetingDao.addLog(obuMeetingLog);
    }
}
