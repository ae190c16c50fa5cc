/*
 * Shows a list of review questions under three image buttons that switch which set of questions
 * the list shows. The fragment keeps the current filter code in currentChoice. A button tap passes
 * a new code to the adapter's setMeetingReviewQuestionList and redraws the list. Tapping the
 * button for the filter already shown does nothing.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.brisato.mobile.platform.meetingcenter.doctor.R;

public class ReviewQuestionItemFragment extends Fragment implements View.OnClickListener{
	
	
	private ListViewAdapter mListViewAdapter;
	
	/**
	 * Stays -1 until onCreateView sets it to ALLQUESTION. onClick compares a tap against it so it
	 * can skip reloading a filter that is already shown.
	 */
	private int currentChoice = -1;  //当前选择的项
	/**
	 * These three codes are passed straight to the adapter. They must stay distinct, because
	 * onClick uses equality with currentChoice to detect a change.
	 */
	public static final int ALLQUESTION = 0;
	public static final int ALREADYQUESTION = 1;
	public static final int NOTQUESTION = 2;
	private ListView listView = null;
	private View topLayout = null;  //顶部各个布局
	public ReviewQuestionItemFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){ 
		View contextView = inflater.inflate(R.layout.mp_mc_review_question_layout, container,false);
		
		listView = (ListView)contextView.findViewById(R.id.reviewQuestionList);

		// The screen opens on the ALLQUESTION filter, so a first tap on allReview changes nothing.
		currentChoice = ALLQUESTION;
		mListViewAdapter = new ListViewAdapter(getActivity(), currentChoice);
		listView.setAdapter(mListViewAdapter);
		
		topLayout = contextView.findViewById(R.id.reviewQuestionTop);
		ImageButton notReviewButton = (ImageButton) topLayout.findViewById(R.id.notReciew);
		notReviewButton.setOnClickListener(this);
		ImageButton alreadyReviewButton = (ImageButton) topLayout.findViewById(R.id.alreadyReview);
		alreadyReviewButton.setOnClickListener(this);
		ImageButton allReviewButton = (ImageButton) topLayout.findViewById(R.id.allReview);
		allReviewButton.setOnClickListener(this);
		return contextView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch follows the same order. It sets the adapter's filter, then calls
		// notifyDataSetChanged so the ListView re-reads the rows, then records the new choice.
		if (id == R.id.notReciew) {
			if ( currentChoice != NOTQUESTION){
				mListViewAdapter.setMeetingReviewQuestionList(NOTQUESTION);
				mListViewAdapter.notifyDataSetChanged();
				currentChoice = NOTQUESTION;
			}
		} else if (id == R.id.alreadyReview) {
			if ( currentChoice != ALREADYQUESTION){
				mListViewAdapter.setMeetingReviewQuestionList(ALREADYQUESTION);
				mListViewAdapter.notifyDataSetChanged();
				currentChoice = ALREADYQUESTION;
			}
		} else if (id == R.id.allReview) {
			if ( currentChoice != ALLQUESTION){
				mListViewAdapter.setMeetingReviewQuestionList(ALLQUESTION);
				mListViewAdapter.notifyDataSetChanged();
				currentChoice = ALLQUESTION;
			}
		}
	}
    
	
	
}
