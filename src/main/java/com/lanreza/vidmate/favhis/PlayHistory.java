package com.lanreza.vidmate.favhis;

import com.lanreza.vidmate.player.PlayerHelper;

import java.io.Serializable;

/**
 * Saved playback record. The constructor does not set time or playTo, so they stay 0 until their
 * setters run.
 */
public class PlayHistory implements Serializable{
	
	/**
	 * Keeping this ID fixed lets earlier serialized records still be read after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 5110398192196693077L;
	
	private long time;
	private String name;
	private String url;
	private long playTo;
	private String videoItem;
	private PlayerHelper.PlayingType playingType;
	/**
	 * Selection state for edit mode; it is serialized along with the record.
	 */
	private boolean selected;

	public PlayHistory(String name, String url, PlayerHelper.PlayingType playingType, String videoItem) {
		this.name = name;
		this.url = url;
		this.playingType = playingType;
		this.videoItem = videoItem;
		this.selected = false;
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

	public long getPlayTo() {
		return playTo;
	}

	public void setPlayTo(long playTo) {
		this.playTo = playTo;
	}

	public PlayerHelper.PlayingType getPlayingType() {
		return playingType;
	}

	public void setPlayingType(PlayerHelper.PlayingType playingType) {
		this.playingType = playingType;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}


	public String getVideoItem() {
		return videoItem;
	}


	public void setVideoItem(String videoItem) {
		this.videoItem = videoItem;
	}

	public boolean getSelect() {
		return selected;
	}

	public void setSelect(boolean select) {
		this.selected = select;
	}
	
}
