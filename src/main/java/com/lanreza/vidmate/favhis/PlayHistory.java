/*
 * Holds one played stream as a serializable record and keeps the saved play-history list up to
 * date. add and updatePosition each load the whole list through FavHisHelper, change it and save
 * it back. find matches records by their page address. add keeps the list newest first and removes
 * any earlier match for an address before inserting the new record.
 */
package com.lanreza.vidmate.favhis;

import android.text.TextUtils;

import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.player.PlayerHelper;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayHistory implements Serializable{
	
	private static final long serialVersionUID = 5110398192196693077L;
	
	private long time;
	private String name;
	private String url;
	private long playTo;
	/**
	 * The stream's item values, stored as a JSON string rather than as the item object.
	 */
	private String videoItem;
	private PlayerHelper.PlayingType playingType;
	private boolean selected;

	/**
	 * time and playTo stay at 0 here; add stamps the time and updatePosition sets playTo.
	 */
	public PlayHistory(String name, String url, PlayerHelper.PlayingType playingType, String videoItem) {
		this.name = name;
		this.url = url;
		this.playingType = playingType;
		this.videoItem = videoItem;
		this.selected = false;
	}

	/**
	 * Puts the play of the stream first in the play history (FavHisHelper.PLAY_HISTORY), in place
	 * of an earlier one of the same page address (webId), named by the stream's title.
	 */
	public static void add(String id, String webId, PlayerHelper.PlayingType playingType, VideoItem item) {
		ArrayList<PlayHistory> list = FavHisHelper.load(FavHisHelper.PLAY_HISTORY);
		// When there is no earlier record, find gives null and this remove changes nothing.
		list.remove(find(list, webId));
		// An empty or null title falls back to the address; for example, a title of "" names the
		// record by its webId.
		PlayHistory record = new PlayHistory(TextUtils.isEmpty(item.getTitle()) ? webId : item.getTitle(), webId,
				playingType, new JSONObject(item.values()).toString());
		record.setTime(System.currentTimeMillis());
		// Inserting at index 0 keeps the newest play at the front.
		list.add(0, record);
		FavHisHelper.save(FavHisHelper.PLAY_HISTORY, list);
	}

	/** Keeps where the play of the page address (webId) got to. */
	public static void updatePosition(String webId, long position) {
		ArrayList<PlayHistory> list = FavHisHelper.load(FavHisHelper.PLAY_HISTORY);
		PlayHistory record = find(list, webId);
		// An address with no record leaves the saved list untouched, and nothing is written back.
		if (record != null) {
			record.setPlayTo(position);
			FavHisHelper.save(FavHisHelper.PLAY_HISTORY, list);
		}
	}

	private static PlayHistory find(ArrayList<PlayHistory> list, String url) {
		for (PlayHistory record : list) {
			// TextUtils.equals treats two nulls as equal; the first match in list order wins.
			if (TextUtils.equals(record.getUrl(), url)) {
				return record;
			}
		}
		return null;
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
