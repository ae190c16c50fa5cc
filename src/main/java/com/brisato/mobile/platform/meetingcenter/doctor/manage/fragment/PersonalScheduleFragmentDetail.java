/*
 * Builds a scrollable agenda for one entry of the shared personal schedule list held by
 * MeetingDetail. The entry is picked by the "position" fragment argument. Views are built in three
 * nested levels: a grey header row for each day group, a cream row for each module, then one
 * inflated row for each meeting session. Each session row can open the questionnaire screen for
 * that session, after first storing the questionnaire through the DAO. If the entry has no day
 * groups, a no-data layout replaces the root view before onCreateView returns it.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.MidDayInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.ModuleInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.SaleManageMeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.salemanage.SaleManagePersonalShedule;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.IQuestionnaireDao;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.Questionnaire;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.questionnaire.QuestionnaireForSaleActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.List;

public class PersonalScheduleFragmentDetail extends Fragment {

    /**
     * Starts as the inflated blank layout, but initView may swap it for the no-data layout, so
     * onCreateView must return it only after initView has run.
     */
    private View              rootView;
    private LinearLayout      rootlayout;
    /**
     * Index into the shared schedule list; it stays -1 until initView reads the argument,
     * defaulting to 0 when the key is absent.
     */
    private int               series             = -1;
    private LayoutInflater    mInflater;
    private SaleManagePersonalShedule mSaleManagePersonalShedule;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view to the container itself.
        rootView = inflater.inflate(R.layout.mp_mc_salemanage_blank, container, false);
        rootlayout = (LinearLayout) rootView.findViewById(R.id.rootLinearlayout);
        mInflater = inflater;
        // Runs after rootlayout and mInflater are set, since initView adds every row to rootlayout
        // and inflates session rows through mInflater.
        initView();

        return rootView;
    }

    private void initView() {

        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        series = getArguments().getInt("position", 0);
        // The index must be within the singleton's list; an out-of-range position throws when the
        // view is created.
        mSaleManagePersonalShedule = MeetingDetail.getInstance().getSaleManagePersonalShedules().get(series);
       
        // A null or empty day list both fall through to the no-data branch in the else block.
        if (null != mSaleManagePersonalShedule.getmRoomDateList() && mSaleManagePersonalShedule.getmRoomDateList().size() != 0) {
       
            List<MidDayInfo> mRoomDateList = mSaleManagePersonalShedule.getmRoomDateList();
            for (int i = 0; i < mRoomDateList.size(); i++) {
                MidDayInfo tempMidDayInfo = mRoomDateList.get(i);
                TextView tempTv = new TextView(getActivity());
                tempTv.setGravity(Gravity.CENTER_VERTICAL);
                tempTv.setSingleLine(true);
                // Row height is 30dp converted to pixels, while the 20 left padding is in raw
                // pixels, so the indent is not density-scaled.
                int pix = Util.dip2px(getActivity(), 30);
                tempTv.setHeight(pix);
                tempTv.setPadding(20, 0, 0, 0);
                tempTv.setText(tempMidDayInfo.getRoomDateTime());
                tempTv.setBackgroundColor(Color.parseColor("#eeeeee"));
                tempTv.setTextColor(Color.parseColor("#111111"));
                TextPaint tp = tempTv.getPaint();
                tp.setFakeBoldText(true);
                rootlayout.addView(tempTv);

                // Unlike the day list, this list and the session list below are used without a
                // null check.
                List<ModuleInfo> mRoomDatetimeList = tempMidDayInfo.getmRoomDatetimeList();

                for (int j = 0; j < mRoomDatetimeList.size(); j++) {
                    final ModuleInfo moduleInfoTemp = mRoomDatetimeList.get(j);

                    TextView moduleTv = new TextView(getActivity());
                    moduleTv.setSingleLine(true);
                    moduleTv.setText(moduleInfoTemp.getRoomDesc());
                    moduleTv.setGravity(Gravity.CENTER_VERTICAL);
                    // valueOf("END") resolves to TruncateAt.END, so long module descriptions end
                    // with an ellipsis on their single line.
                    moduleTv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    int pix2 = Util.dip2px(getActivity(), 30);
                    moduleTv.setHeight(pix2);
                    moduleTv.setPadding(20, 0, 0, 0);
                    moduleTv.setBackgroundColor(Color.parseColor("#FFF4DC"));
                    moduleTv.setTextColor(Color.parseColor("#543822"));
                    TextPaint tp2 = moduleTv.getPaint();
                    tp2.setFakeBoldText(true);
                    rootlayout.addView(moduleTv);

                    List<SaleManageMeetingDetail> roomDescList = moduleInfoTemp.getRoomDescList();

                    // Each session gets its own inflated row; the final fields captured here are
                    // used later by the click listener.
                    for (int k = 0; k < roomDescList.size(); k++) {
                        final SaleManageMeetingDetail tempSaleManageMeetingDetail = roomDescList.get(k);

                        // Inflated with a null parent, so the row's layout params come from
                        // rootlayout when addView is called.
                        RelativeLayout layoutTemp = (RelativeLayout) mInflater.inflate(R.layout.mp_mc_salemanage_personal_detail, null, false);
                        // Hides the divider under the last session of each module; for a module
                        // with three sessions, only the row with k == 2 loses it.
                        if(k == (roomDescList.size() -1)){
                            TextView saleLine = (TextView) layoutTemp.findViewById(R.id.saleLine);
                            saleLine.setVisibility(View.GONE);
                        } 
                        TextView saletimeTv = (TextView) layoutTemp.findViewById(R.id.saleTimeTv);
                        saletimeTv.setText(tempSaleManageMeetingDetail.getBeginTime() + "-" + tempSaleManageMeetingDetail.getEndTime());
                        
                        TextView saleAddTv = (TextView) layoutTemp.findViewById(R.id.saleAddTv);
                        saleAddTv.setText(tempSaleManageMeetingDetail.getRoom());
                        
                        TextView saleSpeakerTv = (TextView) layoutTemp.findViewById(R.id.saleSpeakerTv2);
                        saleSpeakerTv.setText(tempSaleManageMeetingDetail.getTopicSpeaker());
                        // An empty or null speaker hides the speaker icon, but the text view is
                        // still set to that value.
                        if(TextUtils.isEmpty(tempSaleManageMeetingDetail.getTopicSpeaker())){
                            ImageView speakerImg = (ImageView) layoutTemp.findViewById(R.id.saleSpaekerImg);
                            speakerImg.setVisibility(View.GONE);
                        }
                        final TextView saleTopicTv = (TextView) layoutTemp.findViewById(R.id.saleTopicTv);
                        saleTopicTv.setText( tempSaleManageMeetingDetail.getTopic());
                        final RelativeLayout buttonLayout = (RelativeLayout) layoutTemp.findViewById(R.id.ButtonLayout);
                        // Keeps a reference to the button area's existing params, which the
                        // pre-draw listener changes in place and then reapplies.
                        final RelativeLayout.LayoutParams relativeParams = (android.widget.RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
                        // Keep the button area as tall as the topic text
                        ViewTreeObserver vto = saleTopicTv.getViewTreeObserver();
                        // Runs before the first draw and copies the topic's measured height onto the
                        // button area, so the two stay level. It then removes itself: setting the
                        // layout asks for another pass, which would call it again. Returning true
                        // lets the current draw go ahead.
                        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()  
                        {  
                            @Override  
                            public boolean onPreDraw()  
                            {  
                                int height = saleTopicTv.getMeasuredHeight();
                                relativeParams.height = height;
                                buttonLayout.setLayoutParams(relativeParams);
                                saleTopicTv.getViewTreeObserver().removeOnPreDrawListener(this);
                                return true;
                           }  
                         });
                        
                        Button saleBtn = (Button) layoutTemp.findViewById(R.id.saleQuestionaireBtn2);
                        saleBtn.setOnClickListener(new View.OnClickListener() {
                            
                            @Override
                            public void onClick(View v) {
                                // Builds a questionnaire record from the session: the begin time
                                // serves as both begin and publish date, and the end date is left
                                // empty.
                                Questionnaire questionnaire = new Questionnaire();
                                questionnaire.setBeginDate(tempSaleManageMeetingDetail.getBeginTime());
                                questionnaire.setEndDate("");
                                // Only reached when the survey id is non-empty, because the button
                                // is made invisible otherwise; the id must parse as an integer or
                                // valueOf throws.
                                questionnaire.setQuestionnaireId(Integer.valueOf(tempSaleManageMeetingDetail.getSurveyId()));
                                questionnaire.setTitle(tempSaleManageMeetingDetail.getTopic());
                                questionnaire.setPublishDate(tempSaleManageMeetingDetail.getBeginTime());
                                // The record is saved for the logged-in user, meeting and room
                                // before the activity starts, so the next screen can find it.
                                IQuestionnaireDao dao = new QuestionnaireDaoImpl(getActivity());
                                 dao.addQuestionnairesForSales(LoginUserInfo.getLoginUserInfoInstance().getUserId(),
                                         LoginUserInfo.getLoginUserInfoInstance().getMeetingId(),
                                         questionnaire,tempSaleManageMeetingDetail.getRoomId());
                                
                               Intent intent = new Intent();
                               intent.setClass(getActivity(), QuestionnaireForSaleActivity.class);
                               intent.putExtra("roomId", tempSaleManageMeetingDetail.getRoomId());
                               intent.putExtra("surveyId",tempSaleManageMeetingDetail.getSurveyId());
                               // The title joins module description and topic, for example module
                               // "A" and topic "B" give "A-B".
                               intent.putExtra("surveyTitle", moduleInfoTemp.getRoomDesc()+"-"+tempSaleManageMeetingDetail.getTopic());
                               // Date text is the month and day from getDayNum, then the time
                               // range; if the room date cannot be parsed, it starts with a space.
                               intent.putExtra("dateStr", getDayNum(tempSaleManageMeetingDetail)+" "+tempSaleManageMeetingDetail.getBeginTime()+"-"+tempSaleManageMeetingDetail.getEndTime());
                               intent.putExtra("speaker",  tempSaleManageMeetingDetail.getTopicSpeaker());
                               startActivity(intent);
                            }
                        });
                        
                        // INVISIBLE rather than GONE keeps the button's space, so rows with and
                        // without a survey line up.
                        if(TextUtils.isEmpty(tempSaleManageMeetingDetail.getSurveyId())){
                            saleBtn.setVisibility(View.INVISIBLE);
                        }
                        

                        // A 10-pixel bottom padding separates consecutive session rows.
                        layoutTemp.setPadding(0, 0, 0, 10);
                        rootlayout.addView(layoutTemp);
                    }

                }

            }

        } else {
            // Replaces rootView with the no-data layout; nothing is added to rootlayout in this
            // case.
            rootView = mInflater.inflate(R.layout.mp_mc_nodata_sale, null, false);
            rootView.setBackgroundColor(Color.parseColor("#DEDEDE"));
            TextView tv = (TextView) rootView.findViewById(R.id.tv_kongShuJu_name_sale);
            // Placeholder text shown when the schedule entry has no day groups.
            tv.setText("暂无日程");
        }
    }
    /**
     * Turns the session's room date into month and day text by splitting on hyphens and keeping
     * the second and third parts.
     */
    private String getDayNum(SaleManageMeetingDetail tempSaleManageMeetingDetail) {
        String temp = tempSaleManageMeetingDetail.getRoomDate();
        String[] dateParts =null;
        // A null or empty date leaves dateParts null, so the check below returns an empty string.
        if(!TextUtils.isEmpty(temp)){
            dateParts = temp.split("-");
        }
        // Fewer than three parts, for example "a-b", gives an empty string instead of an index
        // error.
        if (dateParts == null || dateParts.length < 3) {
            return "";
        }
        // For "aa-bb-cc" this returns "bb月cc日"; any parts after the third are ignored, and an
        // empty middle or last part gives "".
        return (!TextUtils.isEmpty(dateParts[1]) && !TextUtils.isEmpty(dateParts[2]) ) ? dateParts[1 ]+"月"+dateParts[2]+"日" : "" ;
    
    }
}
