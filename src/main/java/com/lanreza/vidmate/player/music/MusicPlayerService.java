/*
 * Runs music playback as an Android started service. Commands arrive through onStartCommand and
 * through a broadcast receiver for notification buttons. Each becomes a call on a media player
 * taken from MusicController, and the resulting state is reported back as MusicController state
 * values and app broadcasts. The player listeners and PreparedCallback carry a track from data
 * source through preparation to start, then to completion or error, after which MusicController
 * picks what plays next. While playing, a Handler loop broadcasts position, duration and buffered
 * amount every 600 ms. Most state changes rebuild an ongoing notification under id -1, and album
 * art that arrives later is patched into the stored notification and posted again.
 */
package com.lanreza.vidmate.player.music;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoadListener;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.player.core.IMediaPlayer;
import com.ixnobex.library.player.core.impl.MediaPlayerImpl;
import com.lanreza.vidmate.MainActivity;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.media.local.common.model.MediaInfo;
import com.lanreza.vidmate.media.local.common.model.MediaType;
import com.lanreza.vidmate.media.local.common.model.MusicInfo;
import com.lanreza.vidmate.media.local.common.thumbnail.MediaThumbLoader;
import com.lanreza.vidmate.media.local.common.thumbnail.MediaThumbManager;
import com.lanreza.vidmate.media.player.util.HeaderUtils;
import com.lanreza.vidmate.notification.NotificationHelper;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.utils.AudioFocusHelper;
import com.lanreza.vidmate.utils.AudioFocusListener;

import java.util.Map;

import skin.support.R;

/**
 * Holds the request data copied from the latest start command (url, name, headers, seek ratio,
 * play type) plus playback bookkeeping shared by the player listeners, the progress loop and the
 * notification builders.
 */
public class MusicPlayerService extends Service {

    /**
     * Taken from MusicController rather than created here; whenever the service drops it,
     * MusicController.releasePlayer is called and setupPlayer fetches a new instance and
     * reattaches the listeners.
     */
    private IMediaPlayer player;
    private NotificationManager notificationManager;
    /**
     * Last notification built; the album-art callbacks edit its RemoteViews in place and repost
     * it, so it must be assigned before loadAlbumArt runs.
     */
    private Notification notification;
    private PreparedCallback preparedCallback;
    private ActionReceiver receiver;
    /**
     * Set to true only by suspendPlayback; while true, pause, resume and seek commands are ignored
     * until startPlayback, stopPlayback or the error listener clears it.
     */
    private boolean userStopped;
    private String url;
    private String songName;
    /**
     * Fraction of the track to jump to once the next preparation finishes; PreparedCallback clamps
     * it to at most 1.
     */
    private float seekPercent;
    /**
     * Milliseconds, read in onPrepared; it stays 0 until the first track is prepared, which also
     * makes the buffered extra 0.
     */
    private int duration;
    private int progress;
    /**
     * Kept between 0 and 100 and reset to 0 before each new track, so the first-report filter in
     * the buffering listener applies again.
     */
    private int bufferPercent;
    /**
     * Created with the service on the main thread, so progress ticks run on the main looper.
     */
    private Handler handler = new Handler();
    private String cookie;
    private String referer;
    private String userAgent;
    /**
     * Zero makes the progress loop derive the buffered milliseconds from bufferPercent; any other
     * value reports the whole duration as buffered.
     */
    private int playType;

    private AudioFocusListener audioFocusListener = new AudioFocusListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Every kind of loss, including the can-duck case, pauses rather than lowering volume,
            // and regaining focus does nothing, so playback only continues on an explicit resume.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // pause only while playing (state 2)
                    if (MusicController.getInstance().getState() == 2) {
                        pausePlayback();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AudioFocusHelper audioFocusHelper = new AudioFocusHelper(audioFocusListener);

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be driven by start intents and broadcasts, not
        // bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bufferPercent = 0;
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_RESUME");
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_PAUSE");
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_PLAY_PREVIOUS");
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_PLAY_NEXT");
        filter.addAction("com.lanreza.vidmate.action.NMUSIC_SERVICE_STOP");
        // Registered here and unregistered first in onDestroy; the notification buttons send these
        // actions as broadcasts with no target component.
        registerReceiver(receiver, filter);
        initNotificationManager();
        // setupPlayer attaches the completion, error and buffering listeners once; the prepared
        // listener is attached per track in startPlayback.
        setupPlayer();
    }

