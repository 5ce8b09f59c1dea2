/*
 * Extracts the plain text of a detail page's main block on a new thread and reports it through a
 * ParseHandler. It prefers the first div.section and falls back to div.xhbox. Any exception,
 * including a missing block, goes to parseFail. Content that mentions neither class gets no
 * callback at all.
 */
package com.pelmebex.doubleball.htmlparser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DetailParseHandler {
	private static DetailParseHandler mSingleton = null;
	
	private static Object lock = new Object();
	
	private boolean init(){
		return true;
	}
	
	/**
	 * Creates the single shared instance on first use, under a lock so concurrent callers get the
	 * same object.
	 */
	public static DetailParseHandler getInstance(){
		synchronized (lock) {
			if(null == mSingleton){
				mSingleton = new DetailParseHandler();
				mSingleton.init();
			}	
		}
		return mSingleton;
	}


	public void parseTask(final String content,final  ParseHandler parseHandler) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				// Callbacks run on this new thread, not on the caller's.
				try{
					if(content.contains("section")){
						Document doc = Jsoup.parse(content);
						Element detail = doc.select("div.section").first();
						if(null == detail){
							detail = doc.select("div.xhbox").first();
						}
						parseHandler.parseSuccess(detail.text());
					}else if(content.contains("xhbox")){
						Document doc = Jsoup.parse(content);
						Element detail = doc.select("div.xhbox").first();
						parseHandler.parseSuccess(detail.text());
					}
				}catch(Exception e){
					parseHandler.parseFail(e.toString());
				}
			}
		}).start();
	}
}
