package com.brisato.mobile.platform.omi.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads urlDownload into newFilename behind a spinner, then opens the file; doInBackground
 * returns 100 on success and 0 on any exception.
 */
public class DownloadFilesTask extends AsyncTask<Void, Void, Integer> {

	private ProgressDialog mpDialog;
	private Context context;
	private String newFilename;
	private String urlDownload;
	

	public DownloadFilesTask(Context context, ProgressDialog mpDialog,
			String newFilename, String urlDownload) {
		super();
		this.context = context;
		this.mpDialog = mpDialog;
		this.newFilename = newFilename;
		this.urlDownload = urlDownload;
	}

	@Override
	protected void onPreExecute() {
		// Replaces the dialog given to the constructor.
		mpDialog = new ProgressDialog(context);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage("正在加载...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.setCanceledOnTouchOutside(false);
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// stop the download and drop the partially downloaded file; a cancelled task opens nothing
				cancel(true);
				File newfile = new File(newFilename);
				if (newfile.exists()) {
					newfile.delete();
				}
				mpDialog.dismiss();
			}
		});

		if (!mpDialog.isShowing()) {
			// context must be an Activity. If it is finishing, no dialog is shown and mpDialog
			// becomes null, which onPostExecute allows for.
			if (((Activity) context).isFinishing()) {
				mpDialog.dismiss();
				mpDialog = null;
			} else {
				mpDialog.show();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Only a result of 100 dismisses the dialog; after a failure it stays until cancelled.
		if (100 == result && mpDialog != null) {
			mpDialog.dismiss();
			mpDialog = null;

		}
		if (100 == result) {
			OpenFileUtiles.openFile((Activity) context, new File(newFilename));
		}
	}

	@Override
	protected Integer doInBackground(Void... params) {
		try {
			URL url = new URL(urlDownload);
			URLConnection con = url.openConnection();
			int len = con.getContentLength();
			System.out.println("长度 :" + len);
			InputStream is = con.getInputStream();
			// Copies in 1024-byte chunks until read returns -1 or the spinner is cancelled; len is
			// only logged and may be -1 when the length is unknown.
			byte bs[] = new byte[1024];
			OutputStream os = new FileOutputStream(newFilename);
			while (true) {
				int index = is.read(bs);
				if (index == -1 || isCancelled()) {
					break;
				}
				os.write(bs, 0, index);
			}
			os.close();
			is.close();
			return 100;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
