/*
 * Holds one episode's fields as strings. They are set through the seven-argument constructor or
 * the setters and read back through the getters, and the class is Serializable so instances can be
 * written and restored with Java serialization.
 */
package com.lanreza.vidmate.recommend.tvshow;

import java.io.Serializable;

public class Episode implements Serializable{

	/**
	 * Changing this value makes previously serialized Episode data fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5792176876446187896L;
	private String id;
	private String name;
	private String image;
	private String videotype;
	private String publishtime;
	private String videoid;
	private String pageurl;
	/**
	 * enable and seq_no have no accessors and neither constructor sets them, so they stay null
	 * until code assigns them directly.
	 */
	public String enable;
	public String seq_no;
	
	/**
	 * Leaves every field null, so callers fill it through the setters.
	 */
	public Episode ()
	{
		
	}
	
	public Episode(String id,String name,String image,String videotype,String publishtime,String videoid,String pageurl)
	{
		this.id = id;
		this.name = name;
		this.image = image;
		this.videotype = videotype;
		this.publishtime = publishtime;
		this.videoid = videoid;
		this.pageurl = pageurl;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getVideotype() {
		return videotype;
	}
	public void setVideotype(String videotype) {
		this.videotype = videotype;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getPageurl() {
		return pageurl;
	}
	public void setPageurl(String string) {
		this.pageurl = string;
	}
}
