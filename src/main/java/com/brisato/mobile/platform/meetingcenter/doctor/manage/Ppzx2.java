/*
 * Shows a paged, pull-to-refresh list of meeting news for the logged-in user, and opens a chosen
 * item as a PDF or as an HTML page in the host activity's detail area. The list in mnds is the
 * only data the adapter reads. Pages from the network are appended to it and also saved through
 * MeetingNewsDao, and that saved copy is read back when a request fails. Tapping a row calls
 * searchTask, which fetches the item's detail, caches it, writes an operation log and passes it to
 * simpleJsClick to swap in the viewer fragment. The host must be a MeetingMainActivity2, because
 * the fragment casts to it and drives its tabs, bottom bar and back button.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingDaoImpl;
import com.brisato.mobile.platform.meetingcenter.doctor.db.OBUMeetingLog;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingNews;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingNewsDao;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.bean.MeetingNewsDetail;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCHycqWebFragment2;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment.MPMCZxPDFFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequest;
import com.brisato.mobile.platform.meetingcenter.doctor.net.HttpRequestCallback;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshBase;
import com.brisato.mobile.platform.meetingcenter.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ppzx2 extends Fragment {

	/**
	 * Passed as the request tag on every HttpRequest post made here.
	 */
	private final String TAG = Ppzx2.class.getSimpleName();
	private PullToRefreshListView mListView;
	private MyAdapter adapter = null;
	MeetingMainActivity2 mActivity2;
	/**
	 * Next page index to request. It starts at 1, goes up by one after each non-null response, and
	 * is reset to 1 by a pull-down and by a failed list request.
	 */
	private int page = 1;
	/**
	 * Kept from onCreateView so the asynchronous callbacks can inflate the empty-state view later.
	 */
	private LayoutInflater myInflater;
	/**
	 * Formats the operation date stored in each log entry.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Rows shown by MyAdapter, in display order. A pull-down clears it, each loaded page is
	 * appended to it, and a failed request replaces it with cached data.
	 */
	private List<MeetingNews.MeetingNewsData> mnds = new ArrayList<MeetingNews.MeetingNewsData>();

	/**
	 * 记录基础操作日志
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each creation of the fragment writes one log entry. The user id fills both the user and
		// the key field, and version and comment are left empty.
		super.onCreate(savedInstanceState);
		String operDate = df.format(new Date());// 操作日期
		String operFun = "003";// 操作功能
		String operKeyId = LoginUserInfo.getLoginUserInfoInstance().getUserId();// 操作关键字
		String operType = "107";// 操作类型 （显示列表 107）
		String deviceCode = "003";// 设备编号
		String deviceDetail = Util.acquireDeviceDetail();// 设备详情
		String version = "";
		String operComment = "";
		OBUMeetingLog log = new OBUMeetingLog(operDate,
				LoginUserInfo.getLoginUserInfoInstance().getUserId(), operFun,
				operKeyId, operType, deviceCode, deviceDetail, version,
				operComment);

		// Uses the application context, so the DAO is not tied to this fragment's activity.
		OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(getActivity().getApplicationContext());
		dao.addLog(log);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		// Requires the host activity to be a MeetingMainActivity2; any other host fails this cast.
		final MeetingMainActivity2 mainActivity = (MeetingMainActivity2) getActivity();
		mainActivity.hideViewFlipper();
		rootView = inflater
				.inflate(R.layout.mp_mc_ppzx2, container, false);

		mListView  = (PullToRefreshListView)rootView
				.findViewById(R.id.ppzx_List);
		myInflater = inflater;

		// A pull-up appends the next page. A pull-down clears the rows and reloads from page 1.
		// With no network, both show a toast and switch the host to tab 3 instead of requesting.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				if (!Util.isNetworkAvailable(mActivity2)) {
					Toast.makeText(mActivity2, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
					mActivity2.setTabSelection(3);
				} else {
					initMeetingNewsList();
				}
			}


			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				if (!Util.isNetworkAvailable(mActivity2)) {
					Toast.makeText(mActivity2, "网络异常，请检查网络",
							Toast.LENGTH_SHORT).show();
					mActivity2.setTabSelection(3);
				} else {
					// Clearing and notifying before the request removes stale rows at once.
					// Resetting page makes the reload start again from page 1.
					mnds.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					initMeetingNewsList();
				}
			}

		});
		// BOTH turns on both the pull-down and the pull-up gesture.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyAdapter(this);
		ListView actualListView = mListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The code treats list position 1 as mnds index 0, so one is subtracted before the
				// lookup.
				MeetingNews.MeetingNewsData mnd = mnds
						.get(position - 1);
				searchTask(mnd, mnd.getNews_title());

			}
		});

		// Every new view starts from an empty list and page 1, so rows kept from an earlier view
		// are not shown twice.
		mnds.clear();
		page = 1;
		initMeetingNewsList();

		return rootView;
	}

	/** 获取本地数据 */
	private void getNews() {
		// Reads the cached news for the current user and meeting into the field list. It goes to
		// the network only when the cache yields no rows. The local name mnds hides the field, so
		// the field is reached as this.mnds.
		MeetingNewsDao mnds = new MeetingNewsDao(getActivity());
		MeetingNews meetingNews = mnds.findMeetingNews(
				LoginUserInfo.getLoginUserInfoInstance().getUserId(),
				LoginUserInfo.getLoginUserInfoInstance().getMeetingId());

		this.mnds.addAll(meetingNews.getMeetingNewDataList());

		if (this.mnds.size() == 0) {
			initMeetingNewsList();
		}
	}

	/** 获取资讯列表数据 */
	private void initMeetingNewsList() {
		// Posts the current page request. On success the rows are appended and cached. On failure
		// the list is rebuilt from the cache. Both paths end the refresh animation.
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsondata.put("meetingId", LoginUserInfo.getLoginUserInfoInstance()
					.getMeetingId());
			// The page index is sent as a string, for example "2" for the second page.
			jsondata.put("pageIndex", String.valueOf(page));
			String url = "OBUMeeting/GetMeetingNewsList";
			HttpRequest.getInstance().post(getActivity(), url, jsondata, true,
					TAG, new HttpRequestCallback<JSONObject>() {

						@Override
						public void onResult(JSONObject result) {
							// The response may arrive after the fragment has left its activity;
							// returning here avoids using a null context.
							if (getActivity() == null) {
								return;
							}
							// A null result leaves page unchanged and appends nothing, but the
							// adapter is still notified and the refresh is still completed below.
							if (result != null) {
								page++;
								MeetingNews meetingNews = new MeetingNews();
								meetingNews.parser(result);
								MeetingNewsDao mnds = new MeetingNewsDao(
										getActivity());
								// Saves the parsed page under the user and meeting ids;
								// onErrorResponse and getNews read it back from there.
								mnds.addMeetingNews(LoginUserInfo
										.getLoginUserInfoInstance().getUserId(),
										LoginUserInfo
												.getLoginUserInfoInstance()
												.getMeetingId(), meetingNews);

								Ppzx2.this.mnds.addAll(meetingNews
										.getMeetingNewDataList());
							}
							adapter.notifyDataSetChanged();
							mListView.onRefreshComplete();
							// 处理没数据状态显示部分
							if (mnds.size() == 0) {
								View rootView = myInflater.inflate(
										R.layout.mp_mc_no_data_fragment, null,
										false);
								TextView tv = (TextView) rootView
										.findViewById(R.id.tv_kongShuJu_name);
								// The message depends on Util.enterByWhich: 1 selects the
								// meeting-arrangement text, and any other value selects the news
								// text.
								if (1 == Util.enterByWhich) {
									tv.setText("暂无会务安排");
								} else {
									tv.setText("暂无资讯");
								}
								rootView.setLayoutParams(new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT,
										ActionBar.LayoutParams.MATCH_PARENT));
								// Added hidden; from then on the list's empty-view handling
								// controls whether it shows.
								rootView.setVisibility(View.GONE);
								// 获取ListView的父视图
								((ViewGroup) mListView.getParent())
										.addView(rootView);
								// 这里很奇怪是mListView不是里面的实体列表。
								mListView.setEmptyView(rootView);
							}

						}

						@Override
						public void onErrorResponse(VolleyError error) {
							if (getActivity() == null) {
								return;
							}
							MeetingNewsDao mnds = new MeetingNewsDao(
									getActivity());
							MeetingNews meetingNews = mnds.findMeetingNews(
									LoginUserInfo.getLoginUserInfoInstance()
											.getUserId(),
									LoginUserInfo.getLoginUserInfoInstance()
											.getMeetingId());
							// A failure discards the loaded rows and the page count. For example,
							// if pages 1 and 2 loaded and page 3 fails, the list becomes whatever
							// the cache holds, and the next pull-up requests page 1.
							Ppzx2.this.mnds.clear();
							page = 1;
							Ppzx2.this.mnds.addAll(meetingNews
									.getMeetingNewDataList());
							// 处理没数据状态显示部分
							if (Ppzx2.this.mnds.size() == 0) {
								View rootView = myInflater.inflate(
										R.layout.mp_mc_no_data_fragment, null,
										false);
								TextView tv = (TextView) rootView
										.findViewById(R.id.tv_kongShuJu_name);
								if (1 == Util.enterByWhich) {
									tv.setText("暂无会务安排");
								} else {
									tv.setText("暂无资讯");
								}
								rootView.setLayoutParams(new ActionBar.LayoutParams(
										ActionBar.LayoutParams.MATCH_PARENT,
										ActionBar.LayoutParams.MATCH_PARENT));
								rootView.setVisibility(View.GONE);
								// 获取ListView的父视图
								((ViewGroup) mListView.getParent())
										.addView(rootView);
								// 这里很奇怪是mListView不是里面的实体列表。
								mListView.setEmptyView(rootView);
							}

							// The cached rows are reversed before display, so they show in the
							// opposite order to how findMeetingNews returned them.
							Collections.reverse(Ppzx2.this.mnds);
							adapter.notifyDataSetChanged();
							mListView.onRefreshComplete();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开资讯详情
	 * @param tempNewsDetail
	 */
	public void simpleJsClick(final MeetingNewsDetail tempNewsDetail,String intro_content,final MeetingNews.MeetingNewsData mnd) {
        // Hides the view flipper and the bottom bar while a viewer is shown; the back handlers
        // below show the bar again.
        final MeetingMainActivity2  mainActivity=(MeetingMainActivity2) getActivity();
        mainActivity.hideViewFlipper();
        mainActivity.findViewById(R.id.meeting_bottom).setVisibility(View.GONE);

        // news_type为1时以PDF打开，否则以网页打开
        if ("1".equals(mnd.getNews_type())) {
            // With a null detail the PDF address stays empty. Otherwise it is the publish address
            // and the content joined by a slash, for example "base" and "doc.pdf" give
            // "base/doc.pdf".
            String pdfStr = "";
            if(tempNewsDetail!=null){
                pdfStr = tempNewsDetail.getPublish_address()+"/"+tempNewsDetail.getNews_content();
            }
            MPMCZxPDFFragment pdfFragment = new MPMCZxPDFFragment();
            Bundle bundle = new Bundle();
            bundle.putString("pdfUrl", pdfStr);
            pdfFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Replaces whatever is in meetingDetailContent. Only the PDF viewer is put on the back
            // stack.
            transaction.replace(R.id.meetingDetailContent, pdfFragment, "pdfFragmentPpzx");
            transaction.addToBackStack(null);
            transaction.commit();
            // -1 marks that no tab is selected while the viewer is open.
            mainActivity.setCurrentSelectTabIndex(-1);
            // Back works in two stages. The first press shows the bottom bar, selects tab 3 and
            // rebinds the button. The next press finishes the activity.
            mainActivity.findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.findViewById(R.id.meeting_bottom).setVisibility(View.VISIBLE);
                    mActivity2.setTabSelection(3);
                    mainActivity.findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().finish();
                        }
                    });
                }
            });
        } else {
            // With a null detail the page is an empty string. Otherwise the page is the viewport
            // meta, the jsp_daima script, the title, the publish date, a rule and the content,
            // inserted as they are.
            String html = "";
            if(tempNewsDetail!=null){
                html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=0, minimum-scale=1.0, " +
                        "maximum-scale=1.0\" />"+jsp_daima(tempNewsDetail.getPublish_address())+
                        "</head><body>"+
                        "<div style=\"font-size: 23px;text-align:left;margin:15 20 10px 20;color:#333333; word-wrap: break-word; word-break: break-all;\">" +intro_content+
                        "</div>"+
                        "<div style=\"font-size: 12px;text-align:left;margin:0 20 10px 20;color:#999999; margin-top: 8px;\">" +tempNewsDetail.getPublish_date()+
                        "</div>"+
                        "<hr align=\"center\" noshade=\"noshade\" size=\"1\" style=\"color:#A0A0A0; border-color: #cccccc;\" width=\"100%\">"+
                        "<div style=\"font-size: 14px;margin:0 20 0px 20;color: #666666; \">"+tempNewsDetail.getNews_content()+"</div>"+
                        "</body></html>";
            }

            MPMCHycqWebFragment2 webFragment = new MPMCHycqWebFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("htmlPath", html);
            webFragment.setArguments(bundle);
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Unlike the PDF branch, this replacement is not added to the back stack.
            transaction.replace(R.id.meetingDetailContent, webFragment, "webFragmentPpzx");
            transaction.commit();
            mainActivity.setCurrentSelectTabIndex(-1);
            // Same two-stage back handling as the PDF branch, except that the second press
            // finishes mActivity2.
            mainActivity.findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainActivity.findViewById(R.id.meeting_bottom).setVisibility(View.VISIBLE);
                    mActivity2.setTabSelection(3);
                    mainActivity.findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity2.finish();
                        }
                    });
                }
            });
        }

	}

	/**
	 * 根据新闻ID获取详细信息
	 */
	private void searchTask(final MeetingNews.MeetingNewsData mnd,final String intro_content) {
		// Fetches one item's detail by id. intro_content is the title from the tapped row, and it
		// is used both as the page heading and in the log comment.
		String url = "OBUMeeting/GetMeetingNewsDetail";
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("userId", LoginUserInfo.getLoginUserInfoInstance()
					.getUserId());
			jsondata.put("password", LoginUserInfo.getLoginUserInfoInstance()
					.getEngineId());
			jsondata.put("userType", LoginUserInfo.getLoginUserInfoInstance()
					.getUserType());
			jsondata.put("id", mnd.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(), url, jsondata, true, TAG,
				new HttpRequestCallback<JSONObject>() {

					@Override
					public void onResult(JSONObject result) {
						if (getActivity() == null) {
							return;
						}
						String operDate = df.format(new Date());// 操作日期
						String operFun = "003";// 操作功能
						String operKeyId = LoginUserInfo
								.getLoginUserInfoInstance().getUserId();// 操作关键字
						// The log fields are built before parsing, so the entry is written even
						// when parsing throws.
						String operType = "108";// 操作类型 （108）
						String deviceCode = "003";// 设备编号
						String deviceDetail = Util.acquireDeviceDetail();// 设备详情
						String version = "";
						String operComment = "资讯："+intro_content;
						try {
							// If the version name cannot be read, version keeps its empty default.
							version = Util.getVersionName(getActivity());
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						try {
							// A JSONException here skips both caching and opening the viewer, but
							// the log below is still written.
							MeetingNewsDetail tempNewsDetail = new MeetingNewsDetail();
							tempNewsDetail = MeetingNewsDetail.parser(result);
							MeetingNewsDao mnds = new MeetingNewsDao(
									getActivity());
							mnds.addMeetingNewsDetail(mnd.getId(), tempNewsDetail);
							simpleJsClick(tempNewsDetail, intro_content, mnd);

						} catch (JSONException e) {
							e.printStackTrace();
						}
						OBUMeetingLog log = new OBUMeetingLog(operDate, LoginUserInfo
								.getLoginUserInfoInstance().getUserId(),
								operFun, operKeyId, operType, deviceCode,
								deviceDetail, version, operComment);
						OBUMeetingDaoImpl dao = new OBUMeetingDaoImpl(getActivity()
								.getApplicationContext());
						dao.addLog(log);
					}

					@Override
					public void onErrorResponse(VolleyError error) {

						if (getActivity() == null) {
							return;
						}
						MeetingNewsDao mnds = new MeetingNewsDao(getActivity());
						// On a network failure the cached detail is used. It may be null, and then
						// simpleJsClick opens a viewer with empty content.
						MeetingNewsDetail tempNewsDetail = mnds.findMeetingNewsDetailById(mnd.getId());
						simpleJsClick(tempNewsDetail, intro_content, mnd);
					}
				});
	}

	/**
	 * Builds a script that runs on page load. It adds a 330-wide viewport meta, centres every
	 * image, shrinks images wider than 330 and puts publish_address in front of each image src.
	 * The address is placed inside a single-quoted script string exactly as given.
	 */
	public String jsp_daima(String publish_address) {
		StringBuffer codeSend = new StringBuffer();
		codeSend.append("<script>");
		codeSend.append("window.onload=function(){");
		codeSend.append("var element = document.createElement('meta');");
		codeSend.append("element.name = \"viewport\";");
		codeSend.append("element.content= \"width=330\";");
		codeSend.append("var head = document.getElementsByTagName(\"head\")[0];");
		codeSend.append("head.appendChild(element);");
		codeSend.append("var imgs = document.getElementsByTagName(\"img\");");
		codeSend.append("var imgWidthMaxSize = 330;");
		codeSend.append("for(var i = 0; i< imgs.length; i++){");
		codeSend.append("imgs[i].parentNode.style.textAlign = \"center\";");// 所有图片居中处理
		//图片等比缩放
		codeSend.append("if(parseFloat(imgs[i].style.width) >imgWidthMaxSize){");
		 codeSend.append("imgs[i].style.height = (parseFloat(imgWidthMaxSize)*parseFloat(imgs[i].height / parseFloat(imgs[i].width)) + \"px\");");
		 codeSend.append("imgs[i].style.width = imgWidthMaxSize+\"px\";");
		 codeSend.append("}");
		 // The prefix is applied to every image whatever its width, for example "base/" plus
		 // "img/a.png" gives "base/img/a.png".
		 codeSend.append("var newsPictureAddress = '"+publish_address+"';");
		 codeSend.append("var oldAddr = imgs[i].getAttribute(\"src\");");
		 codeSend.append("imgs[i].setAttribute(\"src\",newsPictureAddress + oldAddr);");
		 codeSend.append("}");
		codeSend.append("}");
		codeSend.append("</script>");
		return codeSend.toString();
	}
	
	/**
	 * Holds a row's subviews, stored with setTag so a recycled row does not look them up again.
	 */
	public final class ViewHolder {
		TextView tv_ppzx_miaoshu;
		TextView tv_ppzx_riqi;
		ImageView img_ppzx_logo;
	}

	/**
	 * Serves rows straight from the fragment's mnds list, with the layout inflater taken from the
	 * fragment's activity.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Ppzx2 fragmentList) {
			mInflater = LayoutInflater.from(getActivity());
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mp_mc_ppzx_base, null);
				holder = new ViewHolder();
				holder.tv_ppzx_miaoshu = (TextView) convertView
						.findViewById(R.id.tv_ppzx_miaoshu);
				holder.tv_ppzx_riqi = (TextView) convertView
						.findViewById(R.id.tv_ppzx_riqi);
				holder.img_ppzx_logo = (ImageView) convertView
						.findViewById(R.id.img_ppzx_logo);
				// Starts each row visible, because a recycled row may have been hidden by the
				// empty-path check below.
				holder.img_ppzx_logo.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.img_ppzx_logo.setVisibility(View.VISIBLE);
			}
			holder.tv_ppzx_miaoshu.setText(mnds.get(position).getNews_title());
			holder.tv_ppzx_riqi.setText(mnds.get(position).getPublish_date());

			// resetViewBeforeLoading clears a recycled row's old picture before the new one loads,
			// and downloaded images are cached on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(true).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new FadeInBitmapDisplayer(300)).build();

			ImageLoader.getInstance().displayImage(
					mnds.get(position).getIntro_pic_path(),
					holder.img_ppzx_logo, options,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					});
			
			// The load is still requested for an empty path, but the image view is then hidden for
			// that row.
			if (TextUtils.isEmpty(mnds.get(position).getIntro_pic_path())) {
				holder.img_ppzx_logo.setVisibility(View.GONE);
			} 
			
			return convertView;
		}

		@Override
		public int getCount() {
			// The row count always matches mnds, so notifyDataSetChanged must follow every change
			// to that list.
			return mnds.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns no item object; the click handler reads rows from mnds directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
    
    
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the host for the refresh listeners and back handlers, which use mActivity2
		// instead of calling getActivity again.
		mActivity2 = (MeetingMainActivity2) getActivity();
	}



}
