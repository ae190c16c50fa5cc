/*
 * Builds the home screen as a ViewPager of module pages, with a row of page dots and header
 * controls for the right menu, a legal notice dialog, settings and a "enter directly" checkbox.
 * onCreateView inflates the layout, then addPage fills mList from ModuleChoice, initDotView draws
 * one dot per page, and the adapter is built from mList before initView wires the controls. mList,
 * dotLayout and the adapter are shared state that updateFragment rebuilds in the same order when
 * the module selection changes. updateModuleCount reads a per-user meeting count from the same
 * preference file as the checkbox and shows it as a badge.
 */
package com.brisato.mobile.platform.main.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisato.mobile.platform.main.activity.BrisatoMainActivity;
import com.brisato.mobile.platform.main.adapter.AutoALayoutAdapter;
import com.brisato.mobile.platform.main.agent.ModuleFactory;
import com.brisato.mobile.platform.main.data.ModuleChoice;
import com.brisato.mobile.platform.main.doctor.R;
import com.brisato.mobile.platform.main.utils.GetRichString;
import com.brisato.mobile.platform.main.view.CreateNewPage;
import com.brisato.mobile.platform.meetingcenter.doctor.setting.SettingActivity;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class AppEnterFragment extends Fragment {
	/**
	 * One preference file holds both the isDirectIn flag and the per-user meeting counts.
	 */
	private static final String PREFS_NAME = "CURRENT_USER_INFO";
	private LinearLayout dotLayout;
	/**
	 * Each entry is one whole ViewPager page, not a single module; addPage appends to it and
	 * updateFragment clears it.
	 */
	private List<View> mList;
	private ViewPager mViewPager;
	private AutoALayoutAdapter mAutoALayoutAdapter;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view must exist before addPage, because addPage looks up reloadTv in it.
		view = inflater.inflate(R.layout.app_enter_fragment, container, false);
		mList = new ArrayList<View>();
		// addPage must run before initDotView, since the dot count is taken from mList.size().
		addPage();
		initDotView();
		mAutoALayoutAdapter = new AutoALayoutAdapter(mList);
		mViewPager = (ViewPager) view.findViewById(R.id.mainViewPager);
		mViewPager.setAdapter(mAutoALayoutAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the page-selected event matters here; scrolling events are ignored.
				changeDotColor(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		initView();
		return view;
	}

	/**
	 * 设置当前显示的下角标
	 *
	 * @param position
	 */
	private void changeDotColor(int position) {
		// Resets every dot to the inactive image, then marks the one at position. For example,
		// with three dots and position 2, dots 0 and 1 get dot_2 and dot 2 gets dot_1.
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((ImageView) dotLayout.getChildAt(i))
					.setImageResource(R.drawable.dot_2);
		}
		((ImageView) dotLayout.getChildAt(position))
				.setImageResource(R.drawable.dot_1);
	}

	/**
	 * 当从左侧菜单切换显示栏目时，动态显示新的下角标
	 */
	private void initDotView() {
		// New dots are appended to whatever dotLayout already holds, so callers rebuilding the
		// pages must clear it first, as updateFragment does.
		dotLayout = (LinearLayout) view.findViewById(R.id.dotLayout);
		// With zero or one page no dots are drawn, because a single page needs no indicator.
		if (mList.size() > 1) {
			for (int i = 0; i < mList.size(); i++) {
				ImageView dotsView = new ImageView(getActivity());
				dotsView.setPadding(10, 10, 10, 10);
				// The first dot starts active, matching the pager's initial page 0.
				if (i == 0) {
					dotsView.setImageResource(R.drawable.dot_1);
				} else {
					dotsView.setImageResource(R.drawable.dot_2);
				}
				dotLayout.addView(dotsView);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		// 记住直接进入主页面
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		SharedPreferences getCheckBoxStatus = getActivity()
				.getSharedPreferences(PREFS_NAME,
						getActivity().MODE_PRIVATE); // 获得存储CheckBox复选框状态的文件

		// Defaults to false when the flag has never been saved, so a first launch shows the box
		// unchecked.
		boolean isDirectIn = getCheckBoxStatus
				.getBoolean("isDirectIn", false);// 先取，判断设置
		// The saved state is applied before the listener is attached, so restoring it does not
		// trigger a write.
		checkBox.setChecked(isDirectIn);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor = getActivity()
						.getSharedPreferences(PREFS_NAME,
								Context.MODE_PRIVATE).edit();
				editor.putBoolean("isDirectIn", isChecked);
				// commit writes synchronously; its boolean result is not checked.
				editor.commit();
			}
		});

		ImageView imgBtn = (ImageView) view.findViewById(R.id.showRight);
		// The host activity must be BrisatoMainActivity, or this cast throws.
		final BrisatoMainActivity mActivity = ((BrisatoMainActivity) getActivity());
		imgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the right menu is left to the host activity.
				mActivity.showRightMenu();

			}
		});
		ImageView imgViewInfo = (ImageView) view
				.findViewById(R.id.showInfoImage);

		imgViewInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

		ImageView seetingImg = (ImageView) view.findViewById(R.id.settingImage);
		seetingImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent jump = new Intent();
				jump.setClass(getActivity(), SettingActivity.class);
				Bundle bundle = new Bundle();
				// Passes two true flags to SettingActivity; what they control is decided there.
				bundle.putBoolean("whereFrom", true);
				bundle.putBoolean("onlyWifi", true);
				jump.putExtras(bundle);
				startActivity(jump);

			}
		});

	}

	/**
	 * 可以显示的栏目个数增减时，动态改变ViewPager的子页面个数
	 */
	private void addPage() {
		List<ModuleChoice.ModuleChoiceItem> tempList = ModuleChoice.getInstance(
				getActivity()).getShowModuleList();
		CreateNewPage mCreateNewPage = new CreateNewPage(getActivity());

		// Every module goes into the same CreateNewPage, and the page is added to mList only after
		// the last module. A list of five modules therefore yields one page, and an empty list
		// yields none.
		for (int i = 0; i < tempList.size(); i++) {
			ModuleChoice.ModuleChoiceItem entryModuleChoiceItem = tempList.get(i);
			// 条件恒为假，所有栏目放在同一页
			if (6 == 0) {
				mList.add(mCreateNewPage.getmMainView());
				mCreateNewPage = new CreateNewPage(getActivity());
			}
			// ModuleFactory turns each module code into a view that is appended to the current
			// page.
			mCreateNewPage.addViewInPage(ModuleFactory
					.createModule(entryModuleChoiceItem.getModuleCode()));
			if (i == tempList.size() - 1) {
				mList.add(mCreateNewPage.getmMainView());
			}
		}

		// 考虑加载第一次没有网络的情况
		if (mList.size() == 0 && !Util.isNetworkAvailable(getActivity())) {
			TextView tv = (TextView) view.findViewById(R.id.reloadTv);
			tv.setVisibility(View.VISIBLE);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloading is delegated to the host activity's getEntryList; this fragment
					// does not refresh itself here.
					BrisatoMainActivity mainActivity = ((BrisatoMainActivity) getActivity());
					mainActivity.getEntryList();
				}
			});
		} else {
			((TextView) view.findViewById(R.id.reloadTv))
					.setVisibility(View.GONE);
		}

	}

	/**
	 * 弹出用法声明
	 */
	@SuppressLint("InlinedApi")
	private void showDialog() {
		// The Holo light theme constant is why the InlinedApi lint warning is suppressed.
		final AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity(), AlertDialog.THEME_HOLO_LIGHT);
		builder.setInverseBackgroundForced(true);
		View DialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_layout_confirm, null);
		TextView content = (TextView) DialogView
				.findViewById(R.id.textContent);
		// The notice text is filled in before the view is handed to the builder.
		setText(content);
		// 确定
		Button agreeButton = (Button) DialogView
				.findViewById(R.id.agreeButton);

		builder.setView(DialogView);
		final AlertDialog dialog = builder.create();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setAttributes(lp);
		agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The agree button is the only way to close the dialog, because cancelling is
				// turned off below.
				dialog.dismiss();
			}
		});

		// Both the back key and touches outside the dialog are ignored, so the user must press the
		// agree button.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * 对话框中展示用法声明的内容，对让字变色变大的效果起作用
	 */
	private void setText(TextView tv) {
		GetRichString getRichString = new GetRichString();
		// The whole notice is one fixed string with blank lines between sections; GetRichString
		// builds it, Append finishes it, and the result is read back as a SpannableStringBuilder.
		getRichString
				.BuildSpannableString("法律申明\n\n1.接受\n\n您必须按照以下条款、条件以及所有适用法律访问和使用本应用。访问和浏览本应用意味着您无限制或无条件地接受本文的条款与条件，并承认您和示例公司之间关于使用本应用的任何其它协议均由本文取代而失去效力。\n\n2.医疗信息/条件\n\n本应用的产品信息由示例公司提供，只用于一般信息用途。只有获得医生或有资格的医疗专业人士的处方才能获取此处列出的药物和医疗器械产品；并非所有产品在所有国家均可获得。此处提供的产品信息并不完整。如果您有医疗条件，请立即咨询您的医生或者医疗服务者。我们不提供个人医疗诊断或特定患者治疗建议。您应该随时通过与您的处方医生或其他医疗顾问直接讨论药物或医疗器械的适当使用方法，来获得关于您的处方药或医疗器械的完整医疗信息(包括其有益疗效及可能的不良影响)。医疗专业人士可从产品信息手册获得完整医疗信息。关于这些产品的信息在不同国家可能有所不同。患者、医生和其它医疗专业人士应该与当地医疗渠道及管理部门核实适用于该国的信息。另外，许多国家当前的规定限制（甚至禁止）示例公司直接向患者提出的关于处方产品的问题提供信息和/或回应。然而，示例公司将按照当地规定向您的有资质的医疗专业人士提供问题的回答及提供答复。\n\n3.信息的使用\n\n您可以自由浏览本应用，但是您访问、下载或使用本应用的信息、包括任何文字、图像、声频和视频（统称为“信息”），仅可用于个人而非商业用途。未经示例公司事先书面许可，不得发布、修改、传播、再利用、转载或使用信息用于商业目的。您必须保留及复制下载的任何信息中保函的全部版权公告或其它产权公告。您应该设想在本应用所看到或读到的所有内容均有版权，除非另有说明；否则未经示例公司书面许可不得使用，除非在该条件与条款或应用文字中另有规定。示例公司不保证、亦未表示您使用本应用的资料不会侵犯不属于示例公司或与示例公司无关联的第三方权利。除以上有限授权外，您没有被授予或转让任何信息的特许或权利、或任何示例公司或其它任何方的版权。\n\n 4.商标/产权\n\n您应该认为本应用出现的产品名称，无论是否大写或是否有商标符号，均为示例公司的商标。本应用还可能包含示例公司和/或其它方的参考专利、专有信息、技术、产品、工艺或其它专有权利。您没有被授予或转让任何示例公司和/或其它方的此类商标、专利、商业机密、技术、产品、工艺或其它专有权力。\n\n5.担保弃权\n\n即便示例公司尽合理努力来确保信息是正确和最新的，信息可能含有技术上的不准确或印刷错误。示例公司保留随时对信息、以及信息中描述的产品与程序进行更改、更正和/或改进的权力，而无需通告。示例公司对任何信息的精确性不做担保或阐述。示例公司对本应用内容的任何错误或疏忽不承担任何责任。全部信息照“原样”提供。示例公司对本应用信息的完整性或准确性或其可能的用途不提供担保。因此，访问者应认真评估信息。示例公司、任何其它示例公司集团公司或任何与本应用的创作、制作或发布有关的其它方，对于因访问、使用或不能使用本应用、或因本应用内容的任何错误或疏忽引起的任何直接的、偶然的、后果性的、间接的或惩罚性的损失均不承担任何责任。如某些地区司法不允许排除默示担保，则以上的排除条件对您不适用。对于因您访问和使用信息而对您的计算机或其它任何财产造成的损坏或病毒感染，示例公司不承担任何责任。示例公司保留随时停止本应用的权力而无需通告且不承担责任。 \n\n6.您提供给我们的信息\n\n除我方隐私政策涵盖的信息之外，您通过电子邮件或其它方式向本应用提供的任何沟通或资料，包括任何数据、提问、意见、建议或此类内容，均将被视为非机密和非专有信息。您提交或张贴的任何内容将称为示例公司或其关联方的资产，并且可用于任何目的，包括但不限于复制、披露，传播、公布、广播及张贴。进而，示例公司可自由使用包含在您提交给本应用的任何内容中的创意、概念、技术或方法用于任何目的，包括但不限于使用此类信息开发、制造和销售产品，而无需给您补偿。\n\n7.全球产品\n\n本应用可能包含关于全球产品和服务的信息，但并非在所有地方均可获得。本应用提及某产品或服务并不暗示该产品或服务在您的所在地区可以获取。本应用提及的产品按使用国家可属于不同的法规要求。因此访问者应理解本应用的某些部分仅适于某些类型的专家使用者或仅适于某些国家的受众。您不应将本应用的任何内容解释为在您所居住国家的法律和法规不允许的产品或产品用法的推广或广告。\n\n8.弃权\n\n本应用的任何部分均不构成对示例公司证券或美国托管凭单进行投资或交易的邀请或要约。特别是实际结果和发展可能与本应用所表达的任何预测、意见或期望有重大差异，不可依赖证券价格的既往业绩作为未来业绩的指导。\n\n9.与本应用的链接\n\n示例公司未审核过任何或全部含有与本应用链接的第三方应用，因此对此类非本应用网页或任何其它与本应用链接的应用的内容不承担责任。如果您希望将您的应用与本应用链接，您只可与我们的首页链接。未经示例公司事先书面同意，不得与本应用中的任何网页链接。未经书面同意，禁止在第三方应用中引用或使用本应用中一个或多个部分。 \n\n10.与其它应用的链接\n\n为本应用访问者的兴趣或方便可提供与第三方应用的链接。当您离开本应用时，我们将尽力告知您第三方应用的使用条款和隐私政策可能不同。然而，示例公司对从我方应用与其它应用的链接，尤其是其中内容和准确性或合法性不承担责任。我们对第三方隐私政策中的违约或疏忽不承担责任。\n\n11.在本应用张贴\n\n尽管示例公司会随时监控或审核本应用上的讨论、聊天、帖子、转载、公告牌及同类内容，但示例公司对本应用任何位置中的任何信息所包含的错误、诋谤、侮辱、谤毁、疏忽、谬误、淫秽、色情、亵渎、危险、隐私披露或不准确性不承担任何责任与义务。同时我们禁止张贴或转载任何非法、威胁、谤毁、诋谤、淫秽、色情、煽动性、或亵渎性的内容、或任何可能构成或鼓励被认为犯罪行为、导致民事责任或其它违反法律行为的内容。示例公司将全力配合任何执法机构或法庭命令、要求或指令示例公司披露任何张贴此类信息或内容的个人的身份。 \n\n12.后果\n\n如果我们获知您违反了本合法声明中含有的任何条款与条件，我们可随时立即采取更正行动，包括防止该用户使用示例公司提供的服务，并删除该用户在本应用上放置的任何信息、数据和内容，而无需通告。如果由于您的违约行为给我方造成损失，我们有权自行决定是否要求您赔偿损失。 \n\n13.修改\n\n示例公司可随时通过更新本文修改该条款与条件。任何此类修改对您均有约束力，因此您应该定期访问本页查看当前对您有约束力的条款与条件。\n");
		getRichString.Append();
		tv.setText(getRichString.getmSpannableStringBuilder());
	}

	/**
	 *	更新会议提醒数量
	 */
	public void updateModuleCount() {
		// Mode 0 is the same value as MODE_PRIVATE used elsewhere for this file.
		SharedPreferences settings = getActivity().getSharedPreferences(
				PREFS_NAME, 0);
		// The key is the stored user name followed by "meetingCount". For example, user "li" reads
		// "limeetingCount", and a missing user name gives just "meetingCount".
		String meetingCountStr = settings.getString("userName", "")
				+ "meetingCount";
		// A missing key reads as 0, which shows no badge.
		final int count = settings.getInt(meetingCountStr, 0);
		// 动态更新 会议 主页模块
		if (0 < count) {
			// 有更新的会议
			for (int i = 0; i < mList.size(); i++) {

				// The meeting module is found by the tag "002" on any page. The badge itself is
				// then looked up from the fragment's root view, not from the tagged view.
				View moduleView = mList.get(i).findViewWithTag("002");
				if (null != moduleView) {
					TextView textView = (TextView) view
							.findViewById(R.id.meetingCountTv);
					// A count of zero or less skips this block, so a badge that is already visible
					// is left as it is.
					textView.setText(Integer.toString(count));
					textView.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 减、增栏目后，更新页面
	 */
	public void updateFragment() {
		// Rebuild order matters: refill mList, clear the old dots before initDotView appends new
		// ones, then tell the adapter the page list changed.
		mList.clear();
		addPage();
		dotLayout.removeAllViews();

		initDotView();
		mAutoALayoutAdapter.notifyDataSetChanged();
		// Called last, because the rebuilt pages must exist before the meeting module can be found
		// by its tag.
		updateModuleCount();
	}
}
