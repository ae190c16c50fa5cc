/*
 * Builds styled text for display by appending plain strings, styled blocks and images into one
 * SpannableStringBuilder, which callers read with getmSpannableStringBuilder. A styled block is
 * started with BuildSpannableString, then each SetSpannableString call adds one span covering the
 * whole block, and Append() copies the block into the builder. The block is never cleared after
 * appending, so a new block needs BuildSpannableString again.
 */
package com.brisato.mobile.platform.meetingcenter.doctor.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;

/**
 * 初始化资料过程
 * 
 * <pre>
 * 第一步，初始化mSpannableStringBuilder或者使用SpannableStringBuilder roleUserName = new SpannableStringBuilder();
 * BuildSpannableString表示添加的字符串
 * SetSpannableStringXX表示修饰的字符串
 * 第二步，添加字符串
 * 调用 ：BuildSpannableString
 * 		SetSpannableString
 * 		append
 *     包括，添加单一的，添加多个，存在删除线，图片添加请参考例程 AppendPic
 *     
 * 				AppendPic(R.drawable.dob,appActivity);
 * 				SetSpannableStringFont("微软雅黑");
 * 				Append();
 * 				SetSpannableStringColor(0xFF0000FF);
 * 				SetSpannableStringFontSize(14);
 * 				Append("  "+signDate.theName+"(");
 *  			SetSpannableStringType(1);
 * 				Append(getDay[0]+"-"+getDay[1]+"-"+getDay[2]);
 * 				Append(")");
 *   		不建议多个AppendPic，会出现多个空白
 * 第三步，输出显示：
 * 调用；getmSpannableStringBuilder
 * 
 * ProgessCarpoolTv.setText(mSpannableStringBuilder);
 * 
 * 设置图片大小，使用示例
 * now = getResources().getDrawable(R.drawable.talk_now_play_bg);
 *  now.setBounds(0, 0, now.getIntrinsicWidth() + 40, now.getIntrinsicHeight() +20);
 * SpannableString ss = new SpannableString(msg);			
 * ss.setSpan(new ImageSpan(now), 0, width, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
 * builder.append(ss);				
 * </pre>
 * */
public class GetRichString {

	/** 最终文字显示的容器 */
	private SpannableStringBuilder mSpannableStringBuilder = null;
	/** 单一文字显示准备的容器 */
	private SpannableString mSpannableString = null;

	/** 构造函数 */
	public GetRichString() {
		// Created here so appends work at once; passing null to the setter makes every later
		// append throw NullPointerException.
		mSpannableStringBuilder = new SpannableStringBuilder();
	};

	/** 获取字符序列 */
	public SpannableStringBuilder getmSpannableStringBuilder() {
		// Returns the live builder, so text appended afterwards also changes what callers already
		// hold.
		return mSpannableStringBuilder;
	}

	/** 设置字符序列 */
	public void setmSpannableStringBuilder(SpannableStringBuilder mSpannableStringBuilder) {
		this.mSpannableStringBuilder = mSpannableStringBuilder;
	}

	/** 添加字符串 */
	public void Append(String str) {
		mSpannableStringBuilder.append(str);
	}

	/** 添加单一字符区块 */
	public void Append() {
		// Appends the current block with all spans set so far; the same block object stays pending
		// afterwards.
		mSpannableStringBuilder.append(mSpannableString);
	}

	/** 添加图片 */
	public void AppendPic(int id, Activity appActivity) {
		Drawable myDrawable = appActivity.getResources().getDrawable(id);

		// Shifts the image's top up by 20 and widens it by 10: a 30x30 drawable gets bounds
		// (0,-20,40,30), which is 40 wide and 50 tall.
		myDrawable.setBounds(0, -20, myDrawable.getIntrinsicWidth() + 10, myDrawable.getIntrinsicHeight());
		// Uses the built block, or a one-character block if none exists, since the image takes the
		// place of its first character.
		if (mSpannableString == null)
			mSpannableString = new SpannableString(" ");
		// The span covers only index 0, so with a longer built block only its first character is
		// replaced and the rest still shows. The span also stays on the block for later appends.
		mSpannableString.setSpan(new ImageSpan(myDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 0是开始位置，1是结束位置
		mSpannableStringBuilder.append(mSpannableString);
	}

	/** 添加图片 */
	public void AppendPicDrawable(Drawable myDrawable) {
		// Pads both sides by 20 with the top at 0: a 30x30 drawable becomes 50x50.
		myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth() + 20, myDrawable.getIntrinsicHeight() + 20);
		if (mSpannableString == null)
			mSpannableString = new SpannableString(" ");
		mSpannableString.setSpan(new ImageSpan(myDrawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 0是开始位置，1是结束位置
		mSpannableStringBuilder.append(mSpannableString);
	}

	/** 添加转化的字符 */
	public void Append(SpannableString str) {
		mSpannableStringBuilder.append(str);
	}

	/** 初始化字符串 */
	public void BuildSpannableString(String str) {
		// Replaces the pending block and drops its spans; text already in the builder is
		// unchanged.
		mSpannableString = new SpannableString(str);
	}

	/** 更改单一区块的颜色 */
	public void SetSpannableStringColor(int color) {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		// Unlike the other setters, this span is inclusive at its end, so text appended right
		// after the block in the builder also takes the colour.
		mSpannableString.setSpan(new ForegroundColorSpan(color), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	}

	/** 更改单一区块的字体大小 */
	public void SetSpannableStringFontSize(int size) {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		// The single-argument span measures the size in pixels.
		mSpannableString.setSpan(new AbsoluteSizeSpan(size), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/* 文字类型设置 */
	/** 更改单一区块的字体样式 */
	public void SetSpannableStringType(int type) {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		// The value is a Typeface style constant, so 1 makes the block bold, as in the class
		// example.
		mSpannableString.setSpan(new StyleSpan(type), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 更改单一区块的字体 */
	public void SetSpannableStringFont(String font) {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		mSpannableString.setSpan(new TypefaceSpan(font), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 更改单一区块的链接 */
	public void SetSpannableStringLink(String URL) {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		URLSpan urlSpan = new URLSpan(URL);
		mSpannableString.setSpan(urlSpan, 0, mSpannableString
				.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** 更改单一区块的上标 */
	public void SetSpannableStringUp() {
		if (mSpannableString == null)
			mSpannableString = new SpannableString("没有传入字符串");
		// Raises the baseline only; the text size is left unchanged.
		mSpannableString.setSpan(new SuperscriptSpan(), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
