/*
 * Holds a title, url and text; the fields default to empty strings, and the constructors copy
 * their arguments as given, including null.
 */
package com.pelmebex.rank.dom;

/**
 * 包含一个标题和一个文本内容
 *
 */
public class TitledText {
	
	public String title = "";
	public String url = "";
	public String text = "";
	
	public TitledText() {
	}
    
	public TitledText(String title, String url, String text) {
		this.title = title;
		this.url = url;
		this.text = text;
	}

	public TitledText(String title, String url, String text, boolean flag) {
		this.title = title;
		this.url = url;
		this.text = text;
	}

}
