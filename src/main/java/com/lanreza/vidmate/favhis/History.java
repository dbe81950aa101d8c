/*
 * A serializable record of one visited page: its time, title, address and a selection flag.
 */
package com.lanreza.vidmate.favhis;

import java.io.Serializable;

public class History implements Serializable{
	
	/**
	 * A fixed serial version keeps saved records readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 7514509389270747096L;
	
	private long time;
	private String name;
	private String url;
	/**
	 * Marks the record as picked, for example while a list is in edit mode; each new record starts
	 * unselected.
	 */
	private boolean selected;

	public History(long time, String name, String url){
		this.time = time;
		this.name = name;
		this.url = url;
		this.selected = false;
	}

	public long getTime() {
		return time;
	}


	public void setTime(long time) {
		this.time = time;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}



	public boolean getSelect() {
		return selected;
	}

	public void setSelect(boolean select) {
		this.selected = select;
	}
	
}
