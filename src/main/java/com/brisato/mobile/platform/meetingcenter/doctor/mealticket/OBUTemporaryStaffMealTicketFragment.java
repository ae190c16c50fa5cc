/*
 * Shows the meal-ticket list for temporary staff of a meeting and lets the operator mark a
 * person's ticket as received. searchTask posts to "OBUMeeting/GetMealTicketSignList". A success
 * keeps only user type "003" rows and saves them locally. A network error reloads the saved rows
 * instead. Both paths mark as received anyone found in the cached sign-in records, then rebuild a
 * pinyin-sorted list with single-letter header rows and an A–Z side index that jumps to those
 * headers. A tap on an unclaimed row or a scanned QR code opens ConfirmDialog. Confirming writes a
 * cached sign-in record and rebuilds the list.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.mealticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.code.scan.OBUCaptureActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.contacts.PinyinUtils;
import com.brisato.mobile.platform.meetingcenter.doctor.db.CachedSigninStaffDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.MealTicketStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.db.MealTicketStaffDao;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.signin.CachedSiginStaff;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;
import com.brisato.mobile.platform.meetingcenter.zidingyi.CustomLinearLayout;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBUTemporaryStaffMealTicketFragment extends Fragment {

    private final String TAG = "TemporaryStaffMealTicketFragment";
    private PullToRefreshListView mListView;
    /**
     * Request code for the scan activity; onActivityResult handles only this code.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    // 用于说明下拉刷新动作已经完成了
    private static final int COMPLETE_REFRESH = 0;
    /**
     * Meeting and sub-meeting ids scope the local database queries and the cached sign-in records.
     * They are set by newInstance arguments or by setMeetingId.
     */
    private String mMeetingId;
    private String mSubMeetingId;
    private CustomLinearLayout mLayoutIndex;
    /**
     * The 26 letters drawn in the side index. The array length also divides the index layout
     * height to get one letter's row height.
     */
    private String[] indexStr = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
            "V", "W", "X", "Y", "Z"
    };
    /**
     * Maps a letter to the position in the ordered list of the row whose username equals that
     * letter. It is rebuilt after every re-sort, and null until the first rebuild, so the touch
     * handler checks it.
     */
    private HashMap<String, Integer> mSelector;
    /**
     * The adapter reads mOrderedReservationStaffList directly, so that list must be rebuilt before
     * notifyDataSetChanged.
     */
    private ListViewAdapter mAdapter = new ListViewAdapter();
    /**
     * Pixel height of one index letter. It is 0 until the onResume task measures the index layout,
     * and is used both to lay out letters and to map a touch y back to a letter.
     */
    private int mHeight;
    private TextView mIndexShowTextView;
    //添加二维码扫描入口
    private TextView mScanQRCode;// 二维码扫描入口
    //用来显示List的选项参数列表
    private List<MealTicketStaff> mReservationStaffList = new ArrayList<MealTicketStaff>();
    //用来排序之后的数据
    private List<MealTicketStaff> mOrderedReservationStaffList = new ArrayList<MealTicketStaff>();

    /**
     * Sets the ids directly. onCreate overwrites them when the fragment has arguments, so this
     * only sticks for instances created without newInstance.
     */
    public void setMeetingId(String meetingId, String subMeetingId) {
        this.mMeetingId = meetingId;
        this.mSubMeetingId = subMeetingId;
    }

    /**
     * Lets the host force a fresh server fetch, the same path a pull-to-refresh takes.
     */
    public void update() {
        searchTask();
    }

    /**
     * Puts the ids in the argument Bundle so onCreate can restore them when the framework
     * re-creates the fragment.
     */
    public static OBUTemporaryStaffMealTicketFragment newInstance(String meetingId, String subMeetingId) {
        OBUTemporaryStaffMealTicketFragment fragment = new OBUTemporaryStaffMealTicketFragment();
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        args.putString("subMeetingId", subMeetingId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor for the framework to re-create them; state
     * comes back through getArguments.
     */
    public OBUTemporaryStaffMealTicketFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Argument values take precedence over anything passed earlier through setMeetingId.
        if (getArguments() != null) {
            mMeetingId = getArguments().getString("meetingId");
            mSubMeetingId = getArguments().getString("subMeetingId");
        }
        //添加二维码扫描入口
        if(null == mScanQRCode){
            // The scan entry is a view in the host activity's layout, not in this fragment's
            // layout. The activity's content view must already hold tv_addtional_function when
            // onCreate runs.
            mScanQRCode = (TextView) getActivity().findViewById(R.id.tv_addtional_function);
            Drawable img = getResources().getDrawable(R.drawable.mp_mc_scan_qrcode);
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to the drawable's intrinsic size first.
            img.setBounds(0,0,img.getIntrinsicWidth(),img.getIntrinsicHeight());
            mScanQRCode.setCompoundDrawables(img, null, null, null);
            mScanQRCode.setText("     ");
            mScanQRCode.setVisibility(View.VISIBLE);
            mScanQRCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The scan activity gets the meeting ids and a "mealticket" position tag. Its
                    // result comes back to onActivityResult under SCANNIN_GREQUEST_CODE.
                    Intent i = new Intent();
                    i.putExtra("position", "mealticket");
                    i.putExtra("meetingId", mMeetingId);
                    i.putExtra("subMeetingId", mSubMeetingId);
                    i.setClass(getActivity(), OBUCaptureActivity.class);
                    startActivityForResult(i, SCANNIN_GREQUEST_CODE);
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.obu_mp_mc_temporarystaff_mealticket, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.mealticket_temportartstaff_listview);
        // Only pulling from the top is enabled, matching the PULL_FROM_START check in onRefresh.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fast double taps are ignored. The click position counts the pull-to-refresh
                // header view, so subtracting 1 gives the index into mOrderedReservationStaffList.
                // Rows whose pinyin name is empty are not acted on.
                if (!Util.isFastDoubleClick()) {
                    //parent 是ListView本身,view就是传过来的item
                    int pos = position - 1;
                    //if list item contains data,i can click its.
                    if (!"".equals(mOrderedReservationStaffList.get(pos).getPinyinName())) {
                        // A receive flag of "1" means the ticket is already received, so no dialog
                        // opens for that person.
                        if (!"1".equals(mOrderedReservationStaffList.get(pos).getReceiveFlag())) {
                            String name = mOrderedReservationStaffList.get(pos).getMealticketUsername();
                            String user_id = mOrderedReservationStaffList.get(pos).getMealticketUserId();
                            String user_type = mOrderedReservationStaffList.get(pos).getMealticketUserType();
                            String department = mOrderedReservationStaffList.get(pos).getCompany();
                            // Html.fromHtml turns the font tag into a span, so the person's name
                            // shows in red in the dialog message.
                            Spanned msg = Html.fromHtml("确定将 <font color=\"red\">" + name + "</font> 已领餐券状态？");
                            ConfirmDialog dialog = new ConfirmDialog(msg, user_id, user_type, name, department);
                            // ConfirmDialog's OK button calls back into this fragment through
                            // getTargetFragment, so the target must be set before show.
                            dialog.setTargetFragment(OBUTemporaryStaffMealTicketFragment.this, 0);
                            // The back key and outside taps won't close the dialog; only its two
                            // buttons do.
                            dialog.setCancelable(false);
                            dialog.show(getFragmentManager(), "MealTicketConfirmDialogFragment");
                        }
                    }
                }
            }
        });
        //设置下来刷新选项，并将更新结果显示在Label中
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Formats the current time as date plus time, abbreviated, and shows it as the
                // header's last-updated text.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Do work to refresh the list here.
                PullToRefreshBase.Mode mode = refreshView.getCurrentMode();
                // Only a pull from the start re-fetches; the mode set in onCreateView makes this
                // the only mode that reaches here.
                if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {
                    searchTask();
                }
            }
        });
        //右侧字母索引的布局
        mLayoutIndex = (CustomLinearLayout) view.findViewById(R.id.layout_index);
        // 底色设置透明
        mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
        //右侧字母索引
        mIndexShowTextView = (TextView) view.findViewById(R.id.tv_show);
        // The large letter bubble stays hidden until the side index is touched.
        mIndexShowTextView.setVisibility(View.GONE);
        //下载标识列表书数据
        searchTask();
        return view;

    }

    @Override
    public void onStart() {
        // Builds the index letters with the current mHeight. On first start this can still be 0,
        // and the onResume task rebuilds them once a real height is known.
        super.onStart();
        // 添加右侧字母索引
        getIndexView();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the scan result. Any other request code, or a result other than RESULT_OK,
        // is ignored.
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // The scan activity returns its text inside a Bundle extra named "bundle",
                    // under key "result".
                    Bundle bundle = data.getBundleExtra("bundle");
                    String scanResult = bundle.getString("result");
                    String user_id;
                    String user_type;
                    String name;
                    String department;
                    try {
                        // The scanned text must be a JSON object with userId, userType, userName
                        // and userUnit. A missing key or non-JSON text throws JSONException, and
                        // no dialog is shown.
                        JSONObject jsonObject = new JSONObject(scanResult);
                        user_id = jsonObject.getString("userId");
                        user_type = jsonObject.getString("userType");
                        name = jsonObject.getString("userName");
                        department = jsonObject.getString("userUnit");
                        Spanned msg = Html.fromHtml("确定将 <font color=\"red\">" + name + "</font> 已领餐券状态？");
                        ConfirmDialog dialog = new ConfirmDialog(msg, user_id, user_type, name, department);
                        dialog.setTargetFragment(OBUTemporaryStaffMealTicketFragment.this, 0);
                        dialog.setCancelable(false);
                        dialog.show(getFragmentManager(), "MealTicketConfirmDialogFragment");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // The index layout's height isn't known right after inflation, so a background task waits
        // for it before the letters are laid out again with a real row height.
        super.onResume();
        // //异步处理，需要找到一个固定的值不能一直为0
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Integer doInBackground(Void... params) {
                boolean result = true;
                while (result) {
                    // The task polls repeatedly, with no pause, until the layout reports a nonzero
                    // height. For example, a 520 px tall layout gives 520 / 26 = 20 px per letter.
                    mHeight = mLayoutIndex.getWidgetHeight() / indexStr.length;
                    if (mHeight != 0) {
                        return mHeight;
                    }
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer height) {
                // Runs on the main thread, so the index views can be rebuilt here with the
                // measured mHeight.
                if (height != 0) {
                    getIndexView();
                }
            }
        }.execute();

    }

    /**
     * meal ticket sign list data search
     */
    private void searchTask() {
        // The server path is relative; HttpRequest posts the packageParameter body, with
        // "TemporaryStaffMealTicketFragment" passed as the request tag.
        String getListUrl = "OBUMeeting/GetMealTicketSignList";
        HttpRequest.getInstance().post(getActivity(), getListUrl, packageParameter(), true, "TemporaryStaffMealTicketFragment",
                new HttpRequestCallback<JSONObject>() {
                    @Override
                    public void onResult(JSONObject response) {
                        // Only a non-null response is parsed and ends the refresh animation.
                        if (response == null) {
                            System.out.println("没有返回数据");
                        } else {
                            parseSearchDataList(response.toString());
                            mListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the list is rebuilt from the local database. The
                        // refresh animation is then stopped through mHandler.
                        getLoadedData();
                        mHandler.sendEmptyMessage(COMPLETE_REFRESH);
                    }
                }
        );
    }


    /**
     * Builds the request body from the logged-in user. The "password" field carries the engine id,
     * and the meeting id comes from LoginUserInfo rather than from mMeetingId.
     */
    private JSONObject packageParameter() {
        JSONObject request = new JSONObject();
        try {
            request.put("userId", LoginUserInfo.getLoginUserInfoInstance().getUserId());
            request.put("password", LoginUserInfo.getLoginUserInfoInstance().getEngineId());
            request.put("userType", LoginUserInfo.getLoginUserInfoInstance().getUserType());
            request.put("meetingId", LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
        } catch (Exception jsone) {
            try {
                jsone.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return request;
    }

    //餐券信息设置
    private void parseSearchDataList(String jsondata) {
        try {
            JSONObject jsonMealTicket = new JSONObject(jsondata);
            // SUCCESS is a numeric string: 1 rebuilds the list, 0 shows ERROR_MSG in a toast, and
            // any other value changes nothing.
            String success = jsonMealTicket.getString("SUCCESS");
            int isOK = Integer.parseInt(success);
            if (isOK == 1) {
                // Both lists are cleared before parsing. A JSONException from a row missing a key
                // leaves them partly filled and skips the adapter update below.
                mReservationStaffList.clear();
                mOrderedReservationStaffList.clear();
                // 数据data的jsonarray集合
                JSONArray staffJsonArray = jsonMealTicket.getJSONArray("DATA");
                for (int i = 0; i < staffJsonArray.length(); i++) {
                    MealTicketStaff staff = new MealTicketStaff();
                    // opt returns the element without a type check, so the cast assumes each DATA
                    // element is a JSON object.
                    JSONObject temp = (JSONObject) staffJsonArray.opt(i);
                    String id = temp.getString("ID");
                    String user_id = temp.getString("USER_ID");
                    String user_nm = temp.getString("USER_NM");
                    String user_type = temp.getString("USER_TYPE");
                    String sign_flag = temp.getString("RECEIVE_FLAG");
                    String record_date = temp.getString("RECORD_DATE");
                    String company = temp.getString("COMPANY");
                    //临时员工类型为003
                    if ("003".equals(user_type)) {
                        // Only user type "003" rows are kept. The pinyin name starts empty and is
                        // filled in later by sortIndex.
                        staff.setMealticketId(id);
                        staff.setUserId(LoginUserInfo.getLoginUserInfoInstance().getUserId());
                        staff.setMeetingId(mMeetingId);
                        staff.setSubMeetingId(mSubMeetingId);
                        staff.setReceiveFlag(sign_flag);
                        staff.setMealticketUserId(user_id);
                        staff.setMealticketUserType(user_type);
                        staff.setMealticketUsername(user_nm);
                        staff.setPinyinName("");
                        staff.setRecordDate(record_date);
                        staff.setCompany(company);
                        mReservationStaffList.add(staff);
                    }
                }
                // 更新本地餐券人员列表数据
                try {
                    // The rows are saved to the database before the cached sign-in overlay below,
                    // so the stored copy keeps the server's receive flags.
                    MealTicketStaffDao.getInstance(getActivity()).updatTempMealTicketStaffs(mReservationStaffList);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                //根据缓存签到数据更新领取状态
                List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity())
                        .findAllMealTicketStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);
                // A cached sign-in record with the same user id and user type marks the row
                // received ("1"), even when the server sent "0".
                for (int i = 0; i < mReservationStaffList.size(); i++) {
                    for (int j = 0; j < cachedSiginStaffs.size(); j++) {
                        if (mReservationStaffList.get(i).getMealticketUserId().equals(cachedSiginStaffs.get(j).getSigninUserId()) &&
                                mReservationStaffList.get(i).getMealticketUserType().equals(cachedSiginStaffs.get(j).getSigninUserType())) {
                            mReservationStaffList.get(i).setReceiveFlag("1");
                        }
                    }
                }
                //进行拼音排序
                String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
                // sortIndex returns letters and pinyin keys in one sorted array; sortList turns
                // that array into display rows, with a header row wherever a one-character letter
                // appears.
                sortList(mOrderedPinyinNames, mReservationStaffList);
                // 动态获取标识索引
                mSelector = new HashMap<String, Integer>();
                // For each letter, scans the ordered list for a row whose username equals the
                // letter. If several match, the last match's position is kept because put
                // overwrites.
                for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
                    for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
                        if (mOrderedReservationStaffList.get(i).getMealticketUsername().equals(indexStr[j])) {
                            mSelector.put(indexStr[j], i);
                        }
                    }
                }
//              更新成功后将数据添加到ListView
                mListView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            } else if (isOK == 0) {
                // A failure leaves the current list and adapter untouched and only shows the
                // server's message.
                String error_msg = jsonMealTicket.getString("ERROR_MSG");
                Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts density-independent pixels to pixels with the screen's display metrics; for
     * example, 10 dip at density 2.0 gives 20.
     */
    private int dp2px(int dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }

    /**
     * 右侧索引显示
     */
    public void getIndexView() {
        // Every letter gets the same height mHeight, so letter i spans y from i*mHeight to
        // (i+1)*mHeight. The touch handler relies on this to map y back to a letter.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mHeight);
        mLayoutIndex.removeAllViews();
        // Old letters are removed first, so repeated calls from onStart and onResume don't stack
        // duplicates. Each pass sets the same touch listener on the whole layout.
        for (int i = 0; i < indexStr.length; i++) {
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(params);
            tv.setText(indexStr[i]);
            tv.setTextSize(12);
            tv.setPadding(10, 0, 10, 0);
            // 加入布局
            mLayoutIndex.addView(tv);
            // 添加监听
            mLayoutIndex.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 取y坐标
                    float y = event.getY();
                    // 计算位置,对应的item索引
                    int index = (int) (y / mHeight);
                    // Maps the touch y to a letter by integer division. For example, y = 95 with
                    // mHeight 20 gives index 4, which is "E". Positions past the last letter fall
                    // outside the range and don't jump.
                    if (index > -1 && index < indexStr.length) {
                        // 取值区
                        String key = indexStr[index];
                        // 安全性
                        if (mSelector != null && mSelector.containsKey(key)) {
                            // Letters with no header row in the list are absent from mSelector, so
                            // touching them neither scrolls nor shows the bubble.
                            int pos = mSelector.get(key);
                            // 跳转到响应位置
                            if (mListView.getRefreshableView().getHeaderViewsCount() > 0) {
                                // setSelectionFromTop counts the list's header views, so their
                                // number is added to the ordered-list position to land on the
                                // right row.
                                mListView.getRefreshableView().setSelectionFromTop(
                                        mListView.getRefreshableView().getHeaderViewsCount() + pos, 0);
                            } else {
                                mListView.getRefreshableView().setSelectionFromTop(pos, 0);
                            }
                            // 显示当前字母
                            mIndexShowTextView.setVisibility(View.VISIBLE);
                            mIndexShowTextView.setText(indexStr[index]);
                        }
                    }

                    // Pressing darkens the index column. Lifting restores the transparent
                    // background and hides the letter bubble.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 改变背景
                            mLayoutIndex.setBackgroundColor(Color.parseColor("#606060"));
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            // 改变背景
                            mLayoutIndex.setBackgroundColor(Color.parseColor("#00ffffff"));
                            mIndexShowTextView.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }

                    // Consuming every event keeps the MOVE and UP events coming, so dragging along
                    // the column keeps jumping between letters.
                    return true;
                }
            });
        }
    }

    /**
     * Returns an array that starts with one uppercase letter per distinct first character (from
     * PinyinUtils.getIndexCharacter), then one pinyin key per staff row. The whole array is sorted
     * case-insensitively. The TreeSet drops duplicate letters, so two people whose names start
     * with the same character add one letter.
     */
    public String[] sortIndex(List<MealTicketStaff> staffJsonArray) {
        TreeSet<String> indexSet = new TreeSet<>();
        for (MealTicketStaff mMealTicketStaff : staffJsonArray) {
            String firstName = mMealTicketStaff.getMealticketUsername().substring(0, 1);//获取首字母
            String pinyin = String.valueOf(PinyinUtils.getIndexCharacter(firstName));
            indexSet.add(pinyin.toUpperCase());
        }

        // Sized for every distinct letter plus one key per staff member, so the arraycopy below
        // fills it exactly.
        String[] indexs = new String[staffJsonArray.size() + indexSet.size()];

        int i = 0;
        for (String string : indexSet) {
            indexs[i] = string;
            i++;
        }
        String[] allNames = new String[staffJsonArray.size()];
        // 转换拼音
        for (int j = 0; j < staffJsonArray.size(); j++) {
            // Each row's pinyin name is the pinyin of its username plus its user id. Two people
            // with the same name but different ids get different keys. The array entry is
            // convertName2Pinyin applied to that pinyin name.
            staffJsonArray.get(j).setPinyinName(PinyinUtils.convertName2Pinyin(staffJsonArray.get(j).getMealticketUsername().toString()) + staffJsonArray.get(j).getMealticketUserId());
            allNames[j] = PinyinUtils.convertName2Pinyin(staffJsonArray.get(j).getPinyinName());
        }
        //将pinyin和字母合并
        System.arraycopy(allNames, 0, indexs, indexSet.size(), allNames.length);
        // Case-insensitive order puts a letter such as "W" before every key starting with w or W,
        // because a shorter prefix sorts first. This places each header just above its names.
        Arrays.sort(indexs, String.CASE_INSENSITIVE_ORDER);
        return indexs;
    }

    /**
     * 名单排序
     *
     * @param allNames              完整的list名字排序
     * @param mReservationStaffList list
     */
    private void sortList(String[] allNames, List<MealTicketStaff> mReservationStaffList) {
        //先把之前的排序列表数据清除掉，再添加排序完成后的数据
        mOrderedReservationStaffList.clear();
        // Walks the sorted array in order. A one-character entry becomes a header row, and any
        // other entry copies every staff row whose pinyin name equals it, so the ordered list
        // follows the sorted array.
        for (int i = 0; i < allNames.length; i++) {
            //if allname's name length = 1,insert it to list
            if (1 == allNames[i].length()) {
                // Header rows are built from the letter alone. The adapter draws them as headers
                // when their user id is empty, and mSelector finds them by a username equal to the
                // letter.
                mOrderedReservationStaffList.add(new MealTicketStaff(allNames[i]));
            } else {
                //if allname equal pinyinname , insert it to list
                for (int j = 0; j < mReservationStaffList.size(); j++) {
                    MealTicketStaff staff = null;
                    // Each match is copied into a new MealTicketStaff with the same field values.
                    if (allNames[i].equals(mReservationStaffList.get(j).getPinyinName())) {
                        staff = new MealTicketStaff(mReservationStaffList.get(j).getId(), mReservationStaffList.get(j).getMealticketId(), mReservationStaffList.get(j).getUserId(),
                                mReservationStaffList.get(j).getMeetingId(), mReservationStaffList.get(j).getSubMeetingId(), mReservationStaffList.get(j).getReceiveFlag(),
                                mReservationStaffList.get(j).getMealticketUserId(), mReservationStaffList.get(j).getMealticketUserType(),
                                mReservationStaffList.get(j).getMealticketUsername(), mReservationStaffList.get(j).getPinyinName(),
                                mReservationStaffList.get(j).getRecordDate(), mReservationStaffList.get(j).getCompany());
                        mOrderedReservationStaffList.add(staff);
                    }
                }
            }
        }
    }

    /**
     * 更新餐券领取信息
     */
    public static class ConfirmDialog extends DialogFragment {

        /**
         * The message and user details are read from the argument Bundle in onCreateDialog, so
         * they survive the dialog being re-created.
         */
        private Spanned mMessage;

        private String mUserId;

        private String mUserType;

        private String mName;

        private String mDepartment;

        /**
         * Needed by the framework to re-create the dialog; the Bundle from the other constructor
         * then supplies the values.
         */
        public ConfirmDialog() {
        }

        /**
         * Stores everything as arguments rather than fields, so a re-created dialog built through
         * the no-argument constructor still has them.
         */
        public ConfirmDialog(Spanned message, String user_id, String user_type, String name, String department) {
            Bundle args = new Bundle();
            args.putCharSequence("message", message);
            args.putString("userId", user_id);
            args.putString("userType", user_type);
            args.putString("name", name);
            args.putString("department", department);
            setArguments(args);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            // The message was stored as a CharSequence and is cast back to Spanned to keep the red
            // name span.
            this.mMessage = (Spanned) args.getCharSequence("message");
            this.mUserId = args.getString("userId");
            this.mUserType = args.getString("userType");
            this.mName = args.getString("name");
            this.mDepartment = args.getString("department");
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.mp_mc_confirm_dialog_layout, null);
            TextView msgTextView = (TextView) view.findViewById(R.id.confirm_msg);
            msgTextView.setText(mMessage);
            view.findViewById(R.id.btn_confirm_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            view.findViewById(R.id.btn_confirm_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //本地数据更新
                    OBUTemporaryStaffMealTicketFragment host = (OBUTemporaryStaffMealTicketFragment) getTargetFragment();
                    // Writes the local received record and rebuilds the host's list.
                    // acceptMealTicket is private, but the nested class may call it. The dialog's
                    // user type is not passed on, since acceptMealTicket records type "003".
                    host.acceptMealTicket(mUserId, mName, mDepartment);
                    // acceptMealTicket has already reset the adapter, so this refreshes the same
                    // data once more before the dialog closes.
                    host.mAdapter.notifyDataSetChanged();
                    dismiss();
                }
            });
            builder.setView(view);
            return builder.create();
        }
    }

    /**
     * Lets the network error callback stop the refresh animation through a message rather than
     * calling the list directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case COMPLETE_REFRESH:
                    // The view may not have been created when the message arrives, so a null list
                    // is skipped.
                    if (mListView != null) {
                        mListView.onRefreshComplete();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 在本地记录餐券已领取，并刷新列表
     */
    private void acceptMealTicket(String user_id, String name, String department) {
        //time format
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamp for the cached record, in "yyyy-MM-dd HH:mm:ss" format and the device's local
        // time.
        String date = sDateFormat.format(new Date());
        // Records the claim under the logged-in user and this meeting and sub-meeting. A later
        // search or local load finds the same record and shows the person as received.
        CachedSiginStaff staff = new CachedSiginStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), 1, user_id, "003", name, "",
                mMeetingId, mSubMeetingId, department, date);
        new CachedSigninStaffDaoImpl(getActivity()).addSiginStaff(staff);
        // Matches by user id only and stops at the first hit, so just one row's flag changes.
        for (int i = 0; i < mReservationStaffList.size(); i++) {
            if (user_id.equals(mReservationStaffList.get(i).getMealticketUserId())) {
                mReservationStaffList.get(i).setReceiveFlag("1");
                break;
            }
        }
        //动态显示数据
        //进行拼音排序
        String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
        // Repeats the sort, header and selector rebuild from parseSearchDataList, so the new flag
        // shows and index jumps point at the rebuilt positions.
        sortList(mOrderedPinyinNames, mReservationStaffList);
        // 动态获取标识索引
        mSelector = new HashMap<String, Integer>();
        for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
            for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
                if (mOrderedReservationStaffList.get(i).getMealticketUsername().equals(indexStr[j])) {
                    mSelector.put(indexStr[j], i);
                }
            }
        }

        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Used when the server can't be reached: rebuilds both lists from the local copy saved by
     * earlier successful searches.
     */
    private void getLoadedData() {
        //first clean mReservationStaffList
        //then add the new data to mReservationStaffList
        mReservationStaffList.clear();
        //and then clean mOrderReservationList
        mOrderedReservationStaffList.clear();
        try {
            List<MealTicketStaff> staffList = MealTicketStaffDao.getInstance(getActivity())
                    .findAllTempMealTicketStaffs(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);
            // When the query returns a list, the field is replaced by that list object. A
            // SQLException or null result leaves the field as the emptied list, which gives an
            // empty display.
            if (null != staffList) {
                mReservationStaffList = staffList;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //根据缓存签到数据更新领取状态
        List<CachedSiginStaff> cachedSiginStaffs = new CachedSigninStaffDaoImpl(getActivity())
                .findAllMealTicketStaff(LoginUserInfo.getLoginUserInfoInstance().getUserId(), mMeetingId, mSubMeetingId);
        // Marks a row received when a cached sign-in record has the same user id and user type, as
        // on the server path.
        for (int i = 0; i < mReservationStaffList.size(); i++) {
            for (int j = 0; j < cachedSiginStaffs.size(); j++) {
                if (mReservationStaffList.get(i).getMealticketUserId().equals(cachedSiginStaffs.get(j).getSigninUserId())
                        && mReservationStaffList.get(i).getMealticketUserType().equals(cachedSiginStaffs.get(j).getSigninUserType())) {
                    mReservationStaffList.get(i).setReceiveFlag("1");
                }
            }
        }
        String[] mOrderedPinyinNames = sortIndex(mReservationStaffList);
        sortList(mOrderedPinyinNames, mReservationStaffList);
        // 动态获取标识索引
        mSelector = new HashMap<String, Integer>();
        for (int j = 0; j < indexStr.length; j++) {// 循环字母表，找出mOrderedReservationStaffList中对应字母的位置
            for (int i = 0; i < mOrderedReservationStaffList.size(); i++) {
                if (mOrderedReservationStaffList.get(i).getMealticketUsername().equals(indexStr[j])) {
                    mSelector.put(indexStr[j], i);
                }
            }
        }
        // Letter positions in mSelector and the adapter's rows now come from the same rebuilt
        // list.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 内部类
     * ListView的adapter使用
     **/
    class ListViewAdapter extends BaseAdapter {

        /**
         * The adapter has no data of its own; every call reads the fragment's current ordered
         * list.
         */
        @Override
        public int getCount() {
            return mOrderedReservationStaffList == null ? 0 : mOrderedReservationStaffList.size();
        }

        @Override
        public MealTicketStaff getItem(int position) {
            return mOrderedReservationStaffList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the list position serves as the id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New row views get a ViewHolder, which tags itself onto the view. Recycled views
            // already carry one, so getTag works on both paths.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mp_mc_mealticket_list_item, null);
                // ViewHolder 在构造时把自己设为 convertView 的 tag
                new ViewHolder(convertView);
            }
            holder = (ViewHolder) convertView.getTag();
            MealTicketStaff item = getItem(position);
            //if the mealticket userid is empty,the listitem is an index letter
            if (!"".equals(item.getMealticketUserId())) {
                // Rows are recycled, so the icon, company and background are set on both branches
                // to clear whatever the reused view showed last.
                holder.iv_mealticket_icon.setVisibility(View.VISIBLE);
                holder.tv_company.setVisibility(View.VISIBLE);
                holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // "0" shows the unreceived ticket icon and "1" the received one.
                if ("0".equals(item.getReceiveFlag())) {
                    holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_unreceived_ticket);
                } else if ("1".equals(item.getReceiveFlag())) {
                    holder.iv_mealticket_icon.setImageResource(R.drawable.mp_mc_received_ticket);
                }
                holder.tv_company.setText(item.getCompany());
            } else if ("".equals(item.getMealticketUserId())) {
                // An empty user id marks a letter header: no icon or company, and a grey
                // background.
                holder.iv_mealticket_icon.setVisibility(View.GONE);
                holder.tv_company.setVisibility(View.GONE);
                holder.ll_mealticket_listiem.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            holder.tv_name.setText(item.getMealticketUsername());
            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_mealticket_listiem;
            TextView tv_name;
            TextView tv_company;
            ImageView iv_mealticket_icon;

            /**
             * Looks up the row's child views once and stores itself as the view's tag for reuse in
             * getView.
             */
            public ViewHolder(View view) {
                ll_mealticket_listiem = (LinearLayout) view.findViewById(R.id.mealticket_listitem);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_company = (TextView) view.findViewById(R.id.tv_company);
                iv_mealticket_icon = (ImageView) view.findViewById(R.id.iv_mealticket_icon);
                view.setTag(this);
            }
        }
    }
}
