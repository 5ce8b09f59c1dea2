/*
 * Turns a lottery results page into a list of Kaijiang objects on a new thread, then hands the
 * list to parseSuccess, or the exception text to parseFail. Class names that contain spaces are
 * first rewritten into single tokens so the selectors can name them. Each div.padding_lr_margin_t
 * block yields one entry holding its typename, time, period, ball lists and two links. A field
 * whose element is absent stays an empty string or an empty list.
 */
package com.pelmebex.doubleball.htmlparser;

import com.pelmebex.doubleball.domain.Kaijiang;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KaijiangParseHandler {
	private static KaijiangParseHandler mSingleton = null;
	
	private static Object lock = new Object();
	
	private boolean init(){
		return true;
	}
	
	public static KaijiangParseHandler getInstance(){
		synchronized (lock) {
			if(null == mSingleton){
				mSingleton = new KaijiangParseHandler();
				mSingleton.init();
			}	
		}
		return mSingleton;
	}


	public void parseTask(final String content,final  ParseHandler parseHandler) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					// Jsoup splits a class attribute on spaces, so joining these words with
					// underscores makes the selector match only blocks that have this exact pair
					// in this order.
					String temp = content.replaceAll("padding-lr margin-t", "padding_lr_margin_t");
					temp = temp.replaceAll("mediumtext mlh", "mediumtext_mlh");
					temp = temp.replaceAll("has-separator mediumtext mlh", "has-separator");
					
					Document doc = Jsoup.parse(temp);
					
					Elements caipiaos = doc.select("div.padding_lr_margin_t");
					
					ArrayList<Kaijiang> kaijiangList = new ArrayList<Kaijiang>();
					
					for(Element caipiao : caipiaos){
						Kaijiang kaijiang = new Kaijiang();
						if(caipiao != null){
							
							Element mlh_element = caipiao.select("p.mlh").first();
							String typename = "";
							String kaijiangtime = "";
							String period = "";
							String xiangqing_url = "";
							String lishi_url = "";
							if(mlh_element != null){
								// If a p.mlh has no link, the call throws; the outer catch then
								// fails the whole page. A missing span only leaves the time empty.
								typename = mlh_element.select("a").first().text();
								try{
									kaijiangtime = mlh_element.select("span").first().text();
								}catch(Exception e){
								}								
							}
							
							Element mediumtext_mlh_element = caipiao.select("p.mediumtext_mlh").first();
							if(mediumtext_mlh_element != null){
								period = mediumtext_mlh_element.text();
							}
							
							Elements redballElements = caipiao.select("span.red-ball");
							ArrayList<String> redBalls = new ArrayList<String>();
							for(int j=0;j<redballElements.size();j++){
								Element element = redballElements.get(j);
								redBalls.add(element.text());
							}
							
							Elements blueballElements = caipiao.select("span.blue-ball");
							ArrayList<String> blueBalls = new ArrayList<String>();
							for(int j=0;j<blueballElements.size();j++){
								Element element = blueballElements.get(j);
								blueBalls.add(element.text());
							}
							
							// The b.red texts are kept in reds, separate from the red-ball span
							// list.
							Elements redElements = caipiao.select("b.red");
							ArrayList<String> redList = new ArrayList<String>();
							for(int j=0;j<redElements.size();j++){
								Element element = redElements.get(j);
								redList.add(element.text());
							}
							
							Element has_separator_element = caipiao.select("p.has-separator").first();
							if(has_separator_element != null){
								// The first link's href goes to xiangqing_url and the last link's
								// href to lishi_url. A single link fills both.
								Element xiangqing_element = has_separator_element.select("a").first();
								if(xiangqing_element != null){
									xiangqing_url = xiangqing_element.attr("href");
								}
								
								Element lishi_element = has_separator_element.select("a").last();
								if(lishi_element != null){
									lishi_url = lishi_element.attr("href");
								}
							}
							
							kaijiang.setTypename(typename);
							kaijiang.setKaijiangtime(kaijiangtime);
							kaijiang.setPeriod(period);
							kaijiang.setRed_balls(redBalls);
							kaijiang.setBlue_balls(blueBalls);
							kaijiang.setReds(redList);
							kaijiang.setXiangqing_url(xiangqing_url);
							kaijiang.setLishi_url(lishi_url);
							kaijiangList.add(kaijiang);
							
						}			
					}
					
					// When no block matches, an empty list is still reported as success.
					parseHandler.parseSuccess(kaijiangList);
					
				}catch(Exception e){
					parseHandler.parseFail(e.toString());
				}
			}
		}).start();
	}
}
