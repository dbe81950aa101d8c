/*
 * Base for YouTube url parsers. execute validates the id and connectivity, builds a get_video_info
 * request url, fetches it with ApiRequest and hands the response body to the subclass's
 * parserData. Progress goes to the registered IYouTubeUrlParserListener as request start, request
 * fail, parser start, cancel or parser fail, each with elapsed times. Register the listener before
 * calling execute. Instance fields hold a single request's state, so overlapping execute calls on
 * one instance share and overwrite them.
 */
package com.lanreza.vidmate.media.player.preload.parser;

import android.text.TextUtils;

import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.utils.NetworkUtils;
import com.lanreza.vidmate.network.ApiRequest;

import java.io.UnsupportedEncodingException;

public abstract class AbsYouTubeUrlParser implements IYouTubeUrlParser {
    /**
     * Checked only when a non-empty response arrives, and reset by each execute, so a cancel set
     * before execute is lost.
     */
    protected boolean isCancel;
    protected IYouTubeUrlParserListener mIYouTubeUrlParserListener;

    protected String mYouTubeId;
    protected int mQuality;
    /**
     * Set at execute. Every elapsed total passed to the listener is measured from it.
     */
    protected long mStartRequstTime;
    protected long mStartParserTime;
    @Override
    public void onParserListener( IYouTubeUrlParserListener mIYouTubeUrlParserListener) {
        this.mIYouTubeUrlParserListener = mIYouTubeUrlParserListener;
    }
    @Override
    public void setCancel(boolean isCancel) {
        this.isCancel = isCancel;
    }
    @Override
    public void execute(final String mYouTubeId, final int mQuality) {
        isCancel = false;
        mStartRequstTime = System.currentTimeMillis();
        this.mYouTubeId = mYouTubeId;
        this.mQuality = mQuality;
        if (null != mIYouTubeUrlParserListener) {
            mIYouTubeUrlParserListener.onRequstStart(mYouTubeId, mQuality, this);
        }
        if (isEmpty(mYouTubeId)) {
            if (null != mIYouTubeUrlParserListener) {
                // An empty or null id fails with code 20001 after onRequstStart has already fired,
                // so listeners see a start and then a fail.
                mIYouTubeUrlParserListener.onRequstFail(mYouTubeId, mQuality, 20001, "无效ID", System.currentTimeMillis() - mStartRequstTime, this);
            }
            return;
        }
        // Offline fails with code 20002, the same code later used when the server returns an empty
        // body.
        if (!NetworkUtils.isNetworkAvailable(VidmateApplication.getAppContext())) {
            if (null != mIYouTubeUrlParserListener) {
                mIYouTubeUrlParserListener.onRequstFail(mYouTubeId, mQuality, 20002, "网络未连接", System.currentTimeMillis() - mStartRequstTime, this);
            }
            return;
        }
        String vedioUrl = getVideoUrlById(mYouTubeId);
        requestData(vedioUrl);
    }

    private static String getVideoUrlById(final String videoId) {
        // The id is appended as given, without URL encoding.
        String url = "http://www.youtube.com/get_video_info?video_id=" + videoId +
                "&eurl=https%3A%2F%2Fyoutube.googleapis.com%2Fv%2FG_angLL4FeE&sts=16582";
        return url;
    }

    protected void requestData(final String videoUrl) {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.request(videoUrl, 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    // Cancellation is honoured only after a non-empty response. Both elapsed
                    // values passed to onParserCancel are measured from the request start.
                    if (isCancel) {
                        if (null != mIYouTubeUrlParserListener) {
                            mIYouTubeUrlParserListener.onParserCancel(mYouTubeId, mQuality, System.currentTimeMillis() - mStartRequstTime, System.currentTimeMillis() - mStartRequstTime, AbsYouTubeUrlParser.this);
                        }
                        return false;
                    }
                    if (null != mIYouTubeUrlParserListener) {
                        mIYouTubeUrlParserListener.onParserStart(mYouTubeId, mQuality, System.currentTimeMillis() - mStartRequstTime, AbsYouTubeUrlParser.this);
                    }
                    try {
                        mStartParserTime = System.currentTimeMillis();
                        // Any exception from parserData, checked or unchecked, becomes
                        // onParserFail with code 20003 and the exception message. The base class
                        // reports no success, so the subclass must report it.
                        parserData(result);
                    } catch (Exception e) {
                        if (null != mIYouTubeUrlParserListener) {
                            mIYouTubeUrlParserListener.onParserFail(mYouTubeId, mQuality, 20003, "资源解析失败[" + e.getMessage() + "]", System.currentTimeMillis() - mStartParserTime, System.currentTimeMillis() - mStartRequstTime, AbsYouTubeUrlParser.this);
                        }
                    }
                } else {
                    // An empty or null body is reported as onRequstFail with code 20002.
                    if (null != mIYouTubeUrlParserListener) {
                        mIYouTubeUrlParserListener.onRequstFail(mYouTubeId, mQuality, 20002, "服务器返回错误", System.currentTimeMillis() - mStartRequstTime, AbsYouTubeUrlParser.this);
                    }
                }
                return false;
            }
        });
        // Caching is disabled and the request is marked as background after the callback is
        // attached, and before execute starts it.
        apiRequest.setShouldCache(false);
        apiRequest.setBackground(true);
        apiRequest.execute();
    }

    /**
     * Subclasses parse the raw response and report results to the listener themselves. Any
     * exception they throw is turned into onParserFail by requestData.
     */
    protected abstract void parserData(String data) throws UnsupportedEncodingException;

    protected boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
