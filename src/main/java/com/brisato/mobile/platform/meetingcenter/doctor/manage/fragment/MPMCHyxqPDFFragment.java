/*
 * Downloads a PDF from the pdfUrl argument on a background thread, renders each page to a Bitmap,
 * and shows one page per row in a ListView. The worker fills a private list and hands it to the
 * main thread through mHandler, which is the only place mPages is filled and the adapter notified,
 * so the adapter never sees a half-built list. With isFromHome set only the first page is
 * rendered. A download failure shows a toast instead of pages.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.manage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.manage.HyxqBaseFragment;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.pdfviewer.ByteBuffer;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFFile;
import com.brisato.mobile.platform.meetingcenter.doctor.pdf.view.PDFPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议PDF资料，参数pdfUrl为PDF地址。下载后逐页渲染成图片，列表显示；在首页封面里（isFromHome）只显示第一页。
 */
public class MPMCHyxqPDFFragment extends HyxqBaseFragment {
	/**
	 * Rendered pages in order, so index 0 is page 1; PageAdapter reads this list and it is written
	 * only on the main thread.
	 */
	private List<Bitmap> mPages = new ArrayList<Bitmap>();
	private PageAdapter mAdapter = new PageAdapter();
	private Handler mHandler = new Handler();

	/**
	 * Only pdfUrl is set, so isFromHome is absent and reads as false, and instances built here
	 * always render every page.
	 */
	public static MPMCHyxqPDFFragment newInstance(String pdfUrl) {
		MPMCHyxqPDFFragment fragment = new MPMCHyxqPDFFragment();
		Bundle bundle = new Bundle();
		bundle.putString("pdfUrl", pdfUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		ListView listView = new ListView(getActivity());
		listView.setAdapter(mAdapter);
		setContentView(listView);
		final String pdfUrl = getArguments().getString("pdfUrl");
		final boolean isFromHome = getArguments().getBoolean("isFromHome", false);
		// Drops pages from an earlier creation of the view, so they are not shown twice when the
		// new load appends its pages.
		mPages.clear();
		new Thread() {
			@Override
			public void run() {
				final List<Bitmap> pages = new ArrayList<Bitmap>();
				boolean failed = false;
				try {
					PDFFile pdfFile = new PDFFile(new ByteBuffer(download(pdfUrl)));
					// A zero-page file stays at zero iterations in home mode; e.g. a 5-page file
					// gives 1 when isFromHome and 5 otherwise.
					int count = isFromHome ? Math.min(1, pdfFile.getNumPages()) : pdfFile.getNumPages();
					for (int i = 1; i <= count; i++) {
						PDFPage page = pdfFile.getPage(i, true);
						// Width and height are truncated to int, so each bitmap has the page's own
						// size and is not scaled to the screen.
						pages.add(page.getImage((int) page.getWidth(), (int) page.getHeight(), null, true, true));
					}
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
				final boolean loadFailed = failed;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (loadFailed) {
							// The fragment may be detached by the time this runs; getActivity() is
							// then null and the toast is skipped.
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "PDF加载失败", Toast.LENGTH_SHORT).show();
							}
						} else {
							mPages.addAll(pages);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Reads the whole response into memory; any status other than 200 throws an IOException that
	 * carries the code and URL, and the caller turns it into the failure toast.
	 */
	private byte[] download(String pdfUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(pdfUrl).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + pdfUrl);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int length;
			while ((length = in.read(buf)) != -1) {
				out.write(buf, 0, length);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * 每行一页
	 */
	private class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object getItem(int position) {
			return mPages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.mp_mc_show_pdf, null);
			}
			((ImageView) convertView.findViewById(R.id.img)).setImageBitmap(mPages.get(position));
			return convertView;
		}
	}
}
