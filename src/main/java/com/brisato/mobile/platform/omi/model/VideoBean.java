/*
 * Plain record for one video that is passed between screens inside an Intent; every field must
 * stay serializable, and primitives and Strings are.
 */
package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

/**
 * 视频。url为服务器上的视频地址，localUrl为下载后的本地路径，downloadId/status来自下载记录。
 * 以Serializable形式放进Intent传给VideoPlayActivity。
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int id;
	public int type;
	public int videoClass;
	public int status;
	public String name;
	public String url;
	public String version;
	public String link;
	public String localUrl;
	public long downloadId;
	public boolean isSeleted;

}
