/*
 * Concrete analyzer item for video pages: static factories turn three kinds of video records into
 * items, and build creates the VideoAnalyzer that works on the item. Each factory sets the referer
 * and marks the item playable. Only for TYPE_DOWNLOAD does a factory attach a
 * DownloadAnalyzerItem, which AnalyzerItem.getVideoItem needs. The item's own type stays
 * TYPE_NORMAL, because the factories use the three-argument constructor.
 */
package com.lanreza.vidmate.model.analyzer;

import android.content.Context;

import com.lanreza.hotfix.base.ytb.model.YouTubeVideoBean;
import com.lanreza.vidmate.manager.analyzer.Analyzer;
import com.lanreza.vidmate.manager.analyzer.VideoAnalyzer;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.ui.search.data.model.SearchVideoResult;

public class VideoAnalyzerItem extends AnalyzerItem {
	
	private VideoAnalyzer mAnalyzer;

	public VideoAnalyzerItem(String aId, String url, String checkType) {
		super(aId, url, checkType);
	}
	
	public VideoAnalyzerItem(String aId, String url, String checkType, int type) {
		super(aId, url, checkType, type);
	}

	public VideoAnalyzerItem(int id, String aId, String key, int type, int status, String videoInfo, String url, String checkType, boolean canPlay, String hd, long timestamp) {
		super(id, aId, key, type, status, videoInfo, url, checkType, canPlay, hd, timestamp);
	}
	
	public static AnalyzerItem Video2Item(YouTubeVideoBean video , String referer, int type) {
		AnalyzerItem item = new VideoAnalyzerItem(video.getVideoId(), video.getVideoUrl(), video.getCheckType());
		if(type == AnalyzerItem.TYPE_DOWNLOAD){
		    // The download item repeats the video's id, url and check type, together with the
		    // referer, description text and thumbnail. Any other type leaves it unset, so
		    // getVideoItem would return null.
		    DownloadAnalyzerItem dItem = new DownloadAnalyzerItem(video.getVideoId(), video.getVideoUrl(), video.getCheckType(), -1, referer, "", "", 1, video.getVideoDescText(), video.getVideoThumbnail());
			item.setDownloadItem(dItem);
		}
		item.setReferer(referer);
		item.setCanPlay(true);
		return item;
	}
	
	public static AnalyzerItem Video2Item(Video video , String referer, int type) {
		AnalyzerItem item = new VideoAnalyzerItem(video.getId(), video.getUrl(), video.getCheck_type());
		if(type == AnalyzerItem.TYPE_DOWNLOAD){
		    DownloadAnalyzerItem dItem = new DownloadAnalyzerItem(video.getId(), video.getUrl(), video.getCheck_type(), -1, referer, "", "", 1, video.getTitle(), video.getPicture_big());
			item.setDownloadItem(dItem);
		}
		item.setReferer(referer);
		item.setCanPlay(true);
		return item;
	}
	
	public static AnalyzerItem jsVideo2Item(SearchVideoResult video , String referer, int type) {
		// Search results carry no check type, so "youtube" is fixed for both the item and its
		// download item.
		AnalyzerItem item = new VideoAnalyzerItem(video.getId(), video.getUrl(), "youtube");
		if(type == AnalyzerItem.TYPE_DOWNLOAD){
		    DownloadAnalyzerItem dItem = new DownloadAnalyzerItem(video.getId(), video.getUrl(), "youtube", -1, referer, "", "", 1, video.getTitle(),video.getImg() );
			item.setDownloadItem(dItem);
		}
		item.setReferer(referer);
		item.setCanPlay(true);
		return item;
	}
	
	@Override
	public Analyzer build(Context context) {
		// Each call creates a new analyzer and replaces the cached one; getAnalyzer returns null
		// until build has run.
		mAnalyzer = new VideoAnalyzer(context, this);
		return mAnalyzer;
	}
	
	@Override
	public Analyzer getAnalyzer(){
		return mAnalyzer;
	}
}
