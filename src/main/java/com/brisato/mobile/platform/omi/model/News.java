/*
 * Mutable record for one news article, with date, title, id, image and type id as strings, and
 * article flag, row number and lastType as ints. All fields are public, and the getters and
 * setters read and write them with no checks.
 */
package com.brisato.mobile.platform.omi.model;

public class News {
    
    public String newsDate;
    public String newsTitle;
    /**
     * Id kept as text while rowNo is an int, so the two are neither compared nor converted here.
     */
    public String newsId;
    public int articleFlg;
    public int rowNo;
    public int lastType;
    public String articleImg;
    public String articleTypeId;
    
    
    public String getArticleImg() {
		return articleImg;
	}
	public void setArticleImg(String articleImg) {
		this.articleImg = articleImg;
	}
	public String getArticleTypeId() {
		return articleTypeId;
	}
	public void setArticleTypeId(String articleTypeId) {
		this.articleTypeId = articleTypeId;
	}
	public int getLastType() {
		return lastType;
	}
	public void setLastType(int lastType) {
		this.lastType = lastType;
	}
	public String getNewsDate() {
        return newsDate;
    }
    public String getNewsTitle() {
        return newsTitle;
    }
    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }
    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	
	public int getArticleFlg() {
		return articleFlg;
	}
	public void setArticleFlg(int articleFlg) {
		this.articleFlg = articleFlg;
	}
	public int getRowNo() {
		return rowNo;
	}
	public void setRowNo(int rowNo) {
		this.rowNo = rowNo;
	}
    
    
}
