/*
 * Searches local music and video as the user types and plays the tapped result. Each text change
 * trims the box into keyword, and scheduleSearch queues a delayed message carrying that text;
 * searchHandler only calls resultAdapter.filter when the message still equals the current keyword,
 * so a burst of typing ends in one filter. Change notifications from the music and video loaders
 * pass through their own handlers and queue the same search again, so results follow changes to
 * the library. The listeners registered in initViews are removed in onDestroy.
 */
package com.lanreza.vidmate.media.local.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManagerProvider;
import com.lanreza.vidmate.media.local.common.data.manager.MusicChangeNotifier;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.utils.ActivityGuard;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaSearchActivity extends BaseFragmentActivity implements View.OnFocusChangeListener, TextView.OnEditorActionListener {

    private EditText searchInput;
    private ListView resultList;
    private SearchResultAdapter resultAdapter;
    private InputMethodManager inputMethodManager;

    /**
     * Trimmed current contents of the search box. searchHandler compares each queued keyword
     * against it to drop searches from older keystrokes.
     */
    private String keyword;
    /**
     * Passed to the SearchResultAdapter constructor in initViews, so it has to be set before that
     * call to have any effect.
     */
    private boolean musicPrior;

    private MusicChangeNotifier musicLoader;
    private MediaScanner videoLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested ahead of super.onCreate because window features must be set before any content
        // view, such as the one set in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void applyWindowStyle() {
        // Defaults to false when no arguments bundle was supplied or the "MusicPrior" key is
        // missing.
        if (getArgumentsBundle() == null) {
            musicPrior = false;
        } else {
            musicPrior = getArgumentsBundle().getBoolean("MusicPrior", false);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.media_local_search);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_clear, this);
        // Starts empty so the equals check in searchHandler has a non-null keyword once the views
        // exist.
        keyword = "";
        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(textWatcher);
        resultList = (ListView) findViewById(R.id.lv_search);
        // The adapter takes musicPrior only at construction, so later changes to the field do not
        // reach it.
        resultAdapter = new SearchResultAdapter(this, musicPrior);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(itemClickListener);

        // Both loaders come from getInstance() providers. The listeners added here refer back to
        // this activity until onDestroy removes them.
        musicLoader = ((MusicChangeNotifier) MediaManagerProvider.getInstance().getManager());
        musicLoader.addListener(musicScanListener);
        videoLoader = ((MediaScanner) MediaManager.getInstance().getManager());
        videoLoader.addListener(videoScanListener);

        Analytics.getInstance().logEvent("local_media_search");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (searchInput == null) {
            return;
        }
        // Focusing the box triggers onFocusChange, which brings up the keyboard after its delay.
        // The null check covers attachment before initViews has found the view.
        searchInput.requestFocus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // Unregistered so loader callbacks stop queueing searches for an activity that is already
        // destroyed.
        if (musicLoader != null) {
            musicLoader.removeListener(musicScanListener);
        }
        if (videoLoader != null) {
            videoLoader.removeListener(videoScanListener);
        }
    }

    @Override
    protected void afterInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_back:
                hideKeyboard();
                finish();
                break;

            case R.id.iv_clear:
                if (searchInput == null) {
                    return;
                }
                // Clearing the text fires textWatcher, which sets keyword to "" and queues a
                // search for the empty string.
                searchInput.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, final boolean hasFocus) {
        if (searchInput == null) {
            return;
        }
        // Showing or hiding is delayed by 500 ms. The choice follows the hasFocus value captured
        // at the focus change, not the focus state at the moment the runnable runs.
        searchInput.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    showKeyboard();
                } else {
                    hideKeyboard();
                }
            }
        }, 500);
    }

    private void showKeyboard() {
        if (inputMethodManager == null || searchInput == null) {
            return;
        }
        try {
            // SHOW_FORCED asks for the keyboard even where an implicit request would not show it.
            // Any failure is only logged.
            inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager == null) {
            return;
        }
        try {
            // Uses the decor view's window token, so the keyboard closes no matter which view
            // currently holds focus.
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both are compile-time constants, which lets searchMessageWhat be used as a case label in
     * searchHandler.
     */
    private final int searchDelay = 500;
    private final int searchMessageWhat = 1;

    private void scheduleSearch(String keyword) {
        if (searchHandler == null) {
            return;
        }
        // Pending messages are never removed, so every call adds one, and stale ones are filtered
        // out when delivered. For example, typing "a" and then "ab" 100 ms apart queues two
        // messages. At 500 ms keyword is "ab", so "a" is skipped; at 600 ms "ab" matches and the
        // filter runs once.
        try {
            Message msg = new Message();
            msg.what = searchMessageWhat;
            msg.obj = keyword;
            searchHandler.sendMessageDelayed(msg, searchDelay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search action or an Enter key queues a search for the current keyword, closes the
        // keyboard and consumes the event. Because keyword is unchanged, the delayed message
        // matches and the filter runs again.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            scheduleSearch(keyword);
            hideKeyboard();
            return true;
        }
        // Editor actions raised by the IME can arrive without a KeyEvent. Such an action, if it is
        // not a search, is left unhandled.
        if (event == null) {
            return false;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            scheduleSearch(keyword);
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Created in a field initializer with no Looper argument, so it handles messages on the thread
     * that constructs the activity.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case searchMessageWhat:

                    if (keyword == null || resultAdapter == null) {
                        return;
                    }
                    String requestKeyword = (String) msg.obj;
                    // A message whose keyword no longer equals the current one came from an older
                    // keystroke and is dropped.
                    if (keyword.equals(requestKeyword)) {
                        resultAdapter.filter(requestKeyword);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    private MediaChangeListener musicScanListener = new MediaChangeListener() {
        @Override
        public void onMediaChanged() {
            if (musicHandler == null) {
                return;
            }
            // Hands the change to musicHandler, so the search is queued on that handler's thread
            // whatever thread the loader calls from.
            musicHandler.obtainMessage(1).sendToTarget();
        }
    };

    private Handler musicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // Re-runs the current keyword after the usual delay so the results reflect the
                    // music change.
                    scheduleSearch(keyword);
                    break;

                default:
                    break;
            }
        }
    };

    private MediaChangeListener videoScanListener = new MediaChangeListener() {
        @Override
        public void onMediaChanged() {
            if (videoHandler == null) {
                return;
            }
            // Same hand-off as for music, through videoHandler.
            videoHandler.obtainMessage(1).sendToTarget();
        }
    };

    private Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    scheduleSearch(keyword);
                    break;

                default:
                    break;
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (searchInput == null) {
                return;
            }
            // Reads the whole box rather than the callback arguments. Trimming means "ab " and
            // "ab" give the same keyword, so typing a trailing space still queues a search that
            // filters with "ab".
            if (searchInput.getText() == null) {
                keyword = "";
            } else {
                keyword = searchInput.getText().toString().trim();
            }
            scheduleSearch(keyword);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (resultAdapter == null) {
                return;
            }
            // Nothing happens while ActivityGuard.isBlocked returns true for this activity.
            if (ActivityGuard.isBlocked(LocalMediaSearchActivity.this)) {
                return;
            }
            MediaInfo mediaInfo = (MediaInfo) resultAdapter.getResultItem(position);
            if (mediaInfo == null) {
                return;
            }
            hideKeyboard();
            // Results that are neither MusicInfo nor VideoInfo still close the keyboard but start
            // no playback.
            if (mediaInfo instanceof MusicInfo) {
                // Music playback takes a list, so the single hit is wrapped in a one-item list.
                // Video items are passed on directly.
                List<MusicInfo> musicList = new ArrayList<>();
                musicList.add((MusicInfo) mediaInfo);
                MediaPlayLauncher.playMusic(LocalMediaSearchActivity.this, musicList, 1, 0, true);
                Analytics.getInstance().logEvent("local_media_search_item", "type", "music");
            } else if (mediaInfo instanceof VideoInfo) {
                MediaPlayLauncher.playVideo(LocalMediaSearchActivity.this, (VideoInfo) mediaInfo);
                Analytics.getInstance().logEvent("local_media_search_item", "type", "video");
            }
        }
    };
}
