/*
 * Builds styled text in two stages. BuildSpannableString creates the current string, each Set
 * method adds a span over its whole length, and an Append call copies it into the builder that
 * getmSpannableStringBuilder returns. The current string stays in place after appending, so later
 * setters keep adding spans to it until BuildSpannableString replaces it. The setters create
 * placeholder text when none was built, but Append() and AppendPic do not, so they need
 * BuildSpannableString first.
 */
package com.brisato.mobile.platform.main.utils;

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
 * @Description 自定义可修饰的SpannableStringBuilder
 *
 */
public class GetRichString {
	/**
	 * Created by the constructor; setmSpannableStringBuilder can swap in one that already holds
	 * text.
	 */
	private SpannableStringBuilder mSpannableStringBuilder=null;
	/**
	 * Stays null until BuildSpannableString or a setter creates it.
	 */
	private SpannableString mSpannableString=null;
	
	public GetRichString() {
		mSpannableStringBuilder=new SpannableStringBuilder();
	}
	

	/**
	 * 获取修饰完毕的字符串
	 * @return 修饰完毕的字符串
	 */
	public SpannableStringBuilder getmSpannableStringBuilder() {
		return mSpannableStringBuilder;
	}
	/**
	 * 设置SpannableStringBuilder
	 * @param mSpannableStringBuilder 已经经过一次修饰的字符串
	 */
	public void setmSpannableStringBuilder(
			SpannableStringBuilder mSpannableStringBuilder) {
		this.mSpannableStringBuilder = mSpannableStringBuilder;
	}
	
	/**
	 * 在字符串尾端加上String str，如果这个字符串已经被修饰，在其中加上要求的字符串
	 * @param str 加入到字符串尾端的字符串
	 */
	public void Append(String str){
		mSpannableStringBuilder.append(str);
	}

	/**
	 * Copies the current string with its spans, so call it after the setters.
	 */
	public void Append(){        
		mSpannableStringBuilder.append(mSpannableString);
	}
	
	public void AppendPic(int id, Activity activity){
		Drawable drawable = activity.getResources().getDrawable(id);
		// The bounds widen and raise the image: a 32 by 32 drawable gets the box (0, -20, 42, 32).
		drawable.setBounds(0, -20, drawable.getIntrinsicWidth()+10,   
                drawable.getIntrinsicHeight());  
		// The image replaces only the first character, so the current string must hold at least
		// one character.
		mSpannableString.setSpan(new ImageSpan(drawable), 0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
		  
		mSpannableStringBuilder.append(mSpannableString);
	}
	
	
	/**
	 * 在原来的字符串最后加上新的Spannable字符串
	 * @param str 加如原字符串的Spannable字符串
	 */
	public void Append(SpannableString str){
		mSpannableStringBuilder.append(str);
	}
	
	/**
	 * 将String字符串转换成能够经过android.text.style中的类修饰的SpannableString字符串，
	 * 此字符串在整个GetRichString对象中唯一
	 * @param str 要转换的String字符串
	 */
	public void BuildSpannableString(String str){
		// Spans on the previous string survive only in whatever was already appended.
		mSpannableString=new SpannableString(str);    
	}
	
	
	/**
	 * 将SpannableString的字体色彩设置为int color
	 * @param color 颜色值，如 "#0080ff" 写作 0xff0080ff
	 */
	public void SetSpannableStringColor(int color){
		// Unlike the other setters, this span is end-inclusive, so text later inserted right after
		// it in the builder also takes the colour.
		if (mSpannableString==null) {
			// Placeholder text is styled when no string was built first.
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		// Spans run from 0 to length() exclusive, so every character is styled: "abc"
		// styles "abc". An empty string gets an empty span.
		mSpannableString.setSpan(new ForegroundColorSpan(color), 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
	}
	
	
	/**
	 * 将SpannableString的字体大小设置为px
	 * @param px 要设置的字体大小px
	 */
	public void SetSpannableStringFontSize(int px){
		if (mSpannableString==null) {
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		// The size is in pixels, not scaled units.
		mSpannableString.setSpan(new AbsoluteSizeSpan(px), 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 将mSpannableString的字体输入设置，0为原型，1为粗体，2为斜体
	 * @param format 0为原型，1为粗体，2为斜体
	 */
	public void SetSpannableStringType(int format){
		if (mSpannableString==null) {
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		// The value goes to StyleSpan as a Typeface style, so 3 gives bold italic.
		mSpannableString.setSpan(new StyleSpan(format), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	
	/**
	 * 将SpannableString的字体设置为family
	 * @param family 要设置的字体
	 */
	public void SetSpannableStringFont(String family){
		if (mSpannableString==null) {
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		mSpannableString.setSpan(new TypefaceSpan(family), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	/**
	 * 为SpannableString中的某一段字符串添加URL链接
	 * @param URL 设置的URL链接
	 */
	public void SetSpannableStringLink(String URL){
		if (mSpannableString==null) {
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		URLSpan newURLSpan =new URLSpan(URL);
		// The link covers the whole current string.
		mSpannableString.setSpan(newURLSpan, 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	}
	
	/**
	 * 将SpannableString设置为上标
	 */
	public void SetSpannableStringUp(){
		if (mSpannableString==null) {
			mSpannableString=new SpannableString("没有传入字符串");    
		}
		mSpannableString.setSpan(new SuperscriptSpan(), 0, mSpannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
	}
	
}
