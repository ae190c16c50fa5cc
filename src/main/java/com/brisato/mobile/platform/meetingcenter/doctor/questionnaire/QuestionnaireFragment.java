/*
 * Shows the logged-in user's questionnaires for the current meeting as a list, fetching them from
 * the server on every resume and falling back to the local database. onCreate reads the isResult
 * flag and writes one operation-log row. onResume calls acquireQuestionnaires, which posts the
 * login details and hands the reply to parseSearchDataList; that method stores the surveys
 * locally, then reloads mQuestionnaires from the database before refreshing the adapter. On a
 * network error or a failure reply the list comes only from the database, and empty-state views
 * appear when nothing is found. isResult picks the database query, the row colouring and which
 * screen a tapped row opens.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.questionnaire;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.ShowQuestionnaireCollectionActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问卷模块
 */
public class QuestionnaireFragment extends Fragment {

    /**
     * Sent with every HTTP request made in acquireQuestionnaires.
     */
    private final String TAG = "QuestionnaireFragment";

    /**
     * The adapter is attached to this list only once a server reply or an error fallback has
     * produced data, not in onCreateView.
     */
    private ListView mListView;
    // 数据源
    private List<Questionnaire> mQuestionnaires;
    // 适配器
    private ListViewAdapter mAdapter;

    // 网络异常展示View
    private LinearLayout mNetworkAnomaly;
    // 展示没有数据的View
    private RelativeLayout mNoData;