    private void initNotificationManager() {
        notificationManager = NotificationHelper.getNotificationManager(this);
    }

    private void cancelNotification() {
        // On Android O and later the notification is posted through startForeground, so removing
        // it means leaving the foreground; older versions cancel id -1 through the manager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        else
            notificationManager.cancel(-1);
    }

    private void setupPlayer() {
        bufferPercent = 0;
        // Fetched from the controller on each call, so after releasePlayer this picks up whatever
        // instance the controller now provides.
        player = MusicController.getInstance().getPlayer();
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mediaPlayer) {
                // Rewinds to the start and redraws the notification before telling listeners and
                // MusicController, which decides what plays next.
                progress = 0;
                player.seekTo(0);
                updateNotification();
                MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_COMPLETION");
                MusicController.getInstance().onPlayCompleted();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp,
                                   int what, int extra, String errorMsg) {
                // When the controller asks to ignore errors, nothing is changed; returning true
                // marks the error handled in both paths.
                if (MusicController.getInstance().shouldIgnoreError()) return true;
                try {
                    MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_PLAY_ERROR");
                    // For what 1 and extra -1004 the reported text is error what:1 extra:-1004.
                    String message = "error what:" + what + " extra:" +
                            extra;
                    MusicController.getInstance().reportError(message);
                    userStopped = false;
                    // The failed player is released and replaced, and setupPlayer reattaches the
                    // listeners, so the next track starts on a fresh instance.
                    if (player != null) {
                        MusicController.getInstance().releasePlayer();
                        player = null;
                        setupPlayer();
                    }
                    // Marks the current item failed before moving on; if getCurrentItem returns
                    // null the call throws, the catch logs it and playNext is not reached.
                    MusicController.getInstance().getCurrentItem().setFailed(true);
                    MusicController.getInstance().playNext();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return true;
            }
        });

        player.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                // ignore a first report that jumps straight to nearly full
                if (bufferPercent == 0 && percent - bufferPercent > 90) {
                    return;
                }
                // Example: from 0 a report of 95 is dropped, while 40 is stored as 40; a later 99
                // is rounded up to 100 so the buffered amount can reach the full duration.
                bufferPercent = percent;
                if (bufferPercent >= 99) {
                    bufferPercent = 100;
                }
            }
        });
    }

    /**
     * Redraws the notification from the current state; a failure is only logged so the command is
     * still dispatched.
     */
    private void refreshPlayerState() {
        try {
            if (player == null) {
                return;
            }
            updateNotification();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent can arrive when the system restarts the service; START_REDELIVER_INTENT
        // asks for pending start intents to be delivered again after a kill.
        if (intent == null)
            return START_REDELIVER_INTENT;
        // Every command overwrites these fields with its own extras, null or 0 when absent, so a
        // play command must carry url, name, headers and playType, and a later command without
        // them clears them.
        url = intent.getStringExtra("url");
        songName = intent.getStringExtra("name");
        cookie = intent.getStringExtra("cookie");
        referer = intent.getStringExtra("referer");
        userAgent = intent.getStringExtra("ua");
        playType = intent.getIntExtra("playType", 0);
        // MSG selects the action; a value matching none of the MusicController actions only
        // refreshes the notification.
        int msg = intent.getIntExtra("MSG", 0);

        // Runs before the action, so it draws the state as it was; actions that change state
        // redraw again themselves.
        refreshPlayerState();

        if (msg == MusicController.ACTION_PLAY) {
            seekPercent = intent.getFloatExtra("seekpercent", 0);
            startPlayback();
        } else if (msg == MusicController.ACTION_PAUSE) {
            pausePlayback();
        } else if (msg == MusicController.ACTION_STOP) {
            stopPlayback();
        } else if (msg == MusicController.ACTION_RESUME) {
            resumePlayback();
        } else if (msg == MusicController.ACTION_SEEKTO) {
            // The ratio is always stored and handed to the prepared callback for a track still
            // preparing, while the immediate seek uses the absolute progress extra in milliseconds
            // and is skipped while suspended.
            seekPercent = intent.getFloatExtra("seekpercent", 0);
            if (!userStopped) {
                progress = intent.getIntExtra("progress", 0);
                player.seekTo(progress);
            }
            if (preparedCallback != null)
                preparedCallback.setSeekRatio(seekPercent);
        } else if (msg == MusicController.ACTION_START) {
            // Only restarts the progress broadcast loop; the player itself is not touched.
            startProgressUpdates();
        } else if (msg == MusicController.ACTION_SUSPEND) {
            suspendPlayback();
        } else if (msg == MusicController.ACTION_CANCELNOTIFICATION) {
            // Removes the notification, stops the service and gives up focus; onDestroy then
            // releases the player.
            cancelNotification();
            stopSelf();
            audioFocusHelper.abandonFocus(MusicPlayerService.this);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startPlayback() {
        try {
            // Focus is requested before any state change; a later loss comes back through the
            // focus listener.
            audioFocusHelper.requestFocus(MusicPlayerService.this);

            bufferPercent = 0;
            userStopped = false;
            // State 1 is also what stopPlayback sets; it becomes 2 only in onPrepared.
            MusicController.getInstance().state = 1;
            // A MediaPlayerImpl is reset and reused with its listeners still attached; any other
            // implementation is released and swapped for a new one from the controller.
            if (player instanceof MediaPlayerImpl) {
                player.reset();
            } else {
                MusicController.getInstance().releasePlayer();
                player = null;
                setupPlayer();
            }
            // Headers come from the cookie, referer and user agent of this start command and go
            // with the single URI.
            Map<String, String> headers = HeaderUtils.buildHeaders(cookie, referer, userAgent);
            Uri[] uris = new Uri[]{Uri.parse(url)};
            player.setDataSource(uris, headers);
            player.setLooping(false);
            // One PreparedCallback lives as long as the service and is re-armed with this track's
            // seek ratio.
            if (preparedCallback == null)
                preparedCallback = new PreparedCallback();
            preparedCallback.setSeekRatio(seekPercent);
            player.setOnPreparedListener(preparedCallback);

            MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_PREPARE");
            MusicController.getInstance().onPreparing();

            // Stops the loop so no position of the previous track is broadcast; onPrepared
            // restarts it.
            stopProgressUpdates();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pausePlayback() {
        try {
            // Focus is abandoned even when nothing gets paused, for example while suspended or
            // already paused.
            audioFocusHelper.abandonFocus(MusicPlayerService.this);

            // Only a player that is actually playing and not suspended is paused, then state 3 is
            // set, the notification redrawn and MUSIC_PAUSE broadcast.
            if (!userStopped) {
                if (player != null) {
                    if (isPlaying()) {
                        MusicController.getInstance().state = 3;
                        player.pause();
                        updateNotification();
                        MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_PAUSE");

                        stopProgressUpdates();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void resumePlayback() {
        try {
            audioFocusHelper.requestFocus(MusicPlayerService.this);

            // Resume is refused while suspended and does nothing if the player is already playing.
            if (!userStopped && player != null) {
                if (!isPlaying()) {
                    MusicController.getInstance().state = 2;
                    player.start();
                    updateNotification();
                    MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_RESUME");

                    startProgressUpdates();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void stopPlayback() {
        try {
            audioFocusHelper.abandonFocus(MusicPlayerService.this);

            // Unlike pause, stop runs while suspended too and clears the suspended flag;
            // restarting this track needs a new startPlayback because the player is stopped, not
            // paused.
            if (player != null) {
                MusicController.getInstance().state = 1;
                player.stop();
                player.setLooping(false);

                userStopped = false;
                updateNotification();
                MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_STOP");

                stopProgressUpdates();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void suspendPlayback() {
        try {
            // Pauses without abandoning focus or broadcasting, and sets userStopped so later
            // pause, resume and seek commands are ignored.
            if (player != null) {
                userStopped = true;
                MusicController.getInstance().state = 3;
                player.pause();
                updateNotification();
                stopProgressUpdates();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isPlaying() {
        boolean isPlaying = false;
        // A missing player counts as not playing, so the notification builders then show the play
        // button.
        if (player != null) {
            isPlaying = player.isPlaying();
        }
        return isPlaying;
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver goes first so notification buttons cannot reach a player being
            // released; all steps share one try, so a failure skips the rest, but super.onDestroy
            // still runs.
            unregisterReceiver(receiver);

            audioFocusHelper.abandonFocus(MusicPlayerService.this);
            notificationManager.cancel(-1);
            userStopped = false;
            if (player != null) {
                MusicController.getInstance().releasePlayer();
                player = null;
            }
            stopForeground(true);

            // Drops any queued progress tick so none runs after teardown.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void startProgressUpdates() {
        // Removing first keeps a single tick chain queued, so repeated starts do not multiply
        // broadcasts.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Broadcasts the position and reposts itself every 600 ms; the chain ends when player is null
     * at a tick or when stopProgressUpdates removes it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {
                progress = player.getCurrentPosition();

                Intent intent = new Intent();
                intent.setAction("com.lanreza.vidmate.action.MUSIC_CURRENT");
                intent.putExtra("music_play_progress", progress);
                intent.putExtra("music_play_duration", duration);
                // Buffered milliseconds: with playType 0, bufferPercent 50 and duration 200000
                // this is 0.5 * 200000 = 100000; with bufferPercent 0 it is 0; any other playType
                // sends the whole duration.
                intent.putExtra("music_play_buffer", playType == 0 ? (bufferPercent > 0 ?
                        (int) ((1f * bufferPercent) * duration / 100) : 0) : duration);
                // A failed broadcast is only logged; the next tick is still scheduled.
                try {
                    sendBroadcast(intent);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                }

                handler.postDelayed(this, 600);
            }
        }
    };

    private void updateNotification() {
        // API 16 and later get the expanded layout plus the compact control layout, 11 to 15 the
        // compact control layout, and older versions a text-only layout; all use id -1, so each
        // call replaces the previous notification.
        String title = getResources().getString(R.string.app_name);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                showNotification(-1, title, songName);
            } else {
                showCompleteNotification(-1, title, songName);
            }
        } else {
            showBigNotification(-1, title, songName);
        }
    }

    public void showNotification(int id, String title, String text) {
        try {
            // Text-only layout without buttons; tapping the notification opens MainActivity with a
            // notification extra.
            Intent i = new Intent(this,
                    MainActivity.class);
            i.putExtra("notification", "music_player");
            PendingIntent pIntent = PendingIntent.getActivity(this, id,
                    i, PendingIntent.FLAG_UPDATE_CURRENT);
            notification = NotificationHelper.createBuilder(this)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker(text)
                    .setContentTitle(text)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).setAutoCancel(true).build();

            RemoteViews simpleContentView = new RemoteViews(
                    getPackageName(), com.lanreza.vidmat.R.layout.music_player_small_simple_notification);

            bindTrackInfo(simpleContentView);

            // This assignment replaces whatever flags the builder set, leaving only high priority
            // and ongoing.
            notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
            notification.contentView = simpleContentView;
            // Art is requested before the first post; when it arrives, the album callbacks edit
            // this stored notification and post it again.
            loadAlbumArt();

            postNotification(id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindTrackInfo(RemoteViews contentView) {
        MusicItem trackInfo = MusicController.getInstance().getCurrentItem();
        // Without a current item the layout keeps the texts it was inflated with.
        if (trackInfo == null) return;
        bindTrackTexts(contentView, trackInfo);
    }

    public void showCompleteNotification(int id, String title,
                                         String text) {
        try {
            Intent i = new Intent(this,
                    MainActivity.class);
            i.putExtra("notification", "music_player");
            PendingIntent pIntent = PendingIntent.getActivity(this,
                    id, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // view show in statusbar
            notification = NotificationHelper.createBuilder(this)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker(text)
                    .setContentTitle(text)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).setAutoCancel(true).build();

            RemoteViews completeContentView = new RemoteViews(
                    getPackageName(), com.lanreza.vidmat.R.layout.music_player_small_complete_notification);

            bindCompleteControls(completeContentView);

            notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
            notification.contentView = completeContentView;
            loadAlbumArt();

            postNotification(id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The play button shows and sends the opposite of the current state: a paused or idle player
     * gets the play icon wired to NMUSIC_RESUME, a playing one the pause icon wired to
     * NMUSIC_PAUSE. This compact layout gets next and close buttons but no previous button.
     */
    private void bindCompleteControls(RemoteViews contentView) {
        MusicItem trackInfo = MusicController.getInstance().getCurrentItem();
        if (trackInfo == null) return;
        bindTrackTexts(contentView, trackInfo);
        Intent i = new Intent();
        if (!isPlaying()) {
            contentView.setImageViewResource(com.lanreza.vidmat.R.id.iv_play,
                    com.lanreza.vidmat.R.drawable.music_player_nplay_selector);
            i.setAction("com.lanreza.vidmate.action.NMUSIC_RESUME");
        } else {
            contentView.setImageViewResource(com.lanreza.vidmat.R.id.iv_play,
                    com.lanreza.vidmat.R.drawable.music_player_npause_selector);
            i.setAction("com.lanreza.vidmate.action.NMUSIC_PAUSE");
        }
        // Request codes 0, 2 and 3 match those of the same buttons in the expanded layout.
        contentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_play,
                PendingIntent.getBroadcast(this, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent();
        nextIntent.setAction("com.lanreza.vidmate.action.NMUSIC_PLAY_NEXT");
        contentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_forward,
                PendingIntent.getBroadcast(this, 2, nextIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent stopIntent = new Intent();
        stopIntent.setAction("com.lanreza.vidmate.action.NMUSIC_SERVICE_STOP");
        contentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_close,
                PendingIntent.getBroadcast(this, 3, stopIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Builds both views: the expanded one with previous, play, next and close, and the compact one
     * for the collapsed state, so the album callbacks can update both image slots.
     */
    @TargetApi(16)
    public void showBigNotification(int id, String title, String text) {
        try {
            Intent i = new Intent(this, MainActivity.class);
            i.putExtra("notification", "music_player");
            PendingIntent pIntent = PendingIntent.getActivity(this,
                    id, i, PendingIntent.FLAG_UPDATE_CURRENT);
            // view show in statusbar
            notification = NotificationHelper.createBuilder(this)
                    .setSmallIcon(NotificationHelper.getSmallIcon())
                    .setTicker(text)
                    .setContentTitle(text)
                    .setContentIntent(pIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true).setAutoCancel(true).build();

            RemoteViews bigContentView = new RemoteViews(
                    getPackageName(), com.lanreza.vidmat.R.layout.music_player_big_notification);

            bindBigControls(bigContentView);

            notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_ONGOING_EVENT;
            notification.bigContentView = bigContentView;

            RemoteViews completeContentView = new RemoteViews(
                    getPackageName(), com.lanreza.vidmat.R.layout.music_player_small_complete_notification);

            bindCompleteControls(completeContentView);

            notification.contentView = completeContentView;

            loadAlbumArt();

            postNotification(id, notification);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindBigControls(RemoteViews bigContentView) {
        MusicItem trackInfo = MusicController.getInstance().getCurrentItem();
        if (trackInfo == null) return;
        bindTrackTexts(bigContentView, trackInfo);
        Intent i = new Intent();
        if (!isPlaying()) {
            bigContentView.setImageViewResource(com.lanreza.vidmat.R.id.iv_play,
                    com.lanreza.vidmat.R.drawable.music_player_nplay_selector);
            i.setAction("com.lanreza.vidmate.action.NMUSIC_RESUME");
        } else {
            bigContentView.setImageViewResource(com.lanreza.vidmat.R.id.iv_play,
                    com.lanreza.vidmat.R.drawable.music_player_npause_selector);
            i.setAction("com.lanreza.vidmate.action.NMUSIC_PAUSE");
        }
        bigContentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_play,
                PendingIntent.getBroadcast(this, 0, i,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent prevIntent = new Intent();
        prevIntent.setAction("com.lanreza.vidmate.action.NMUSIC_PLAY_PREVIOUS");
        // Previous is wired only in the expanded layout, with request code 1.
        bigContentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_backward,
                PendingIntent.getBroadcast(this, 1, prevIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent nextIntent = new Intent();
        nextIntent.setAction("com.lanreza.vidmate.action.NMUSIC_PLAY_NEXT");
        bigContentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_forward,
                PendingIntent.getBroadcast(this, 2, nextIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        Intent stopIntent = new Intent();
        stopIntent.setAction("com.lanreza.vidmate.action.NMUSIC_SERVICE_STOP");
        bigContentView.setOnClickPendingIntent(com.lanreza.vidmat.R.id.iv_close,
                PendingIntent.getBroadcast(this, 3, stopIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Local sdcard tracks go through the thumbnail manager with a MusicInfo built from the item;
     * other tracks load from their cover URL, and a null or empty URL leaves the layout's image
     * unchanged.
     */
    @TargetApi(16)
    private void loadAlbumArt() {
        MusicItem trackInfo = MusicController.getInstance().getCurrentItem();
        if (trackInfo == null) return;

        if (trackInfo.getPlayingType() == PlayerHelper.PlayingType.PlayingType_Sdcard) {
            MusicInfo musicInfo = new MusicInfo();
            musicInfo.setId(trackInfo.getId());
            musicInfo.setDisplayName(trackInfo.getName());
            musicInfo.setData(trackInfo.getPath());
            musicInfo.setMediaType(MediaType.Local);

            MediaThumbManager.getInstance().loadThumbnail(musicInfo, new MediaThumbLoader.MediaThumbListener() {

                @Override
                public void onThumbStart(MediaInfo info) {

                }

                @Override
                public void onThumbLoaded(MediaInfo mediaInfo, Bitmap bitmap, boolean isDefaultBitmap) {
                    // A default bitmap from the thumbnail loader is swapped for the app's default
                    // album drawable, the same one used when loading fails.
                    if (isDefaultBitmap)
                        setAlbumResource(com.lanreza.vidmat.R.drawable.image_music_album_default_middle);
                    else
                        setAlbumBitmap(bitmap);
                }

                @Override
                public void onThumbFailed(MediaInfo mediaInfo) {
                    setAlbumResource(com.lanreza.vidmat.R.drawable.image_music_album_default_middle);
                }
            });
        } else {
            if (trackInfo.getCoverUrl() == null || trackInfo.getCoverUrl().equals("")) {
                return;
            }
            ImageLoader.getInstance().getLoader().loadImage(trackInfo.getCoverUrl(), DisplayOptions.defaultOptions(), new ImageLoadListener() {
                // A failed online cover load leaves the image as it was.
                @Override
                public void onLoadFailed(String imageUrl, Exception ex) {

                }

                @Override
                public void onLoadSuccess(String imageUrl, Bitmap b) {
                    setAlbumBitmap(b);
                }
            });
        }
    }

    /**
     * On O and later every post goes through startForeground, which keeps the service in the
     * foreground and replaces the notification with the same id; older versions notify through the
     * manager.
     */
    private void postNotification(int id, Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(id, notification);
        }
        else
            notificationManager.notify(id, notification);
    }

    @TargetApi(16)
    private void setAlbumBitmap(Bitmap b) {
        try {
            // A null bitmap or a notification not yet built is ignored; the expanded view is
            // touched only on API 16 and later, where updateNotification always sets it.
            if (notification != null && b != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView.setImageViewBitmap(com.lanreza.vidmat.R.id.iv_music_img, b);
                }
                notification.contentView.setImageViewBitmap(com.lanreza.vidmat.R.id.iv_music_img, b);
                postNotification(-1, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(16)
    private void setAlbumResource(int resourceId) {
        try {
            if (notification != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    notification.bigContentView
                            .setImageViewResource(com.lanreza.vidmat.R.id.iv_music_img, resourceId);
                }
                notification.contentView.setImageViewResource(com.lanreza.vidmat.R.id.iv_music_img, resourceId);
                postNotification(-1, notification);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The artist line is shown only when extras hold a non-empty #singer value; otherwise its text
     * is cleared and it is set to GONE.
     */
    private void bindTrackTexts(RemoteViews templateView, MusicItem trackInfo) {

        if (templateView == null || trackInfo == null)
            return;
        templateView.setTextViewText(com.lanreza.vidmat.R.id.tv_music_name, trackInfo.getName());

        if (trackInfo.getExtras() != null && trackInfo.getExtras().containsKey("#singer") && !TextUtils.isEmpty(trackInfo.getExtras().get("#singer"))) {
            templateView.setTextViewText(com.lanreza.vidmat.R.id.tv_artist_name, trackInfo.getExtras().get("#singer"));
            templateView.setViewVisibility(com.lanreza.vidmat.R.id.tv_artist_name, View.VISIBLE);
        } else {
            templateView.setTextViewText(com.lanreza.vidmat.R.id.tv_artist_name, "");
            templateView.setViewVisibility(com.lanreza.vidmat.R.id.tv_artist_name, View.GONE);
        }
    }

    /**
     * Handles the five actions registered in onCreate, sent by the notification buttons; previous
     * and next are delegated to MusicController and reported to analytics with the current name
     * and online flag.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.lanreza.vidmate.action.NMUSIC_RESUME")) {
                resumePlayback();
            } else if (action.equals("com.lanreza.vidmate.action.NMUSIC_PAUSE")) {
                pausePlayback();
            } else if (action.equals("com.lanreza.vidmate.action.NMUSIC_PLAY_PREVIOUS")) {
                MusicController.getInstance().playPrevious();
                Analytics.getInstance().report("music_noti_player", "action",
                        "previous", "name", MusicController.getInstance().getCurrentName(), "is_online", (MusicController.getInstance().isOnline() ? "true" : "false")
                        );
            } else if (action.equals("com.lanreza.vidmate.action.NMUSIC_PLAY_NEXT")) {
                MusicController.getInstance().playNext();
                Analytics.getInstance().report("music_noti_player", "action",
                        "next", "name", MusicController.getInstance().getCurrentName(), "is_online", (MusicController.getInstance().isOnline() ? "true" : "false")
                        );
            } else if (action.equals("com.lanreza.vidmate.action.NMUSIC_SERVICE_STOP")) {
                // Listeners are told before the notification is removed and the service stops;
                // onDestroy then releases the player, and the controller is informed last.
                MusicController.getInstance().broadcast(MusicPlayerService.this,
                        "com.lanreza.vidmate.action.MUSIC_SERVICE_STOP");
                cancelNotification();
                stopSelf();
                MusicController.getInstance().onServiceStopped();
            }
        }
    }

    /**
     * Starts playback once the player reports it is ready and applies the pending seek ratio.
     */
    private final class PreparedCallback implements
            IMediaPlayer.OnPreparedListener {

        private float seekRatio;

        /**
         * Values above 1 are clamped to 1; values at or below 0 are kept but cause no seek in
         * onPrepared.
         */
        public void setSeekRatio(float r) {
            seekRatio = r;
            if (seekRatio > 1.0f)
                seekRatio = 1.0f;
        }

        @Override
        public void onPrepared(IMediaPlayer mediaPlayer) {
            MusicController.getInstance().onPrepared();
            MusicController.getInstance().state = 2;
            player.start();
            // Duration is read after start; a duration of 0 or less skips the seek.
            duration = player.getDuration();

            // Example: duration 240000 ms with ratio 0.25 seeks to 60000 ms; ratio 1 seeks to the
            // very end.
            if(seekRatio > 0 && duration > 0)
                player.seekTo((int)(duration * seekRatio));

            // The progress loop, notification and MUSIC_PLAY broadcast follow, so receivers see
            // state 2 and the new duration.
            startProgressUpdates();
            updateNotification();
            MusicController.getInstance().broadcast(MusicPlayerService.this, "com.lanreza.vidmate.action.MUSIC_PLAY");
        }
    }
}
