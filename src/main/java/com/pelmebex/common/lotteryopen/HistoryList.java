/*
 * Keeps an ordered list of strings and saves it through PrefsHelper as one comma-joined string
 * under storageKey. add, remove, removeAt and move each write the whole list back, and load
 * replaces the in-memory list with the stored one. setStorageKey, and setMaxSize for add's size
 * limit, need to be called before these methods are used.
 */
package com.pelmebex.common.lotteryopen;

import android.text.TextUtils;

import com.pelmebex.core.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class HistoryList {
	private ArrayList<String> items = new ArrayList<String>();
	private int maxSize;
	private String storageKey;
	/**
	 * position 0 inserts at the front and position 1 at the end. An item that is already present
	 * is moved to that end, and nothing is evicted. For a new item, with maxSize 3 and [a,b,c],
	 * add(d,0) drops c to give [d,a,b], and add(d,1) drops a to give [b,c,d]. A maxSize of -1
	 * turns the limit off.
	 */
	public void add(String item,int position){
		int existIndex =  this.indexOf(item);
		if(existIndex!=-1){ //元素已存在
			this.items.remove(existIndex);
			if(position==0){
				this.items.add(0,item);
			}else if(position==1){
				this.items.add(item);
			}
			this.save();
			return;
		}
		boolean needRemove = (this.maxSize!=-1 && this.items.size()>=this.maxSize);
		if(needRemove){
			if(position==0){
				this.items.remove(this.items.size()-1);
				this.items.add(0,item);
			}else if(position==1){
				this.items.remove(0);
				this.items.add(item);
			}
		}else{
			if(position==0){
				this.items.add(0,item);
			}else if(position==1){
				this.items.add(item);
			}
		}
		this.save();
	}

	public void remove(String element) {
		for (int i = 0; i < items.size(); i++) {
			if (element.equals(items.get(i))) {
				items.remove(i);
			}
		}
		this.save();
	}
	
    public void setStorageKey(String key){
		this.storageKey = key;
	}
	@Override
	public String toString() {
		return this.items.toString();
	}
	/**
	 * Joins the items with commas and trims the trailing one, so [a,b] is stored as "a,b" and an
	 * empty list as "".
	 */
	public void save(){
		Iterator<String> iterator = items.iterator();
		String value = "";
		while (iterator.hasNext()) {
			value = value + iterator.next() + ",";
		}
		if (value.contains(",") && value.length() > 0) {
			value = value.substring(0, value.length() - 1);
		}
		PrefsHelper.getInstance().putString(storageKey, value);
	}
	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	public void load() {
		this.items.clear();
		String value = PrefsHelper.getInstance().getStringOrDefault(this.storageKey, "");
		if(!TextUtils.isEmpty(value)){
			String[] array = value.split(",");
			this.items.addAll(Arrays.asList(array));
		}
	}
	public void removeAt(int position) {
		this.items.remove(position);
		this.save();
		
	}
	/**
	 * Returns the live list, so changes made through it are saved only on the next save call.
	 */
	public ArrayList<String> getItems() {
		return this.items;
	}
	/**
	 * The target index applies after the removal: [a,b,c] with move(0,2) becomes [b,c] and then
	 * [b,c,a].
	 */
	public void move(int position, int position2) {
		String temp = this.items.remove(position);
		this.items.add(position2,temp);
		this.save();
	}
	public int indexOf(String item) {
		return this.items.indexOf(item);
	}
}