    /**
     * Set from the "isResult" argument in onCreate; besides the click target it also selects the
     * DAO query in findAllQuestionnaire and the background rule in getView.
     */
    private boolean isResult = false; //当为true时，点击条目查看问卷统计结果，反之，点击条目填写问卷

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments isResult keeps its default false, so rows open the fill-in screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isResult = bundle.getBoolean("isResult", false);
        }

        //1.插入操作日志
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String operDate = df.format(new Date());
        // Each creation of the fragment writes one log row to the local database, with the user id
        // used both as the user and as the key id.
        String userId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operFun = "003";
        String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();
        String operType = "104";//固定值
        String deviceCode = "003"; //固定值，003
        String deviceDetail = Util.acquireDeviceDetail();
        String version = "";
        // If the package name cannot be found, version stays the empty string and the log row is
        // still written.
        try {
            version = Util.getVersionName(getActivity());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String operComment = "";
        OBUMeetingLog log = new OBUMeetingLog(operDate, userId, operFun, operKeyId, operType, deviceCode, deviceDetail, version, operComment);
        // The application context is used so the DAO does not hold the activity itself.
        OBUMeetingDaoImpl obuMeetingDao = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
        obuMeetingDao.addLog(log);

        // The adapter reads the mQuestionnaires field on every call, so when findAllQuestionnaire
        // later swaps in a new list the same adapter shows it.
        mQuestionnaires = new ArrayList<Questionnaire>();
        mAdapter = new ListViewAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        view = inflater.inflate(R.layout.mp_mc_questionnaire_layout, container, false);

        mListView = (ListView) view.findViewById(R.id.lv_questionnaire_list);
        // The click behaviour is fixed once, when the view is created, from isResult.
        if (!isResult) {
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mQuestionnaires directly; the local database id and the
                    // server survey id (as a string) both travel to the form screen.
                    int databaseId = mQuestionnaires.get(position).getId();
                    String surveyId = String.valueOf(mQuestionnaires.get(position).getQuestionnaireId());
                    String surveyTitle = mQuestionnaires.get(position).getTitle();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), QuestionnaireActivity.class);
                    intent.putExtra("databaseId", databaseId);
                    intent.putExtra("surveyId", surveyId);
                    intent.putExtra("surveyTitle", surveyTitle);

                    // The meeting room id of the survey is passed along with the form extras.
                    String mRoomId = mQuestionnaires.get(position).getSurveyMettingRoomID();
                    intent.putExtra("roomId", mRoomId);

                    startActivity(intent);
                }
            });
        } else {//查看统计
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The statistics screen receives only surveyId and roomId, bundled together,
                    // with no database id.
                    Intent intent = new Intent(getActivity(), ShowQuestionnaireCollectionActivity.class);
                    //传入问卷和会议室参数
                    Bundle bundle = new Bundle();
                    String surveyId = String.valueOf(mQuestionnaires.get(i).getQuestionnaireId());
                    String mRoomId = mQuestionnaires.get(i).getSurveyMettingRoomID();
                    bundle.putString("roomId", mRoomId);
                    bundle.putString("surveyId", surveyId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }

        // 网络异常或数据为空时提示
        mNetworkAnomaly = (LinearLayout) view.findViewById(R.id.ll_quetionnaire_network_anomaly);
        // Tapping the network-error view simply repeats the request.
        mNetworkAnomaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acquireQuestionnaires();
            }
        });
        mNoData = (RelativeLayout) view.findViewById(R.id.ll_quetionnaire_no_data);
        TextView textView = (TextView) mNoData.findViewById(R.id.tv_kongShuJu_name);
        // Sets the empty-state label, which is shown when the survey list is empty.
        textView.setText("暂无问卷");
        return view;
    }

    private void getQuestionnairs() {
        // Thin wrapper, so onResume and the retry click both end up in the same request path.
        acquireQuestionnaires();
    }

    private void findAllQuestionnaire() {
        //查询本地数据库
        IQuestionnaireDao questionnaireDaoImpl = new QuestionnaireDaoImpl(getActivity());
        // Replaces mQuestionnaires with a new list from the database rather than filling the old
        // one; fill mode uses finaAllQuestionnairesOrderCommit and result mode
        // finaAllQuestionnaires, both keyed by user id and meeting id.
        if (!isResult) {
            mQuestionnaires = questionnaireDaoImpl.finaAllQuestionnairesOrderCommit(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance().getMeetingId());
        } else {
            mQuestionnaires = questionnaireDaoImpl.finaAllQuestionnaires(LoginUserInfo.getLoginUserInfoInstance().getUserId(), LoginUserInfo.getLoginUserInfoInstance()
                    .getMeetingId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again every time the fragment resumes, so it is rebuilt after
        // returning from a questionnaire screen.
        getQuestionnairs();
    }

    private void acquireQuestionnaires() {
        // Both empty-state views are hidden before each request so a retry starts from a blank
        // state.
        mNetworkAnomaly.setVisibility(View.GONE);
        mNoData.setVisibility(View.GONE);

        String url = "OBUMeeting/GetMeetingDetail";
        // Posts the login details to the meeting-detail endpoint; the reply goes to
        // parseSearchDataList and a failure to the database fallback.
        HttpRequest.getInstance().post(getActivity(), url, packageParameter(), true, TAG, new HttpRequestCallback<JSONObject>() {

            @Override
            public void onResult(JSONObject jsonObject) {
                parseSearchDataList(jsonObject.toString());//解析返回的json数据
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With no network reply the list comes only from the local database; the error
                // view appears only if that is empty too.
                findAllQuestionnaire();
                if (mQuestionnaires.size() == 0) {
                    mNetworkAnomaly.setVisibility(View.VISIBLE);
                } else {//网络不可用，但本地数据库有数据
                    // The adapter is set here as well, since this may be the first time data is
                    // available.
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 封装问卷请求的参数
    private JSONObject packageParameter() {
        JSONObject jsonObject = new JSONObject();
        try {
            LoginUserInfo loginUserInfo = LoginUserInfo.getLoginUserInfoInstance();
            String userId = loginUserInfo.getUserId();
            // The "password" field carries the login's engine id.
            String password = loginUserInfo.getEngineId();
            String userType = loginUserInfo.getUserType();
            String meetingId = loginUserInfo.getMeetingId();

            jsonObject.put("userId", userId);
            jsonObject.put("password", password);
            jsonObject.put("userType", userType);
            jsonObject.put("meetingId", meetingId);
            // Fixed device type code for this client.
            jsonObject.put("deviceType", "004");//设备
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void parseSearchDataList(String jsondata) {
        // An empty reply string shows the no-data view and nothing else happens.
        if (TextUtils.isEmpty(jsondata)) {
            mNoData.setVisibility(View.VISIBLE);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(jsondata);
                // SUCCESS arrives as a string and is converted; 1 takes the data path, 0 the
                // failure path, and any other value leaves the screen unchanged.
                int isSuccess = Integer.valueOf(jsonObject.getString("SUCCESS"));
                if (isSuccess == 1) {
                    jsonObject = jsonObject.getJSONObject("DATA");
                    JSONArray questionnaires = jsonObject.getJSONArray("OBU_MEETING_SURVEY");
                    // The no-data view is shown, yet processing goes on, so the database reload
                    // below can still fill the list.
                    if (questionnaires.length() == 0) {
                        mNoData.setVisibility(View.VISIBLE);
                    }

                    // Cleared so the server list fully replaces what was there before it is saved.
                    mQuestionnaires.clear();
                    for (int k = 0; k < questionnaires.length(); k++) {
                        Questionnaire questionnaire = new Questionnaire();
                        JSONObject jsonObj = (JSONObject) questionnaires.opt(k);
                        String periodStr = jsonObj.getString("PERIOD_HEAD");
                        // PERIOD_HEAD is split on "~": "A~B" gives begin A and end B, while "A" or
                        // "A~B~C" gives begin A and an empty end date.
                        String[] durations = periodStr.split("~");
                        if (2 == durations.length) {
                            questionnaire.setBeginDate(durations[0]);
                            questionnaire.setEndDate(durations[1]);
                        } else {
                            questionnaire.setBeginDate(durations[0]);
                            questionnaire.setEndDate("");
                        }
                        // SURVEY_ID is read as a string and converted to an int.
                        questionnaire.setQuestionnaireId(Integer.valueOf(jsonObj.getString("SURVEY_ID")));
                        questionnaire.setTitle(jsonObj.getString("SURVEY_NAME"));
                        questionnaire.setPublishDate(jsonObj.getString("PUBLISH_DATE"));
                        questionnaire.setSurveyMeetingName(jsonObj.getString("SURVEY_MEETING_NAME"));
                        questionnaire.setSurveyNo(jsonObj.getString("SURVEY_NO"));
                        questionnaire.setSurveyMettingRoomID(jsonObj.getString("SURVEY_MEETING_ROOM_ID"));
                        mQuestionnaires.add(questionnaire);
                    }
                    //保存调研跟会议的关联关系
                    IQuestionnaireDao questionnaireDaoImpl = new QuestionnaireDaoImpl(this.getActivity());
                    // The server list is saved first and then read back via findAllQuestionnaire,
                    // so rows carry the local database id and commit state that the click handler
                    // and getView use.
                    questionnaireDaoImpl.addQuestionnaires(LoginUserInfo.getLoginUserInfoInstance().getUserId(),
                            LoginUserInfo.getLoginUserInfoInstance()
                                    .getMeetingId(), mQuestionnaires);//新增调研跟会议关联关系

                    findAllQuestionnaire();
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else if (isSuccess == 0) {
                    // A failure reply falls back to the local database; the server's ERROR_MSG is
                    // toasted only when that is empty too.
                    findAllQuestionnaire();
                    if (mQuestionnaires.size() == 0) {
                        String error_msg = jsonObject.getString("ERROR_MSG");
                        Toast.makeText(getActivity(), error_msg, Toast.LENGTH_SHORT).show();
                    } else {//请求失败，但本地数据库有数据
                        mListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 获取当前时间
    private Date getNowDate() {
        // Formats now to whole seconds and parses it back, so the result drops milliseconds:
        // 12:00:05.789 becomes 12:00:05.000.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        ParsePosition pos = new ParsePosition(0);
        Date parsedTime = formatter.parse(dateString, pos);
        return parsedTime;
    }

    /*** 将字符串转为时间格式*/
    private Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // Parsing with a ParsePosition returns null instead of throwing when the string does not
        // match the pattern.
        Date strtodate = formatter.parse(strDate, pos);
        return strtodate;
    }

    /**
     * Reads the enclosing fragment's current mQuestionnaires on every call instead of keeping its
     * own copy.
     */
    class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows.
            return mQuestionnaires == null ? 0 : mQuestionnaires.size();
        }

        @Override
        public Questionnaire getItem(int position) {
            return mQuestionnaires.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated only when there is no view to recycle; the ViewHolder
            // constructor stores itself as the view's tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mp_mc_questionnaire_listitem_new, null);
                holder = new ViewHolder(convertView);
            }

            // Reads the holder from the tag, which covers both freshly inflated and recycled rows.
            holder = (ViewHolder) convertView.getTag();
            // 给控件赋值
            Questionnaire questionnaire = getItem(position);
            // The title is trimmed before it is shown.
            holder.tv_quetionnaire_listview_title.setText(questionnaire.getTitle().trim());
            holder.surveyNo.setText(questionnaire.getSurveyNo());
            holder.suveryMeetingName.setText(questionnaire.getSurveyMeetingName());

            // In result mode every row is white; in fill mode a committed questionnaire
            // (isCommitted 1) is grey and all others are white.
            if (isResult || questionnaire.getIsCommitted() != 1) {//显示填写后的列表或者未提交问卷列表
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            return convertView;
        }

        class ViewHolder {
            TextView tv_quetionnaire_listview_title, surveyNo, suveryMeetingName;

            public ViewHolder(View view) {
                tv_quetionnaire_listview_title = (TextView) view.findViewById(R.id.tv_quetionnaire_listview_title);
                surveyNo = (TextView) view.findViewById(R.id.suvery_no_tv);
                suveryMeetingName = (TextView) view.findViewById(R.id.tv_quetionnaire_meeting_name);
                // Tagging the view with its holder lets getView skip the findViewById lookups when
                // a row is reused.
                view.setTag(this);
            }
        }
    }
}
