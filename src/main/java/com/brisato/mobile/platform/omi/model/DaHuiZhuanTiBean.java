package com.brisato.mobile.platform.omi.model;

import java.io.Serializable;

public class DaHuiZhuanTiBean implements Serializable {
	
	/**
	 * Changing this value stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = -5395051082313395224L;
	public String title;
	public String content;
	public String contentUrl;
	public DaHuiZhuanTiBean(String title, String content, String contenturl){
		this.title = title;
		this.content = content;
		contentUrl = contenturl;
	}

}
