/*
 * Builds a week strip of meeting title bars, one for each addButton call, that span day columns
 * and can begin with the meeting's logo. addButton works out the column width from the screen and
 * keeps it in the static Cell_Width, which setTextContent and setLayout then read. saveBitmap uses
 * a logo already cached on disk, or downloads it with Volley and caches it as PNG. Each of these
 * paths ends in setTextContent, which styles the bar, makes a click open the meeting screen and
 * appends the bar to the container inside getView's view. A spinner dialog is shown while a
 * download runs.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.calendar.week;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.brisato.mobile.platform.meetingcenter.doctor.LoginUserInfo;
import com.brisato.mobile.platform.meetingcenter.doctor.MeetingMainActivity2;
import com.brisato.mobile.platform.meetingcenter.doctor.R;
import com.brisato.mobile.platform.meetingcenter.doctor.data.item.MeetingDateItem;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.FileUtil;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.GetRichString;
import com.brisato.mobile.platform.meetingcenter.doctor.utils.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreateShowTitleSrcollView {

	/**
	 * Static and shared by every instance; addButton sets it from the screen width, and the width
	 * and margin arithmetic reads it.
	 */
	public static int Cell_Width = 0; // 格子的宽度
	/**
	 * Column indices used as start and end positions: Monday is column 0 and Sunday is column 6,
	 * the last of seven.
	 */
	public static int Monday = 0;
	public static int TuesDay = 1;
	public static int Wednesday = 2;
	public static int Thursday = 3;
	public static int Friday = 4;
	public static int Saturday = 5;
	public static int Sunday = 6;

	private View view;
	public Activity activity;

	public static final String TAG = CreateShowTitleSrcollView.class
			.getSimpleName();
	private ProgressDialog mpDialog;
	/**
	 * One Volley queue for the whole process, built on the first download from the application
	 * context so that it does not hold the Activity.
	 */
	private static RequestQueue sQueue;
	

	public CreateShowTitleSrcollView(Activity activity) {
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller must place the view that getView returns; each
		// bar goes into its layoutInMain child.
		view = inflater.inflate(R.layout.mp_mc_show_title, null);
	}

	@SuppressLint("NewApi")
	public void addButton(int startPosition, int endPosition, String content,final MeetingDateItem meetingDateItemTemp) {
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int screenWidth = display.getWidth();

		// Seven columns, each less a 10-pixel gap; a 720-pixel-wide screen gives 720/7 = 102,
		// minus 10 = 92.
		Cell_Width = screenWidth / 7 - 10;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.mp_mc_my_textview, null);// inflate
																			// 方法并获得myview
		ImageView imageview = new ImageView(activity);

		System.out.println(meetingDateItemTemp.getMeetingLogo());
		TextView tv = (TextView) layout.findViewById(R.id.showTitle);

		// The inflated row is passed on and is attached only when setTextContent runs, which can
		// be later, after the logo download.
		saveBitmap(activity, meetingDateItemTemp.getMeetingLogo(), tv, startPosition,
				endPosition, content,meetingDateItemTemp,layout,tv);

		
	}

	/**
	 * 设置文字内容
	 * 
	 * @param startPosition
	 * @param endPosition
	 * @param content
	 * @param meetingDateItemTemp
	 * @param layout
	 * @param tv
	 * @param drawable
	 */
	private void setTextContent(final int startPosition, final int endPosition, final String content, final MeetingDateItem meetingDateItemTemp,View layout,TextView tv,Drawable drawable){
		// When there is a logo, it goes in front of the text as a picture span on a single space,
		// and the content follows.
		GetRichString mGetRichString = new GetRichString();
		if (drawable != null) {
			mGetRichString.BuildSpannableString(" ");
			mGetRichString.AppendPicDrawable(drawable);
			mGetRichString.Append();
		}

		mGetRichString.BuildSpannableString(content);
		mGetRichString.Append();

		// The width covers every column from start to end inclusive; with Cell_Width 92, start 1
		// and end 3 give 3 × 92 = 276 pixels.
		tv.setWidth(Cell_Width * (endPosition - startPosition + 1));
		setLayout(tv, startPosition, endPosition, 0);
		tv.setText(mGetRichString.getmSpannableStringBuilder());

		View txtLine = layout.findViewById(R.id.textLine);
		// The colour string must be one that Color.parseColor accepts, such as #RRGGBB, or it
		// throws IllegalArgumentException; null or empty keeps the line's layout colour.
		if(meetingDateItemTemp.getMeetingTitleBg() != null && !"".equals(meetingDateItemTemp.getMeetingTitleBg())){
			txtLine.setBackgroundColor(Color.parseColor(meetingDateItemTemp.getMeetingTitleBg()));
		}
		
		tv.setClickable(true);
		tv.setFocusable(true);

		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView view = (TextView) v;
				// The meeting id and end date go into the shared login singleton before the next
				// screen starts, so that screen can read them.
				LoginUserInfo.getLoginUserInfoInstance().setMeetingId(meetingDateItemTemp.getMeetingId());
				LoginUserInfo.getLoginUserInfoInstance().setEndDate(meetingDateItemTemp.getEndDate());
				Util.setMeetingTheme(meetingDateItemTemp.getMeetingTheme());
				activity.startActivity(new Intent(activity,
						MeetingMainActivity2.class));
			}
		});

		LinearLayout addTextView = (LinearLayout) view
				.findViewById(R.id.layoutInMain);

		// Rows are appended in the order their content gets set, so a row that waits on a download
		// can land after rows whose logos were already cached.
		addTextView.addView(layout);
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	private static void setLayout(View view, int startPosition,
			int endPosition, int y) {

		// The left margin skips the columns before the start and the right margin skips those
		// after the end; with Cell_Width 92, start 1 and end 3 give left 92 and right (6 − 3) × 92
		// = 276, so the bar spans Tuesday to Thursday.
		int x = startPosition * Cell_Width;

		// Copies the view's current params, so the view must already have layout params from its
		// inflated parent.
		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		margin.setMargins(x, y, (6 - endPosition) * Cell_Width, y + margin.height);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				margin);

		view.setLayoutParams(layoutParams);
	}
	
	@SuppressLint("NewApi")
	public void saveBitmap(Context context, final String url,final TextView txtView,final int startPosition,
			final int endPosition, final String content,final MeetingDateItem meetingDateItemTemp,final View layout,final TextView tv) {
		// The cache path comes from the URL alone, so a given logo URL is downloaded once and read
		// from disk after that.
		File imageFile = new File(FileUtil.getImageFolder(url));
		if (imageFile.exists()) {
		

			Drawable titleBgDrawable = new BitmapDrawable(
					FileUtil.getImageFolder(url));
			setTextContent(startPosition, endPosition, content, meetingDateItemTemp, layout, tv, titleBgDrawable);

		} else {

			if (sQueue == null) {
				sQueue = Volley.newRequestQueue(context.getApplicationContext());
			}
			RequestQueue mQueue = sQueue;
			
			showProgress(activity,TAG);
			// A maximum width and height of 0 leave the decoded bitmap unscaled; RGB_565 drops
			// alpha and uses two bytes per pixel.
			ImageRequest imageRequest = new ImageRequest(url,
					new Response.Listener<Bitmap>() {

						@Override
						public void onResponse(Bitmap response) {
							if (response != null) {
								FileOutputStream fileOutputStream = null;
								String path = FileUtil.getImageFolder(url);
								File imageFile = new File(path);
								try {
									fileOutputStream = new FileOutputStream(
											imageFile);

									// 将Bitmap以PNG格式写入本地文件
									response.compress(Bitmap.CompressFormat.PNG,
											90, fileOutputStream);
									fileOutputStream.flush();
									fileOutputStream.close();
									
									// The drawable is read back from the file just written, not
									// built from the response bitmap.
									Drawable titleBgDrawable = new BitmapDrawable(
											path);
									
									setTextContent(startPosition, endPosition, content, meetingDateItemTemp, layout, tv, titleBgDrawable);
									dismissProgress();

								} catch (FileNotFoundException e) {
									// If the file cannot be written, the bar is still added, just
									// without a logo; a failed download below is handled the same
									// way.
									setTextContent(startPosition, endPosition, content, meetingDateItemTemp, layout, tv, null);
									dismissProgress();
								} catch (IOException e) {
									setTextContent(startPosition, endPosition, content, meetingDateItemTemp, layout, tv, null);
									dismissProgress();
									e.printStackTrace();
								}

							}
						}
					}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							setTextContent(startPosition, endPosition, content, meetingDateItemTemp, layout, tv, null);
							dismissProgress();
						}
					});

			mQueue.add(imageRequest);
		}

	}
	
	
	public void showProgress(Context context, String tag) {

        // A dialog is created and shown only when none exists, so overlapping downloads share one
        // spinner.
        if (mpDialog == null) {
            mpDialog = new ProgressDialog(context);
            mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mpDialog.setMessage("正在加载...");
            mpDialog.setIndeterminate(false);
            mpDialog.setCancelable(true);
            mpDialog.setCanceledOnTouchOutside(false);
            mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });

            if (!mpDialog.isShowing()) {
                mpDialog.show();
            }

        }

    }

    private void dismissProgress() {
        if (mpDialog != null && mpDialog.isShowing()) {
            mpDialog.dismiss();
            // Cleared so that the next showProgress builds and shows a fresh dialog.
            mpDialog = null;
        }

    }

}
