/*
 * Lists one type of video in a grid, shows SD card usage, and updates each visible cell's download
 * progress from broadcasts. newInstance hands out one shared object and only swaps its type
 * argument. onCreate reads the storage sizes, the type and its stats label, and registers the
 * progress receiver; onDestroy pauses active downloads and then unregisters it. Each time
 * onDisplay runs for a logged-in user, getVideoList refills the list from the server and deletes
 * local files of videos that were dropped. The receiver looks up each bean's downloadId in the
 * broadcast map.
 */
package com.brisato.mobile.platform.omi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.brisato.mobile.platform.omi.R;
import com.brisato.mobile.platform.omi.activity.MyApplication;
import com.brisato.mobile.platform.omi.adapter.VideoGridAdapter;
import com.brisato.mobile.platform.omi.inteface.OnPagerDisplay;
import com.brisato.mobile.platform.omi.model.Pagination;
import com.brisato.mobile.platform.omi.model.VideoBean;
import com.brisato.mobile.platform.omi.mozillaonline.providers.DownloadManager;
import com.brisato.mobile.platform.omi.mozillaonline.providers.downloads.DownloadItem;
import com.brisato.mobile.platform.omi.utils.CommonUtil;
import com.brisato.mobile.platform.omi.utils.HttpRequest;
import com.brisato.mobile.platform.omi.utils.HttpRequestCallback;
import com.brisato.mobile.platform.omi.utils.Log;
import com.brisato.mobile.platform.omi.view.CircleProgressLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListFragment extends BaseFragment implements OnPagerDisplay {
	private static String TAG = VideoListFragment.class.getSimpleName();

	private View rootView;
	private GridView gridView;
	/**
	 * Holds a copy of the last loaded list; pageIndex rises by one per successful load.
	 */
	private Pagination<VideoBean> pager;
	/**
	 * Passed to the adapter in initView; getVideoList clears and refills it in place rather than
	 * replacing it.
	 */
	private List<VideoBean> data;
	private int type;// 视频类型
	private ProgressBar pBar_memory; // 显示内存
	private TextView tv_memory, tv_num, tv_intro, btn_delete; // 内存大小
	private ImageView nodata;
	/**
	 * Ends as the id of the last video parsed in getVideoList.
	 */
	private int rowno;
	/**
	 * Static, so shared by all instances; the size strings end in a two-character unit that
	 * initView strips before parsing.
	 */
	static String totalSize;// 总内存
	static String availSize;// 空闲内存
	private VideoGridAdapter adapter;// 视频列表adapter
	/**
	 * The object newInstance returns; nothing in this class resets it, so every later call reuses
	 * it.
	 */
	private static VideoListFragment instance;
	private DownloadUpdateProgressReceiver receiver;
	/**
	 * Directory that getVideoList scans for stale video files.
	 */
	private String filePath = Environment.getExternalStorageDirectory() + "/肿瘤医学信息-视频";
	private String titleType;

	/**
	 * @param type
	 *            ： 显示哪一个类型的视频
	 * @方法描述：获取一个本类对象
	 */
	public static VideoListFragment newInstance(int type) {
		// Only the first call creates the object; later calls replace its arguments, and type is
		// re-read only when onCreate runs again.
		if(instance==null){
			instance = new VideoListFragment();
			Bundle b = new Bundle();
			b.putInt("type", type);
			instance.setArguments(b);
		}else{
			Bundle b = new Bundle();
			b.putInt("type", type);
			instance.setArguments(b);
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 动态设置总内存,可用内存
		totalSize = CommonUtil.getSDTotalSize(getActivity());
		availSize = CommonUtil.getSDAvailableSize(getActivity());
		Log.d(TAG, CommonUtil.getSDTotalSize(getActivity()) + "...."
				+ CommonUtil.getSDAvailableSize(getActivity()));
		type = getArguments().getInt("type");
		data = new ArrayList<VideoBean>();
		pager = new Pagination<VideoBean>();
		// 注册接收器
		receiver = new DownloadUpdateProgressReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.downloadmamager.updateprogress");
		// Registered on the activity rather than the view, so broadcasts can arrive while no view
		// exists; onReceive checks isAdded first.
		getActivity().registerReceiver(receiver, filter);
		
		// Label for page statistics; types other than 1, 9 and 10 leave it null.
		if(type==1){
			titleType="乳腺癌/视频";
		}else if(type==9){
			titleType="骨髓增殖性肿瘤/视频";
		}else if(type==10){
			titleType="垂体瘤/视频";
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.mp_omi_fragment_video_list, container, false);
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		tv_intro = (TextView)rootView.findViewById(R.id.tv_intro);
		tv_intro.setText(Html.fromHtml(getString(R.string.video_list_intro)));
		tv_memory = (TextView) rootView.findViewById(R.id.tv_memory);
		tv_memory.setText(String.format(getResources().getString(R.string.frag_video_sd_card_size), totalSize, availSize));
		tv_num = (TextView) rootView.findViewById(R.id.tv_num);
		pBar_memory = (ProgressBar) rootView.findViewById(R.id.pBar_memory);
		btn_delete = (TextView) rootView.findViewById(R.id.btn_delete);

		// Drops the last two characters, parses the rest and rounds up. For example, "29.5GB"
		// gives 30, and an availSize of "12.2GB" gives 13, so the bar shows 17 of 30. A negative
		// difference is clamped to 0.
		double max = Math.ceil(Double.valueOf(totalSize.substring(0, totalSize.length() - 2).trim()));
		double progress = max- Math.ceil(Double.valueOf(availSize.substring(0,availSize.length() - 2).trim()));
		if (progress < 0) {
			progress = 0;
		}
		pBar_memory.setMax((int) max);
		pBar_memory.setProgress((int) progress);

		gridView = (GridView) rootView.findViewById(R.id.gridView);
		nodata = (ImageView) rootView.findViewById(R.id.nodata);
		adapter = new VideoGridAdapter(getActivity(), data,R.layout.mp_omi_grid_item_video, MyApplication.getAppContext().downloadManager);
		// The new count is written 100 ms later through tv_num's message queue rather than at
		// once.
		adapter.setOnDataSetChangeListener(new VideoGridAdapter.OnDataSetChangeListener() {
			@Override
			public void onDataSetChange(final int size) {
				tv_num.postDelayed(new Runnable() {
					@Override
					public void run() {
						tv_num.setText(Html.fromHtml(String.format(tv_num.getResources().getString(R.string.frag_video_download_size),size)));
					}
				}, 100);
			}
		});
		gridView.setAdapter(adapter);
		btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text holds the edit state: it switches between 编辑 and 完成,
				// setting the adapter's edit mode and redrawing. Any other text does nothing.
				if (btn_delete.getText().equals("编辑")) {
					btn_delete.setText("完成");
					adapter.setEditState(true);
					adapter.notifyDataSetChanged();
				} else if (btn_delete.getText().equals("完成")) {
					adapter.setEditState(false);
					adapter.notifyDataSetChanged();
					btn_delete.setText("编辑");
				}
			}
		});
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * @方法描述：获取视频列表
	 */
	private void getVideoList() {
		// Asks for up to 1000 videos of this type, with check 0, for the current member and token.
		// The request is tagged with TAG so onCancelHttpRequest can cancel it.
		JSONObject json = new JSONObject();
		try {
			json.put("memberId", MyApplication.getAppContext().getUser().getMemberId());
			json.put("type", type);
			json.put("check", 0);
			json.put("count", 1000);
			json.put("tokenId",MyApplication.getAppContext().getUser().getTokenId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequest.getInstance().post(getActivity(),MyApplication.getServerUrl()+ "/Video/IGetVideoList", json,true, TAG,new HttpRequestCallback<JSONObject>() {
			@Override
			public void onResult(JSONObject result) {
				if (result != null) {
					// Cleared before the response is checked. A reply whose SUCCESS is not "1"
					// leaves the lists empty.
					pager.list.clear();
					// The folder holds every type's videos, so only those this list showed before may go
					List<VideoBean> shown = new ArrayList<VideoBean>(data);
					// shown was copied just before this because the deletion pass below still
					// needs the old list.
					data.clear();
					adapter.completedVideoList.clear();
					try {
						// Any other value shows ERROR_MSG as a toast. A missing key throws
						// JSONException, which is caught below and leaves the lists empty.
						if (result.getString("SUCCESS").equals("1")) {
							// 返回成功,请求回视频列表
							JSONArray array = result.getJSONArray("List");
							// 删除视频目录下多余的文件 filePath
							File file = new File(filePath);
							// Deletes each file of a video this list showed before whose name is
							// not the last path segment of some VideoPath now ("a/b/c.mp4" keeps
							// "c.mp4"). Other types' videos stay, and a missing directory yields
							// null and is skipped.
							File[] files = file.listFiles();
							if (files != null) {
								for (File fName : files) {
									boolean flag = false;
									for (int i = 0; i < array.length(); i++) {
										String sPath = array.getJSONObject(i).getString("VideoPath");
										if (fName.getName().equals(sPath.substring(sPath.lastIndexOf("/")+ 1)))// 文件存在
										{
											flag = true;
											break;
										}
									}
									boolean wasShown = false;
									for (VideoBean before : shown) {
										// Accumulated with OR over all old beans, so one name
										// match among them is enough.
										wasShown |= fName.getName().equals(before.url.substring(before.url.lastIndexOf("/") + 1));
									}
									if (!flag && wasShown){// 文件不存在则删除改文件
										try {
											// File.delete reports failure by returning false, not
											// by throwing, so this catch only sees runtime errors
											// such as SecurityException.
											fName.delete();
										} catch (Exception e) {
											Log.e(TAG,fName.getName() + "Not exist");
										}
									}
								}
							}

							// A missing field throws JSONException, which ends the loop and skips
							// the views below, leaving data with the items parsed so far.
							for (int i = 0; i < array.length(); i++) {
								JSONObject one = array.getJSONObject(i);
								VideoBean bean = new VideoBean();
								bean.id = one.getInt("VideoId");
								bean.type = one.getInt("VideoType");
								bean.name = one.getString("VideoName");
								bean.url = one.getString("VideoPath");
								bean.videoClass = one.getInt("VideoClass");
								bean.version= one.getString("VideoVersion");
								bean.link=one.getString("VideoLink");
								rowno = bean.id;
								data.add(bean);
							}
							// 判断是否显示无数据视图
							if (data.size() <= 0) {
								nodata.setVisibility(View.VISIBLE);
								tv_intro.setVisibility(View.GONE);
							} else {
								nodata.setVisibility(View.GONE);
								tv_intro.setVisibility(View.VISIBLE);
							}
							// pager receives only a successfully parsed list.
							pager.list.addAll(data);
							pager.pageIndex++;
							adapter.notifyDataSetChanged();
							// 刷新正在下载textview
							tv_num.postDelayed(new Runnable() {
								@Override
								public void run() {
									// Reads completedVideoList 800 ms later instead of now, since
									// it was just cleared.
									tv_num.setText(Html.fromHtml(String.format(tv_num.getResources().getString(R.string.frag_video_download_size), adapter.completedVideoList.size())));
								}
							}, 800);
						} else {
							showToast(CommonUtil.isNull(result.getString("ERROR_MSG")));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs on every non-null reply, so the grid also shows lists emptied by a
					// failed or partial parse.
					adapter.notifyDataSetChanged();
				} else {
					showToast(getResources().getString(R.string.network_err));
				}
			}

			// Errors are ignored, so the grid keeps its previous content.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	@Override
	public void onDisplay() {
		// Reloads the list on every display, but only for a logged-in user; page tracking starts
		// regardless.
		if (MyApplication.getAppContext().getUser().isLogin()) getVideoList();
		//百度统计，进入视频列表
		StatService.onPageStart(getActivity(), titleType);
	}

	@Override
	public void onDestroy() {
		/**
		 * 暂停所有的下载
		 */
		pauseDownload();
		// 注销广播
		getActivity().unregisterReceiver(receiver);
		// Downloads are paused and the receiver unregistered before the superclass teardown.
		super.onDestroy();
		//百度统计，离开视频列表
		StatService.onPageEnd(getActivity(), titleType);
	}

	/**
	 * 暂停所有的下载
	 */
	public void pauseDownload() {
		// Collects the queued ids that are running or pending. Slots for other statuses stay 0
		// in idsToPause.
		int size = DownloadManager.mQueuedDownloadIdSet.size();
		if (size > 0) {
			long[] idsToPause = new long[size];
			// Filled in the set's iteration order, so slot i of idsToPause matches array[i].
			Long[] array = DownloadManager.mQueuedDownloadIdSet.toArray(new Long[size]);
			if (array != null && array.length > 0) {
				for (int i = 0; i < array.length; i++) {
					int status = MyApplication.getAppContext().downloadManagerPro.getStatusById(array[i]);
					if (status == DownloadManager.STATUS_RUNNING
							|| status == DownloadManager.STATUS_PENDING) {
						idsToPause[i] = array[i];
					}
				}
			}
			try {
				// An IllegalArgumentException from the pause is logged and swallowed, and the
				// debug log below still runs.
				MyApplication.getAppContext().downloadManager.pauseDownload(idsToPause);
			} catch (IllegalArgumentException e) {
				Log.e("DownLoadPause", "HERE");
			}
			Log.d(TAG, "----pause all downloads----");
		}
	}

	
	/****************************************************************************
	 * 描述 : 更新UI进度界面
	 ****************************************************************************/
	class DownloadUpdateProgressReceiver extends BroadcastReceiver {
		@SuppressWarnings("unchecked")
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive while the fragment is detached are ignored, since the code
			// below needs its views and resources.
			if(isAdded()){
				if (intent != null	&& intent	.getAction()	.equals("android.intent.action.downloadmamager.updateprogress")) {
					// 更新UI界面的进度条
					Object extra;
					try {
						// Extras that cannot be read, or that are not a HashMap, end the handling
						// for this broadcast.
						extra = intent.getSerializableExtra("DownloadIntemMap");
					} catch (RuntimeException e) {
						Log.e(TAG, "DownloadIntemMap unreadable");
						return;
					}
					if (!(extra instanceof HashMap)) {
						return;
					}
					HashMap<?, ?> map = (HashMap<?, ?>) extra;
					List<VideoBean> list = adapter.getData();
					for (VideoBean bean : list) {
						long id = bean.downloadId;
						int index = list.indexOf(bean);
						// The long id is autoboxed to Long for the lookup, so only Long keys
						// match.
						Object value = map.get(id);
						DownloadItem item = (value instanceof DownloadItem) ? (DownloadItem) value : null;
						if (item != null) {
							int visiblePos = gridView.getFirstVisiblePosition();
							// Converts the list position to a child of the visible grid, e.g.
							// index 7 with first visible 4 gives child 3.
							View view = gridView.getChildAt(index- visiblePos);
							// An off-screen bean has no child view, and returning here also skips
							// the remaining beans in this broadcast.
							if (view == null) {
								return;
							}
							CircleProgressLayout layout_progress = (CircleProgressLayout) view	.findViewById(R.id.layout_progress);
							TextView tv_download_status = (TextView) view	.findViewById(R.id.tv_download_status);
							// 刷新UI
							int progress = adapter	.getProgressValue(item.mCurrentBytes,item.mTotalBytes);
							layout_progress.progressRing.setupprogress(progress);
							// Statuses 1 and 4 go to the status branch; every other status updates
							// the ring.
							boolean flag = (item.mStatus == 1 || item.mStatus == 4) ? true: false;
							if (!flag) {
								Log.d(TAG, "下载进度..." + progress);
								layout_progress.progressRing.setupprogress(progress);
								// At 100 or more the grid is invalidated, and the completed count
								// is refreshed 100 ms later after rechecking isAdded.
								if (progress >= 100) {
									adapter.notifyDataSetInvalidated();
									tv_num.postDelayed(new Runnable() {
										@Override
										public void run() {
											if(isAdded()){
												tv_num.setText(Html.fromHtml(String.format(getResources().getString(R.string.frag_video_download_size), adapter.completedVideoList.size())));
											}
										}
									},100);
								}
							} else {// 更新状态显示
								// Status 16 resets the ring and shows the start label; other
								// statuses in this branch only make the ring visible.
								if (item.mStatus == 16) {
									layout_progress.reset();
									tv_download_status	.setText(R.string.video_item_donload_status_start);
								} else {
									layout_progress.progressRing.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onCancelHttpRequest() {
		// Drops queued requests tagged with this class's simple name, including the list request.
		HttpRequest.getInstance().cancelPendingRequests(TAG);
	}

	/**
	 * Ends page tracking when the page is hidden; onDestroy reports the page end again.
	 */
	@Override
	public void onDisappear() {
		//百度统计，离开视频列表
		StatService.onPageEnd(getActivity(), titleType);
	}
}
