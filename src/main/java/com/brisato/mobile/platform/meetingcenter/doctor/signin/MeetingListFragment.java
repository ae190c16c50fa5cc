/*
 * Lists the current meeting and its subgroups and opens the sign-in page for the tapped entry.
 * onCreate builds the entries once from the MeetingDetail singleton, so that data must already be
 * loaded when the fragment is created. onCreateView inflates the layout and init wires the
 * ListView to a MeetingListAdapter. A tap replaces the host activity's meetingDetailContent
 * container with an OBUSignInFragment for the main meeting id, paired with an empty subgroup id or
 * the tapped subgroup's room id.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.signin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.SubMeeingDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议及其小组会议列表，点击后打开对应的签到页面。
 */
public class MeetingListFragment extends Fragment {

	private List<MeetingInfoModel> mMeetingInfoModels;

	private ListView mListView;
	private MeetingListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMeetingInfoModels = new ArrayList<MeetingInfoModel>();
		// Built here, before onCreateView, so the list exists when init hands it to the adapter.
		mMeetingInfoModels = getMeetingInfoModels();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.mp_mc_fragment_meeting_list,
				container, false);
		init(root);
		return root;
	}

	private void init(View rootView) {

		if (rootView != null) {
			mListView = (ListView) rootView.findViewById(R.id.lv_meeting_list);
			// The listener reads mAdapter, which is only assigned further down in init; taps can
			// only arrive after init has returned.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					MeetingInfoModel meetingInfoModel = (MeetingInfoModel) mAdapter
							.getItem(position);
					FragmentTransaction transaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					
					// The main meeting gets an empty subgroup id; a subgroup passes its room id,
					// stored as its meetingId, with the main meeting id.
					if (!meetingInfoModel.isSubMetting()) {
						transaction.replace(R.id.meetingDetailContent,
								OBUSignInFragment.newInstance(
										getMeetingId(), ""));

					}else {
						transaction.replace(R.id.meetingDetailContent,
								OBUSignInFragment.newInstance(
										getMeetingId(), meetingInfoModel.getMeetingId()));
					}
					
					transaction.commit();
				}
			});

			mAdapter = new MeetingListAdapter(getActivity());
			mListView.setAdapter(mAdapter);
			mAdapter.setMeetingInfo(mMeetingInfoModels);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first entry is always the main meeting with its theme as text and isSubMetting false;
	 * each subgroup follows in MeetingDetail's order with its room id and topic. For example, two
	 * subgroups give three entries, at positions 0, 1 and 2.
	 */
	private List<MeetingInfoModel> getMeetingInfoModels() {
		
		List<MeetingInfoModel> meetingInfoModels = new ArrayList<MeetingInfoModel>();
		
		meetingInfoModels.add(new MeetingInfoModel(getMeetingId(), MeetingDetail
				.getInstance().getMeetingInfo().getMeeting_theme(),false));
	
		List<SubMeeingDetails> subMeeingDetails = MeetingDetail.getInstance().getSubMeeingDetails();
		
		for (SubMeeingDetails subMeeingDetail : subMeeingDetails) {
			MeetingInfoModel meetingInfoModel = new MeetingInfoModel(subMeeingDetail.getRoomID(), subMeeingDetail.getTopic(),true);
			meetingInfoModels.add(meetingInfoModel);
		}
		
		return meetingInfoModels;
	}

	/**
	 * Read from the LoginUserInfo singleton on each call, so list building and each tap use the
	 * meeting id current at that moment.
	 */
	private String getMeetingId() {
		return LoginUserInfo.getLoginUserInfoInstance().getMeetingId();
	}
}
