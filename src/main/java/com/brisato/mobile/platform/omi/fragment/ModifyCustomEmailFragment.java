/*
 * Lets the signed-in user choose which topic e-mails to receive, using six topic check boxes plus
 * a select-all box and a never-receive box. Each time the page is shown, onDisplay clears the
 * boxes. getCustomContent then fetches the saved comma-separated topic list and the e-mail
 * address, and ticks the matching boxes. onCheckedChanged keeps select_all and never_receive
 * consistent with the six topic boxes, while onClick handles those two boxes and the submit
 * button. Submit builds the list in customEmai, posts it through updateCustomContent, then resets
 * it; both posts carry TAG so onCancelHttpRequest can cancel them.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.activity.UserCenterActivity;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个性化邮件
 */
public class ModifyCustomEmailFragment extends BaseFragment implements
		OnPagerDisplay, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = ModifyCustomEmailFragment.class
			.getSimpleName();
	private View rootView;
	private CheckBox breast_cancer;
	private CheckBox leucemiz;
	private CheckBox kidnet_cancer;
	private CheckBox tuberous_sclerosis;
	private Button submitBtn;
	private CheckBox select_all;
	private CheckBox never_receive;
	private CheckBox zengzhiliu;
	private CheckBox chuitiliu;
	/**
	 * Topic list built during a submit: each ticked box appends its label followed by a comma.
	 * onClick resets it to empty right after updateCustomContent has copied it into the request.
	 */
	private String customEmai = "";
	private TextView email_address;

	public ModifyCustomEmailFragment() {

	}

	public static ModifyCustomEmailFragment newInstance() {
		ModifyCustomEmailFragment f = new ModifyCustomEmailFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_modify_custom_email,
				container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initData, because initData registers listeners on the views
		// that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		breast_cancer = (CheckBox) rootView.findViewById(R.id.email_breast_cancer);
		leucemiz = (CheckBox) rootView.findViewById(R.id.email_leucemiz);
		kidnet_cancer = (CheckBox) rootView.findViewById(R.id.email_kidnet_cancer);
		tuberous_sclerosis = (CheckBox) rootView.findViewById(R.id.email_tuberous_sclerosis);
		select_all = (CheckBox) rootView.findViewById(R.id.email_select_all);
		never_receive = (CheckBox) rootView.findViewById(R.id.email_never_receive);
		zengzhiliu = (CheckBox) rootView.findViewById(R.id.email_zengzhiliu);
		chuitiliu = (CheckBox) rootView.findViewById(R.id.email_chuitiliu);
		submitBtn = (Button) rootView.findViewById(R.id.email_submit);
		email_address=(TextView) rootView.findViewById(R.id.email_address);
	}

	/**
	 * Only the six topic boxes get the checked-change listener; select_all and never_receive react
	 * to clicks only. The setChecked calls made on those two inside onCheckedChanged therefore
	 * never re-enter onClick or start a loop.
	 */
	private void initData() {
		breast_cancer.setOnCheckedChangeListener(this);
		leucemiz.setOnCheckedChangeListener(this);
		kidnet_cancer.setOnCheckedChangeListener(this);
		tuberous_sclerosis.setOnCheckedChangeListener(this);
		zengzhiliu.setOnCheckedChangeListener(this);
		chuitiliu.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
		select_all.setOnClickListener(this);
		never_receive.setOnClickListener(this);
	}

	/**
	 * Clearing first means boxes ticked on an earlier visit do not survive if the fetched list no
	 * longer contains them; the fetch then ticks only what the server returns.
	 */
	@Override
	public void onDisplay() {
		((UserCenterActivity) getActivity()).hideInput();
		clearCheckBox();
		getCustomContent();
	}

	@Override
	public void onDisappear() {

	}

	@Override
	protected void onCancelHttpRequest() {
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	@Override
	public void onClick(View v) {
		final PromptDialog dialog;
		int id = v.getId();
		if (id == R.id.email_submit) {
			// Submit is refused with dialog type 3 when none of the seven boxes is ticked;
			// never_receive alone counts as a choice.
			if (!breast_cancer.isChecked() && !leucemiz.isChecked()
					&& !kidnet_cancer.isChecked()
					&& !tuberous_sclerosis.isChecked()
					&& !never_receive.isChecked()
					&& !zengzhiliu.isChecked() && !chuitiliu.isChecked()) {
				dialog = PromptDialog.newInstance(3);
				dialog.show(getActivity().getSupportFragmentManager(),
						"custom_email_no_choice");
				// Auto-dismiss after 2000 ms. The isAdded check skips the dismissal if the dialog
				// is already gone, and dismissAllowingStateLoss still works if the activity state
				// has been saved by then.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog.isAdded()) {
							dialog.dismissAllowingStateLoss();
						}
					}
				}, 2000);
			} else {
				// Example: with breast_cancer and chuitiliu ticked, customEmai becomes their two
				// labels, each followed by a comma, in field order. With only never_receive ticked
				// it stays empty, and the empty string is posted.
				if (breast_cancer.isChecked()) {
					customEmai += "乳腺癌,";
				}
				if (leucemiz.isChecked()) {
					customEmai += "白血病,";
				}
				if (kidnet_cancer.isChecked()) {
					customEmai += "肾癌,";
				}
				if (tuberous_sclerosis.isChecked()) {
					customEmai += "结节性硬化症,";
				}
				if (zengzhiliu.isChecked()) {
					customEmai += "骨髓增殖性肿瘤,";
				}
				if (chuitiliu.isChecked()) {
					customEmai += "垂体瘤,";
				}
				// updateCustomContent puts customEmai into the JSON synchronously, so resetting it
				// on the next line does not change what is sent. The reset stops the next submit
				// from appending onto this one.
				updateCustomContent();
				customEmai="";
				// The success dialog (type 2) is shown as soon as the request is queued, before
				// any server reply; updateCustomContent only reacts to a null result.
				dialog = PromptDialog.newInstance(2);
				dialog.show(getActivity().getSupportFragmentManager(),
						"custom_email");

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (dialog.isAdded()) {
							dialog.dismissAllowingStateLoss();
						}
					}
				}, 2000);
			}
		} else if (id == R.id.email_select_all) {
			// select_all's new state is read once here, so the branch finishes even though each
			// setChecked below runs onCheckedChanged. That listener unticks select_all until the
			// sixth box is set, then ticks it again. Unticking all six also ends with
			// onCheckedChanged ticking never_receive.
			if (select_all.isChecked()) {
				breast_cancer.setChecked(true);
				leucemiz.setChecked(true);
				kidnet_cancer.setChecked(true);
				tuberous_sclerosis.setChecked(true);
				zengzhiliu.setChecked(true);
			    chuitiliu.setChecked(true); 
			} else if (!select_all.isChecked()) {
				breast_cancer.setChecked(false);
				leucemiz.setChecked(false);
				kidnet_cancer.setChecked(false);
				tuberous_sclerosis.setChecked(false);
				zengzhiliu.setChecked(false);
			    chuitiliu.setChecked(false); 
			}
		} else if (id == R.id.email_never_receive) {
			// Ticking never_receive clears all six topics; the last cleared box makes
			// onCheckedChanged tick never_receive too, and the explicit setChecked(true) keeps it
			// ticked. Unticking it by hand does nothing here, so all eight boxes can be off until
			// a topic box changes.
			if (never_receive.isChecked()) {
				breast_cancer.setChecked(false);
				leucemiz.setChecked(false);
				kidnet_cancer.setChecked(false);
				tuberous_sclerosis.setChecked(false);
				zengzhiliu.setChecked(false);
			    chuitiliu.setChecked(false); 
				never_receive.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs for any of the six topic boxes, including changes made in code by clearCheckBox,
		// onClick and the server reply. The three rules look only at the current states, not at
		// which box changed.
		if (breast_cancer.isChecked() || leucemiz.isChecked()
				|| kidnet_cancer.isChecked() || tuberous_sclerosis.isChecked()
				|| zengzhiliu.isChecked() || chuitiliu.isChecked()) {
			never_receive.setChecked(false);
		}

		if (breast_cancer.isChecked() && leucemiz.isChecked()
				&& kidnet_cancer.isChecked() && tuberous_sclerosis.isChecked()
				&& zengzhiliu.isChecked() && chuitiliu.isChecked()) {
			select_all.setChecked(true);
		} else {
			select_all.setChecked(false);
		}

		if (!breast_cancer.isChecked() && !leucemiz.isChecked()
				&& !kidnet_cancer.isChecked() && !tuberous_sclerosis.isChecked()
				&& !zengzhiliu.isChecked() && !chuitiliu.isChecked()) {
			// Example: unticking the only ticked topic leaves all six false, so never_receive is
			// ticked automatically.
			never_receive.setChecked(true);
		}
	}

	/**
	 * On a reply with SUCCESS "1", EmailContents is split on commas and each trimmed piece is
	 * compared with each box's label. Order and spaces after commas therefore do not matter, and
	 * unknown pieces are ignored. A list ending in a comma yields no extra empty piece, because
	 * String.split drops trailing empty strings.
	 */
	private void getCustomContent() {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.MemberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/User/IGetCustomContent", json,
				true, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result != null) {
							try {
								// A missing SUCCESS, MODEL, EmailContents or Email key throws
								// JSONException, which is only printed. Boxes ticked earlier in
								// the loop stay ticked, and the address is not set.
								if (result.getString("SUCCESS").equals("1")) {
									JSONObject model = result
											.getJSONObject("MODEL");
									String emailContens = model
											.getString("EmailContents");
									String[] contents = emailContens.split(",");
									for (int i = 0; i < contents.length; i++) {
										if (contents[i].trim().equals("乳腺癌")) {
											breast_cancer.setChecked(true);
										}
										if (contents[i].trim().equals("白血病")) {
											leucemiz.setChecked(true);
										}
										if (contents[i].trim().equals("肾癌")) {
											kidnet_cancer.setChecked(true);
										}
										if (contents[i].trim().equals("结节性硬化症")) {
											tuberous_sclerosis.setChecked(true);
										}
										if (contents[i].trim().equals("骨髓增殖性肿瘤")) {
											zengzhiliu.setChecked(true);
										}
										if (contents[i].trim().equals("垂体瘤")) {
											chuitiliu.setChecked(true);
										}
									}
									// The address shown here is what updateCustomContent later
									// sends back as email.
									email_address.setText(model.getString("Email"));
								} else {

									showToast(result.getString("ERROR_MSG"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// A null result is reported with the network-error string; a reply
							// whose SUCCESS is not "1" shows its ERROR_MSG instead.
							showToast(ModifyCustomEmailFragment.this
									.getResources().getString(
											R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Sends memberId, the displayed address and customEmai. The caller must fill customEmai before
	 * calling, since it is read when the JSON is built.
	 */
	private void updateCustomContent() {
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser()
					.MemberId);
			json.put("email", email_address.getText());
			json.put("emailContents", customEmai);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(
				getActivity(),
				MyApplication.getServerUrl() + "/User/IUpdateCustomContent",
				json, true, TAG, new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (result == null) {
							showToast(ModifyCustomEmailFragment.this
									.getResources().getString(
											R.string.network_err));
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	/**
	 * Each setChecked(false) on a topic box runs onCheckedChanged, and the sixth leaves all topics
	 * off, which ticks never_receive. The final line must therefore stay last to leave all eight
	 * boxes unticked.
	 */
	private void clearCheckBox() {
		breast_cancer.setChecked(false);
		leucemiz.setChecked(false);
		kidnet_cancer.setChecked(false);
		tuberous_sclerosis.setChecked(false);
		zengzhiliu.setChecked(false);
		chuitiliu.setChecked(false);
		select_all.setChecked(false);
		never_receive.setChecked(false);
	}
}
