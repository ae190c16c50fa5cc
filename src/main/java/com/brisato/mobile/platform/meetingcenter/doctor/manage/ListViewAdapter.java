/*
 * A list adapter for review questions, drawn from one of three singleton lists chosen by a flag. A
 * flag of 0 uses MeetingReviewQuestionList's test list, 1 uses the already-reviewed list, and any
 * other value uses the not-reviewed list. The item count is captured when a list is chosen, both
 * in the constructor and in setMeetingReviewQuestionList. getView fills each row with the
 * question, the asker's name and the date, and wires the row's review button.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingAlreadyReviewQuestionList;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingNotReviewQuestionList;
import com.brisato.mobile.platform.meetingcenter.doctor.data.forinterface.MeetingReviewQuestionList;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingReviewQuestion;

import java.util.List;

//适配器
class ListViewAdapter extends BaseAdapter {
    FragmentActivity mActivity;
    private List<MeetingReviewQuestion> meetingReviewQuestionList = null;
    int count = 0;
    /**
     * A null list from the chosen source throws NullPointerException at the size call.
     */
    public ListViewAdapter(FragmentActivity activity,int flag) {
        mActivity = activity;
        if(flag==0)
            meetingReviewQuestionList = MeetingReviewQuestionList.getInstance().test;
        else if(flag==1)
           	meetingReviewQuestionList = MeetingAlreadyReviewQuestionList.getInstance().getMeetingAlreadyReviewQuestionList();
		else 
			meetingReviewQuestionList = MeetingNotReviewQuestionList.getInstance().getMeetingNotReviewQuestionList();

            // getCount returns this snapshot, so later changes to the source list's size are not
            // seen until setMeetingReviewQuestionList runs again.
            count = meetingReviewQuestionList.size();
    }

    /**
     * Returns the list currently chosen by the last flag, the same list that getView reads from.
     */
    public List<MeetingReviewQuestion> getMeetingReviewQuestionList(){
        return meetingReviewQuestionList;
    }

    /**
     * Repeats the constructor's choice of source list and count. A ListView shows the new rows
     * only after notifyDataSetChanged is called on this adapter.
     */
    public void setMeetingReviewQuestionList(int flag){
    	if(flag==0)
            meetingReviewQuestionList = MeetingReviewQuestionList.getInstance().test;
        else if(flag==1)
           	meetingReviewQuestionList = MeetingAlreadyReviewQuestionList.getInstance().getMeetingAlreadyReviewQuestionList();
		else 
			meetingReviewQuestionList = MeetingNotReviewQuestionList.getInstance().getMeetingNotReviewQuestionList();
            count = meetingReviewQuestionList.size();
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns the index, not the question. To get the question, use
     * getMeetingReviewQuestionList().get(position).
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// Declared final so the click listener below can read it. The position must be below the
    	// current list's size.
    	final MeetingReviewQuestion tempMeetingReviewQuestion = meetingReviewQuestionList.get(position);
    	 LayoutInflater inflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call with no parent; convertView is not reused.
		View view = inflater.inflate(R.layout.mp_mc_review_list_item, null);	    
        TextView questionText = (TextView) view.findViewById(R.id.questionText);
        questionText.setText(tempMeetingReviewQuestion.getQuestion());
        TextView questionerText = (TextView) view.findViewById(R.id.questionerText);
        questionerText.setText(tempMeetingReviewQuestion.getAskUserName());
        TextView dateText = (TextView) view.findViewById(R.id.timeText);
        dateText.setText(tempMeetingReviewQuestion.getAskDate());
        Button button = (Button) view.findViewById(R.id.reviewButton);
        button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click only prints the asker's name to standard output.
				System.out.println("此处向服务器发送操作信息" + tempMeetingReviewQuestion.getAskUserName());
			}
		});
        return view;
    }
}
