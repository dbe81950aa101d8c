/*
 * Lets the user search online lyrics for a song and pick one to apply. onCreate reads the song
 * name, artist and an optional fallback LrcEntity from the launching Intent, fills the two search
 * fields and runs doSearch at once. doSearch sends the typed title and artist through LrcSearcher,
 * and its callback fills a ViewPager with one page per result plus a last feedback page. Tapping a
 * page's apply button reports the choice, applies it through LyricsHelper and, if that succeeds,
 * returns the entity to the caller through setResult and finishes.
 */
package com.lanreza.vidmate.player.music.lyrics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.player.music.parser.Mp3Info;
import com.lanreza.vidmate.skin.SkinManager;
import com.lanreza.vidmate.utils.KeyboardUtils;
import com.lanreza.vidmate.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class LrcSearchActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ImageView backBtn;
    private Button searchBtn;
    private EditText songEdit;
    private EditText artistEdit;
    private ViewPager songPager;
    private TextView songNumText;
    private TextView pageSelector;
    private TextView pageSelectorTotal;
    private View noLrcView;
    /**
     * These belong to the activity's own no-lyrics panel; the feedback page in the pager inflates
     * separate views with the same ids.
     */
    private TextView noLrcText, noLrcText1, noLrcLink, noLrcText3;
    private ProgressBar loadingBar;

    /**
     * Song name from the launching Intent, not the edited text; it keys the Mp3Info lookup, the
     * report and applyLrc, so editing the search box never changes which song the lyrics are
     * applied to.
     */
    private String songName;
    private String artistName;
    private boolean hasIntentFlag = false;
    private String url;
    /**
     * Holds the lyrics shown in the pager plus one trailing empty LrcEntity for the feedback page,
     * so its size is always one more than the number of real lyrics; it is null while nothing is
     * shown.
     */
    private List<LrcEntity> lrcList;
    /**
     * Lyrics passed in by the caller under "lrcMode"; they are shown as the only result when the
     * server returns nothing.
     */
    private LrcEntity lrcEntity;

    private ImageView songClearBtn;
    private ImageView artistClearBtn;

    private TextView netErrText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_lrc_search);
        applyStatusBarStyle();

        backBtn = (ImageView) findViewById(R.id.btnBack);
        backBtn.setOnClickListener(this);
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        songEdit = (EditText) findViewById(R.id.song_et);
        artistEdit = (EditText) findViewById(R.id.artist_et);

        songPager = (ViewPager) findViewById(R.id.vp_song);
        songPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.lrc_vp_margin));
        songPager.setOnPageChangeListener(this);

        songNumText = (TextView) findViewById(R.id.song_num);
        pageSelector = (TextView) findViewById(R.id.vp_selector);
        pageSelectorTotal = (TextView) findViewById(R.id.vp_selector_total);

        noLrcView = findViewById(R.id.no_lrc_view);
        noLrcView.setVisibility(View.GONE);
        noLrcText = (TextView) findViewById(R.id.no_lrc);
        noLrcText1 = (TextView) findViewById(R.id.no_lrc1);
        noLrcLink = (TextView) findViewById(R.id.no_lrc2);
        noLrcLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noLrcLink.getPaint().setAntiAlias(true);
        noLrcLink.setOnClickListener(this);
        noLrcText3 = (TextView) findViewById(R.id.no_lrc3);

        loadingBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        loadingBar.setVisibility(View.GONE);

        songClearBtn = (ImageView) findViewById(R.id.song_clear);
        songClearBtn.setOnClickListener(this);
        artistClearBtn = (ImageView) findViewById(R.id.artist_clear);
        artistClearBtn.setOnClickListener(this);

        netErrText = (TextView) findViewById(R.id.net_err);
        netErrText.setVisibility(View.GONE);

        Intent intent = getIntent();
        songName = intent.getStringExtra("songName");
        artistName = intent.getStringExtra("artist");
        hasIntentFlag = intent.getBooleanExtra("intent", false);
        url = intent.getStringExtra("url");
        lrcEntity = (LrcEntity) intent.getSerializableExtra("lrcMode");
        songEdit.setText(songName);
        artistEdit.setText(artistName);
        // Puts the cursor after the prefilled title; skipped when the extra is null or empty,
        // because length() would fail on null.
        if (!TextUtils.isEmpty(songName)) {
            songEdit.setSelection(songName.length());
        }
        // The search starts without any tap, using the prefilled fields.
        doSearch();
    }

    private void applyStatusBarStyle() {
        StatusBarUtils.setLightMode(this, true);
        StatusBarUtils.setTransparent(LrcSearchActivity.this);
        // When not in day mode, the status bar colour depends on whether applyLightMode succeeds;
        // in day mode light mode is turned off and a fixed dark colour is used.
        if (!SkinManager.getInstance().isDayMode()) {
            if (!StatusBarUtils.applyLightMode(LrcSearchActivity.this, true)) {
                StatusBarUtils.setColor(LrcSearchActivity.this, Color.parseColor("#40000000"));
            }else{
                StatusBarUtils.setColor(LrcSearchActivity.this, Color.parseColor("#ffffff"));
            }
        } else {
            StatusBarUtils.applyLightMode(this, false);
            StatusBarUtils.setColor(LrcSearchActivity.this, Color.parseColor("#282828"));
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from the search button, back button, both clear buttons and the no-lyrics panel's
        // link all land here; the link sends a report of type 0, unlike the pager's feedback page,
        // which uses type 1.
        int id = v.getId();
        if (id == R.id.search_btn) {
            doSearch();
        } else if (id == R.id.btnBack) {
            onBackPressed();
        } else if (id == R.id.song_clear) {
            songEdit.setText("");
        } else if (id == R.id.artist_clear) {
            artistEdit.setText("");
        } else if (id == R.id.no_lrc2) {
            reportLrc(0);
        }
    }

    /**
     * Both message views are hidden first so that a new search never shows the previous search's
     * outcome while it loads.
     */
    private void doSearch() {
        noLrcView.setVisibility(View.GONE);
        netErrText.setVisibility(View.GONE);
        KeyboardUtils.hideKeyboard(LrcSearchActivity.this, songEdit);
        final String songTitle = songEdit.getText().toString();
        // An empty title stops the search with a toast, before the loading bar is shown, so the
        // bar is never left spinning.
        if (TextUtils.isEmpty(songTitle)) {
            Toast.makeText(this, R.string.music_lyrics_no_song_name, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);

        final String singer = artistEdit.getText().toString();

        if(AppPrefs.isSearchEnabled()){
            Analytics.getInstance().track("music_lrc_search", "action", "search_lrc",
                    "song_title", songTitle, "artist", singer);
        }

        // Empty strings are sent when no Mp3Info is found for the song.
        String md5 = "";
        String extTitle = "";
        String extSinger = "";
        // Looked up by the Intent's songName rather than the typed title.
        Mp3Info mp3Info = LyricsHelper.findMp3Info(songName);
        if (mp3Info != null) {
            md5 = mp3Info.musicMd5;
            extTitle = mp3Info.title;
            extSinger = mp3Info.artist;
        }

        new LrcSearcher().seach(songTitle, singer, md5, extTitle, extSinger, new LrcSearcher.SearchCallback() {
            @Override
            public void onSearchResult(List<LrcEntity> result) {
                loadingBar.setVisibility(View.GONE);
                // Both a null and an empty result are treated as "nothing found"; the adapter and
                // list are cleared so old pages disappear.
                if (result == null || result.isEmpty()) {
                    songPager.setAdapter(null);
                    lrcList = null;
					// Without usable fallback lyrics the screen shows zero counts and either the
					// no-lyrics panel or the network error text, depending on
					// AppPrefs.isSearchEnabled().
					if (lrcEntity == null || TextUtils.isEmpty(lrcEntity.lyrics)){
	                    if(AppPrefs.isSearchEnabled()){
	                        noLrcView.setVisibility(View.VISIBLE);
	                        netErrText.setVisibility(View.GONE);
	                    }else{
	                        noLrcView.setVisibility(View.GONE);
	                        netErrText.setVisibility(View.VISIBLE);
	                    }
	                    noLrcText.setText(R.string.music_lyrics_no_lyrics);
	
	                    songNumText.setText(getString(R.string.music_lyrics_total) + " 0");
	                    pageSelector.setText("0");
	                    pageSelectorTotal.setText("/0");
	                    return;
					}else{
						// The caller's lyrics become the single result; this case is still tracked
						// as a failed search.
						lrcList = new ArrayList<LrcEntity>();
						lrcList.add(lrcEntity);
                        if(AppPrefs.isSearchEnabled()){
                            Analytics.getInstance().track("music_lrc_search", "action", "search_lrc_fail",
                                    "song_title", songTitle, "artist", singer);
                        }
					}
                }else{
                    lrcList = result;
                    if(AppPrefs.isSearchEnabled()){
                        Analytics.getInstance().track("music_lrc_search", "action", "search_lrc_succ",
                                "song_title", songTitle, "artist", singer);
                    }
                }
                noLrcView.setVisibility(View.GONE);
                netErrText.setVisibility(View.GONE);
                // Empty trailing entry becomes the "wrong lyrics" feedback page
                lrcList.add(new LrcEntity());

                // The total shown leaves out the feedback page while the page counter includes it:
                // with 3 results the list has 4 entries, so this shows "3" and the selector shows
                // "1" and "/4".
                songNumText.setText(getString(R.string.music_lyrics_total) + " " + (lrcList.size() - 1));
                pageSelector.setText("1");
                pageSelectorTotal.setText("/" + lrcList.size());

                // The adapter shares this same list, so the feedback entry added above is its last
                // position.
                LrcResultPagerAdapter adapter = new LrcResultPagerAdapter(LrcSearchActivity.this,
                        songName, lrcList, songTitle);
                songPager.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the pager on every scroll step so that pages beside the current one, which the
        // page margin leaves partly visible, stay up to date.
        if (songPager != null) {
            songPager.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Positions are zero-based, so page 0 shows as "1"; lrcList is non-null here because the
        // pager gets an adapter only after lrcList is assigned.
        pageSelector.setText(String.valueOf(position + 1));
        pageSelectorTotal.setText("/" + lrcList.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only the songName from the Intent is sent with the report, with the other fields empty; a
     * song already present in LyricsHelper.reportedSongs gets a toast instead of a second request.
     */
    private void reportLrc(final int type) {
        if (!LyricsHelper.reportedSongs.containsKey(songName)) {
            LyricsHelper helper = new LyricsHelper();
            helper.report("", songName, "", "", new LyricsHelper.ReportCallback() {
                @Override
                public void onReportResult(boolean success) {
                    if (success) {
                        Toast.makeText(LrcSearchActivity.this,
                                R.string.music_lyrics_report_succ, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LrcSearchActivity.this,
                                R.string.music_lyrics_report_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Type 1 comes from the pager's feedback page and type 0 from the no-lyrics panel
            // link.
            if (type == 1) {
                Analytics.getInstance().track("music_player", "action", "wrong_lrc");
            }else{
                Analytics.getInstance().track("music_player", "action", "I_want_lrc");
            }
        } else {
            Toast.makeText(LrcSearchActivity.this,
                    R.string.music_lyrics_already_report, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one page per LrcEntity, treating the last position as the feedback page instead of a
     * lyrics page.
     */
    private class LrcResultPagerAdapter extends PagerAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<LrcEntity> lrcList;
        private String songName;
        private String searchTitle;

        public LrcResultPagerAdapter(Context context, String songName, List<LrcEntity> lrcList, String searchTitle) {
            this.context = context;
            this.songName = songName;
            this.lrcList = lrcList;
            this.searchTitle = searchTitle;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the trailing feedback entry as a page.
            return lrcList != null ? lrcList.size() : 0;
        }

        @Override
        public Object instantiateItem(View view, int position) {
            // The last entry is the empty feedback LrcEntity, so its fields are never read.
            if (position == lrcList.size() - 1) {
                // Inflated without a parent and then added to the pager by hand, because
                // instantiateItem must attach the page itself.
                View wrongItem = inflater.inflate(R.layout.s_lrc_search_vp_wrong_item, null);

                // These locals refer to this page's views. The activity's no-lyrics fields keep
                // referring to the activity's no-lyrics panel.
                TextView noLrcText = (TextView) wrongItem.findViewById(R.id.no_lrc);
                noLrcText.setText(R.string.music_lyrics_wrong_lyr);

                TextView noLrcText1 = (TextView) wrongItem.findViewById(R.id.no_lrc1);

                TextView noLrcLink = (TextView) wrongItem.findViewById(R.id.no_lrc2);
                noLrcLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                noLrcLink.getPaint().setAntiAlias(true);

                TextView noLrcText3 = (TextView) wrongItem.findViewById(R.id.no_lrc3);

                noLrcLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportLrc(1);
                    }
                });

                ((ViewPager) view).addView(wrongItem);
                return wrongItem;
            }
            // Each lyrics page shows title, singer and full text, and an apply button that carries
            // its entity.
            View item = inflater.inflate(R.layout.s_lrc_search_vp_item, null);
            TextView songNameTxt = (TextView) item.findViewById(R.id.song_name);
            TextView artistTxt = (TextView) item.findViewById(R.id.artist);
            TextView lrcTxt = (TextView) item.findViewById(R.id.lrc);
            Button applyBtn = (Button) item.findViewById(R.id.apply_song);
            LrcEntity data = lrcList.get(position);
            songNameTxt.setText(data.title);
            artistTxt.setText(data.singer);
            lrcTxt.setText(data.lyrics);
            // The entity is stored on the button so that the click handler reads the one bound to
            // that page.
            applyBtn.setTag(R.id.lrc_search_vp_item_data_key, data);
            applyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object obj = v.getTag(R.id.lrc_search_vp_item_data_key);
                    // Leaves the click without effect if the tag is missing or is not an
                    // LrcEntity.
                    if (obj == null || !(obj instanceof LrcEntity)) {
                        return;
                    }
                    LrcEntity entity = (LrcEntity) obj;
                    String md5 = "";
                    String extTitle = "";
                    String extSinger = "";
                    Mp3Info mp3Info = LyricsHelper.findMp3Info(songName);
                    if (mp3Info != null) {
                        md5 = mp3Info.musicMd5;
                        extTitle = mp3Info.title;
                        extSinger = mp3Info.artist;
                    }
                    // Sends the entity id, the Intent's song name, the typed search title, the
                    // result's title and the current artist field, which may have been edited
                    // after the search ran.
                    new LrcSearcher().lrcRepply(String.valueOf(entity.id), songName, searchTitle, entity.title,
                            artistEdit.getText().toString(), md5, extTitle, extSinger);
                    Analytics.getInstance().track("music_lrc_search", "action", "use_lrc", "song_id", String.valueOf(entity.id),
                            "song_title", songName, "search_title", searchTitle, "ret_title", entity.title);
                    // The screen returns a result and closes only when applyLrc reports success;
                    // otherwise it stays open with no message.
                    if (LyricsHelper.applyLrc(songName, entity)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("lrcMode", entity);
						resultIntent.putExtra("songName", songName);
                        ((Activity) context).setResult(Activity.RESULT_OK, resultIntent);
                        ((Activity) context).finish();
                    }
                }
            });
            ((ViewPager) view).addView(item);
            return item;
        }

        /**
         * Removes the view handed back by instantiateItem, which serves as the page's key object.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == o;
        }
    }
}
