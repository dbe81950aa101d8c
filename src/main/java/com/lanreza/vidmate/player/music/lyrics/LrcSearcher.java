/*
 * Wraps two server calls built on ApiRequest: seach asks for lyrics that match a title and singer
 * and hands the decoded list, or null, to a SearchCallback, while lrcRepply reports which result
 * the user applied and ignores the reply. Each method registers its callback first, then fills
 * request.params, then calls execute, and each null argument is sent as an empty string.
 */
package com.lanreza.vidmate.player.music.lyrics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanreza.vidmate.network.ApiRequest;
import com.lanreza.vidmate.host.common.PayloadDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LrcSearcher {

    /**
     * Receives either a non-empty list or null, never an empty list.
     */
    public interface SearchCallback {
        void onSearchResult(List<LrcEntity> result);
    }

    public void seach(final String songTitle, String singer,String ext_md5,
                      String ext_title,String ext_singer,final SearchCallback callback){
        ApiRequest request = new ApiRequest();
        // The callback returns true only when a non-empty list was parsed and delivered.
        request.request("url_music_search_lyrics", 24, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String body) {
                // An empty body ends the search with null.
                if (TextUtils.isEmpty(body)){
                    if (callback!=null) {
                        callback.onSearchResult(null);
                    }
                    return false;
                }
                try {
                    JSONObject object = new JSONObject(body);
                    String status = object.optString("status");
                    // Any status other than the string "1", including a missing field, is treated
                    // as a failure.
                    if(!"1".equals(status)){
                        if (callback!=null) {
                            callback.onSearchResult(null);
                        }
                        return false;
                    }
                    // The "data" field is encoded and must be decoded before parsing
                    String jsonDatas = PayloadDecoder.decode(object.optString("data"));

                    Gson gson = new Gson();
                    List<LrcEntity> lrcList = new ArrayList<LrcEntity>();
                    // Gson parses the decoded text as a JSON array of LrcEntity, replacing the
                    // list created above; it may yield null.
                    lrcList = gson.fromJson(jsonDatas, new TypeToken<ArrayList<LrcEntity>>(){}.getType());
                    if(lrcList!=null&&!lrcList.isEmpty()){
                        if (callback!=null) {
                            callback.onSearchResult(lrcList);
                        }
                        return true;
                    }
                }catch (Exception e){
                }

                if (callback!=null) {
                    callback.onSearchResult(null);
                }
                return false;
            }
        });
        // Params are added after the callback is registered and before execute, which sends them.
        request.params.put("song_title",songTitle==null?"":songTitle);
        request.params.put("singer",singer==null?"":singer);

        request.params.put("ext_md5",ext_md5==null?"":ext_md5);
        request.params.put("ext_title",ext_title==null?"":ext_title);
        request.params.put("ext_singer",ext_singer==null?"":ext_singer);

        request.execute();
    }

    /**
     * Reports the chosen lyrics without a callback to the caller.
     */
    public void lrcRepply(String songID, String searchTitle, String titleWithNormal, String retTitle, String singer,
    		String ext_md5,String ext_title,String ext_singer){
        ApiRequest request = new ApiRequest();
        request.request("url_music_ok_lyrics", 0, new ApiRequest.RequestCallback() {
            @Override
            public boolean onResult(String body) {
                // The reply body is not read.
                return false;
            }
        });
        request.params.put("song_id",songID==null?"":songID);
        // The song_title key receives the searchTitle argument and search_title receives
        // titleWithNormal, so the server keys follow the parameter order, not the parameter names.
        request.params.put("song_title",searchTitle==null?"":searchTitle);
        request.params.put("search_title",titleWithNormal==null?"":titleWithNormal);
        request.params.put("ret_title",retTitle==null?"":retTitle);
        request.params.put("singer",singer==null?"":singer);

        request.params.put("ext_md5",ext_md5==null?"":ext_md5);
        request.params.put("ext_title",ext_title==null?"":ext_title);
        request.params.put("ext_singer",ext_singer==null?"":ext_singer);

        request.execute();
    }
}
