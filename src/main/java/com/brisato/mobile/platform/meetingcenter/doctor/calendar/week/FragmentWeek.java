/*
 * Shows the week calendar screen: a header with today's date, its NongLi text, its weekday and
 * today's meeting count, above a pager of CreateCalendarWeek pages. onCreateView logs the visit
 * and takes the count from a cached value, a server query or the local database. It then builds
 * the header and the pager, and opens a guide screen on the first visit. Week pages move the pager
 * through operateCallback, which checks the requested index against the pager's bounds.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.week;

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
 * week calendar
 */
@SuppressWarnings("deprecation")
public class FragmentWeek extends Fragment {

    private final String TAG = FragmentWeek.class.getSimpleName();
    private ViewPager viewPager;
    private TextView tv_month_hao, tv_xingqi, tv_nianyue, tv_month_huiyiNum;

    public static final String PREFS_NAME = "CURRENT_USER_INFO";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_mc_fragment_week, container, false);
        // Writes a visit log entry each time the view is created.
        recordLogWeek();

        // Looked up here because setMeetingNum needs it before setCurrentDay runs below.
        tv_month_huiyiNum = (TextView) view.findViewById(R.id.tv_month_huiyiNum);
        // A negative Util.todayMeetingNum means there is no cached count; zero and above are shown
        // directly.
        if (Util.todayMeetingNum >= 0) {
            setMeetingNum(Util.todayMeetingNum);
        } else {

            if (Util.isNetworkAvailable(getActivity())) {
                // When online, the label is filled later, when the request returns.
                searchTask();
            } else {

                DB tempDB = new DB(getActivity());
                tempDB.select_Table_CALENDAR_MONTH_WEEK_Num(LoginUserInfo.getLoginUserInfoInstance().getUserId(),
                        (Calendar) Calendar.getInstance().clone());

                // Shows whatever Util.todayMeetingNum holds after the database query; if it is
                // still negative, that negative number is what gets displayed.
                setMeetingNum(Util.todayMeetingNum);

            }

        }

        // Must run before the adapter is set, because this call is what looks up viewPager.
        setCurrentDay(view);
        ScreenSlidePagerAdapter screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(screenSlidePagerAdapter);
        // Starting in the middle of the 1000 pages leaves about 500 weeks to swipe in each
        // direction.
        viewPager.setCurrentItem(500);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Mode 0 keeps the preferences private to the app.
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = null;

        boolean hasIn = settings.getBoolean("hasInWeek", false);
        // The flag is committed before the guide starts, so the guide opens only on the first
        // creation for these preferences, even if the user leaves the guide early.
        if (!hasIn) {

            Intent intent = new Intent(getActivity(), GuidePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("guidePage", "1");
            intent.putExtras(bundle);
            editor = settings.edit();
            editor.putBoolean("hasInWeek", true);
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
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int date = c.get(Calendar.DAY_OF_MONTH);
        System.out.println(year + "年" + month + "月" + date + "日");
        Calendar c1 = Calendar.getInstance();
        try {
            // Today is formatted as year年month月day日 and parsed back with NongLi's date format; if
            // parsing fails, c1 keeps the current time.
            c1.setTime(NongLi.chineseDateFormat.parse(year + "年" + month + "月" + date + "日"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        NongLi nongLi = new NongLi(c1);
        // Drops the first five characters of NongLi's text; that text must be at least five
        // characters long or substring throws.
        String yinli = nongLi.toString().substring(5, nongLi.toString().length());
        System.out.println("c.get(Calendar.DAY_OF_WEEK)-------->" + c.get(Calendar.DAY_OF_WEEK));
        String xingqi = "";
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus 1 gives 0 to 6; Wednesday is
        // 4, which gives 3 and 星期三.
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
        // The month is not zero-padded, so March shows as year.3.
        tv_nianyue.setText(year + "." + month);
        tv_xingqi.setText(yinli + "    " + xingqi);
    }

    private CreateCalendarWeek.OperateCallback operateCallback = new CreateCalendarWeek.OperateCallback() {

        @Override
        public void Pre_Week(int j) {
            // Ignores requests before the first page.
            if (j >= 0)
                viewPager.setCurrentItem(j);
        }

        @Override
        public void Next_Week(int j) {
            // Ignores requests past the last of the 1000 pages.
            if (j < viewPager.getAdapter().getCount())
                viewPager.setCurrentItem(j);
        }
    };

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A new page is built for each position, and PAGE carries that pager position to it.
            Fragment fragment = new CreateCalendarWeek();
            Bundle args = new Bundle();
            args.putInt("PAGE", position);
            fragment.setArguments(args);

            ((CreateCalendarWeek) fragment).setOperateCallback(operateCallback);
            return fragment;
        }

        @Override
        public int getCount() {
            // A fixed page count that bounds both swiping and operateCallback.
            return 1000;
        }
    }

    private void searchTask() {
        String url = "OBUMeeting/GetMeetingList";

        HttpRequest.getInstance().post(getActivity(), url, PackageParameter(), true, TAG,
                new HttpRequestCallback<JSONObject>() {

                    @Override
                    public void onResult(JSONObject result) {

                        if (result == null) {

                            System.out.println("没有数据");

                        } else { // 解析数据

                            try {

                                // The result is parsed again from its text into a new object
                                // before any field is read.
                                JSONObject jsonObject = new JSONObject(result.toString());
                                // SUCCESS 1 means DATA holds the meetings returned for today's
                                // range, and its length is the count shown; SUCCESS 0 reads
                                // ERROR_MSG but shows nothing; a null result, any other value or a
                                // request error leaves the label as it was.
                                if (jsonObject.getInt("SUCCESS") == 1) {

                                    JSONArray dateInfo = new JSONArray();
                                    dateInfo = jsonObject.getJSONArray("DATA");
                                    setMeetingNum(dateInfo.length());

                                } else if (jsonObject.getInt("SUCCESS") == 0) {
                                    String msg = jsonObject.getString("ERROR_MSG");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }

    protected void setMeetingNum(int length) {
        tv_month_huiyiNum.setText(Integer.toString(length));

    }

    private JSONObject PackageParameter() {

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
            jsonObject.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
            jsonObject.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());

            // Start and end are both today, so the query covers a single day; the string is
            // year-month-day without padding, with the 0-based MONTH shifted up by one, so January
            // 5th becomes year-1-5.
            Calendar tempStartCalendar = (Calendar) Calendar.getInstance().clone();

            String startStr = tempStartCalendar.get(Calendar.YEAR) + "-" + (tempStartCalendar.get(Calendar.MONTH) + 1)
                    + "-" + tempStartCalendar.get(Calendar.DATE);
            jsonObject.put("startDate", startStr);
            jsonObject.put("endDate", startStr);
            System.out.println("结果的请求开始时间： " + startStr);
        } catch (Exception e) {
            // Any failure is printed, and the partly filled object is still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }

    private void recordLogWeek() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String operDate = df.format(new Date());

        String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operFun = "003";
        // The user id serves as both the acting user and the record key of this entry.
        String operKeyId = userId;
        String operType = "076";
        String deviceCode = "003";
        String deviceDetail = Util.acquireDeviceDetail();
        // Stays empty if the package lookup fails.
        String version = "";
        try {
            version = Util.getVersionName(getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String operComment = "";

        OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode,
                deviceDetail, version, operComment);

        // Uses the application context, so the DAO is not given the Activity.
        OBUMeetingDaoImpl logDaoImpl = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
        // 记录日志信息
        logDaoImpl.addLog(log);
    }

}
