/*
 * Runs the video detail screen. It takes a video or an id from the launching intent, fills a
 * header with title, counts, channel and recommendations, plays the video in an embedded player,
 * and lists comments below that header in one RecyclerView. Metadata comes from the app's own API,
 * from a YouTube detail fetch, or from a video built from the id alone; these paths lead into
 * refreshVideoInfo, which may start playback. Playback goes through playVideo, which picks a
 * direct URL, a preloaded source or a VideoGetter analysis and hands it to initVideoView, while
 * removeVideoView tears the player down and reports the end. The shared video field and the
 * VideoQueue decide what is current; playNext and playPrevious swap it and call resetVideo so the
 * rest of the screen reloads for the new video.
 */
package com.lanreza.vidmate.ui.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixnobex.feature.ad.mediator.publish.ad.MediatorAd;
import com.ixnobex.feature.base.adapter.view.ListDecoration;
import com.ixnobex.feature.comment.logic.request.CommentRequests;
import com.ixnobex.feature.comment.publish.CommentActionListener;
import com.ixnobex.feature.comment.publish.CommentAdapter;
import com.ixnobex.feature.comment.publish.CommentDeleteListener;
import com.ixnobex.feature.comment.publish.CommentMenuListener;
import com.ixnobex.feature.comment.publish.CommentPublishListener;
import com.ixnobex.feature.comment.publish.entity.CommentEntity;
import com.ixnobex.feature.comment.publish.entity.CommentEvent;
import com.ixnobex.feature.comment.publish.input.CommentInputProvider;
import com.ixnobex.feature.comment.publish.reply.CommentReplyProvider;
import com.ixnobex.feature.network.okhttp.NemoRequestException;
import com.ixnobex.feature.network.okhttp.NetworkRequest;
import com.ixnobex.library.base.entity.BaseRequestEntity;
import com.ixnobex.library.base.eventbus.LiveEventBus;
import com.ixnobex.library.base.image.DisplayOptions;
import com.ixnobex.library.base.image.ImageLoader;
import com.ixnobex.library.base.log.Logger;
import com.ixnobex.library.base.util.ToastUtil;
import com.ixnobex.library.base.util.thread.UiThreadUtil;
import com.lanreza.hotfix.base.ytb.callback.IHotFixYtbBusinessCallback;
import com.lanreza.hotfix.base.ytb.callback.IHotFixYtbVideoDetailCallback;
import com.lanreza.hotfix.base.ytb.model.YtbVideo;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.VideoItem;
import com.lanreza.vidmate.ad.AdCallbacks;
import com.lanreza.vidmate.ad.AdItem;
import com.lanreza.vidmate.ad.cms.CmsAd;
import com.lanreza.vidmate.ad.cms.CmsAdManager;
import com.lanreza.vidmate.ad.feed.AdContext;
import com.lanreza.vidmate.ad.feed.FeedAdManager;
import com.lanreza.vidmate.ad.feed.NativeAdInfo;
import com.lanreza.vidmate.ad.feed.NativeAdListener;
import com.lanreza.vidmate.ad.feed.placement.AdPlacements;
import com.lanreza.vidmate.ad.newad.NewAdController;
import com.lanreza.vidmate.ad.newad.NewAdHelper;
import com.lanreza.vidmate.browser.VideoInfoParser;
import com.lanreza.vidmate.browser.getvideo.VideoGetter;
import com.lanreza.vidmate.browser.getvideo.VideoGetterRequest;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.db.LikeDao;
import com.lanreza.vidmate.download.DownloadManager;
import com.lanreza.vidmate.download.DownloadTaskAdapter;
import com.lanreza.vidmate.download.VideoTask;
import com.lanreza.vidmate.download.listener.DownloadTaskListener;
import com.lanreza.vidmate.favhis.PlayHistory;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.AdManager;
import com.lanreza.vidmate.manager.MediaManager;
import com.lanreza.vidmate.manager.ResponseCallback;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.player.preload.VideoSourcePreLoadManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.media.player.util.PlayerSizeUtil;
import com.lanreza.vidmate.model.Video;
import com.lanreza.vidmate.model.card.CardData;
import com.lanreza.vidmate.model.card.FeedData;
import com.lanreza.vidmate.model.card.VideoData;
import com.lanreza.vidmate.model.events.PostDetailEvent;
import com.lanreza.vidmate.model.events.UpNextVideoAddedEvent;
import com.lanreza.vidmate.model.user.UserInfo;
import com.lanreza.vidmate.model.user.UserSummary;
import com.lanreza.vidmate.network.LikeApi;
import com.lanreza.vidmate.player.PlayerHelper;
import com.lanreza.vidmate.player.music.MusicController;
import com.lanreza.vidmate.player.music.MusicItem;
import com.lanreza.vidmate.reporter.ReporterFactory;
import com.lanreza.vidmate.share.ShareInfoEntity;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.ui.user.LoginEvent;
import com.lanreza.vidmate.ui.user.account.UserSession;
import com.lanreza.vidmate.ui.video.player.PlayerCallback;
import com.lanreza.vidmate.ui.video.player.PlayerConfig;
import com.lanreza.vidmate.ui.video.player.PlayerController;
import com.lanreza.vidmate.ui.video.player.PlayerEvent;
import com.lanreza.vidmate.ui.youtube.YoutubeManager;
import com.lanreza.vidmate.ui.youtube.listener.YoutubeRefreshListener;
import com.lanreza.vidmate.utils.ClickUtils;
import com.lanreza.vidmate.utils.DensityUtils;
import com.lanreza.vidmate.utils.AppInstallChecker;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.lanreza.vidmate.utils.FeedbackSubmitter;
import com.lanreza.vidmate.utils.IntentLauncher;
import com.lanreza.vidmate.utils.SettingIconLoader;
import com.lanreza.vidmate.utils.StatusBarUtils;
import com.lanreza.vidmate.utils.TextViewUtils;
import com.lanreza.vidmate.utils.TimeFormatter;
import com.lanreza.vidmate.utils.UserEntityConverter;
import com.lanreza.vidmate.utils.VideoCoverUtils;
import com.lanreza.vidmate.utils.ViewCountFormatter;
import com.lanreza.vidmate.widgets.BallLoadingView;
import com.lanreza.vidmate.widgets.NoScrollListView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the player's callback and the switch and complete views' callback, and meets the
 * fragmentation ISupportActivity contract by forwarding every call to fragmentDelegate.
 */
public class VideoDetailActivity extends BaseSkinFragmentActivity implements View.OnClickListener,
		PlayerCallback, SwitchVideoCallback, me.yokeyword.fragmentation.ISupportActivity {
	private static final String TAG = "VideoDetailActivity";

	// ab test
	String abTag;
	String lastClickArgs;

	/**
	 * The video being shown. It is null until the intent, loadVideoInfo or buildYoutubeVideo
	 * supplies one, and most handlers return early while it is null.
	 */
	private Video video;

	/**
	 * The id from the intent. Once video is set it is overwritten with the video's id, and
	 * currentVideoId() falls back to it only while video is still null.
	 */
	private String videoId;
	private String referer;
	/**
	 * Start position in milliseconds for the next initVideoView. It comes from the "currPos"
	 * extra, from resumePositions, or from the player when switching. initVideoView resets it to 0
	 * after starting, so it applies to one start only.
	 */
	private int currentPosition;
	private PlayerController playerController;
	/**
	 * Parser from the last preload or analysis. ShareDialog receives it, so a share before any
	 * analysis passes null.
	 */
	private VideoInfoParser videoInfo;
	/**
	 * Set by restoreDefaultView from PlayerSizeUtil. onCreate adds the status bar height to it to
	 * get recommendScrollTarget.
	 */
	private int playerHeight; // 播放器高度
	/**
	 * Offset handed to reportVisibleItems when the list settles or recommendations arrive. With a
	 * 600 px player and a 72 px status bar it is 672.
	 */
	private int recommendScrollTarget;
	/**
	 * The one analysis in flight. Each replacement first nulls the old listener, so a late result
	 * from an abandoned VideoGetter reaches no handler.
	 */
	private VideoGetter videoAnalyzer;
	/**
	 * Starts from the "video_detail_auto_play" preference. The YouTube callbacks overwrite it, and
	 * refreshVideoInfo honours it only while isFirstLoad is true.
	 */
	private boolean autoPlay = true;
	private FrameLayout videoContainer;
	private RelativeLayout detailVideoView;
	private ImageView videoImage;
	private ImageView imgMask;
	private ImageView playButton; // 播放按钮
	private ImageView backButton;
	private ImageView expandButton;
	private ImageView shareButton;
	private ImageView watchLaterButton;
	private ImageView moreCloseButton;
	private ImageView moreButton;
	private ImageView retryPlayButton;
	private ImageView downloadButton;
	private TextView viewCountText;
	private TextView videoTimeText;
	private TextView videoDescText;
	private TextView likeCountText;
	private TextView dislikeCountText;
	private TextView commentCountText;
	private View inputView;
	private View inputLayout;
	private TextView cantPlayReasonText;

	private View downloadProgressLayout;
	private TextView downloadProgressText;
	private View downloadSucceedIcon;
	/**
	 * Id of the download task this screen follows; -1 means none yet. updateDownloadProgress sets
	 * it to the first task whose item matches the current video.
	 */
	private int downloadTaskId = -1;
	private ProgressDialog progressDialog;

	private TextView playAudioButton;
	private View moreLayout;
	private ProgressBar videoLoading;
	private SwitchVideoView switchVideoView;
	private VideoCompleteView completeView;
	private FrameLayout ballLoadingContainer;

	private View headerView;
	private View headerTitleRow; // 带有more的区域
	private View headerTitleRowPlaceholder;
	private FrameLayout videoLayout;

	// Recyclerview part
	private RecyclerView commentRecyclerView;
	private CommentAdapter commentAdapter;

	private View commentEmptyLayout;
	private TextView commentEmptyText;
	private View commentLoadingBar;
	private TextView commentRetryText;

	private Context appContext;

	// author part
	private ImageView channelAvatar;
	private TextView channelName;
	private TextView channelDesc;
	private TextView followButton;
	private View channelLayout;
	private View vipIcon;

	private ProgressBar videoInfoLoading;
	private NoScrollListView recommendListView;
	private ProgressBar recommendLoading;
	private VideoListAdapter recommendAdapter;
	/**
	 * Rows the recommendation adapter shows before the expand button is pressed.
	 * showRecommendVideos sets it to 12 or 10 on each call.
	 */
	private int recommendCount = 12;
	private View endAdView;
	private ViewStub endAdStub;
	private CmsAd cmsAd;
	private NativeAdInfo feedAd;
	/**
	 * True once a feed ad is bound into recommendAdapter for the current video. It stops
	 * bindFeedAd from binding twice, and resetVideo clears it for the next video.
	 */
	boolean adLoaded = false;
	/**
	 * True once the CMS ad is bound into headerView. showCmsAd in onResume uses it to bind a
	 * loaded ad exactly once.
	 */
	private boolean adShown = false;

	/**
	 * The page name sent as "from" in every report and passed to the ad and share helpers.
	 */
	private final String pageKey = "video_detail";
	private List<String> idList = new ArrayList<>();

	/**
	 * Holds the current, next and previous videos. switchVideoView and completeView read the same
	 * instance, and playNext and playPrevious move through it.
	 */
	private VideoQueue videoQueue = new VideoQueue();

	/**
	 * Remember which action started a login prompt so onEvent(LoginEvent) can finish it. The click
	 * handlers set at most one of the three to true.
	 */
	private boolean pendingLikeAfterLogin;
	private boolean pendingDislikeAfterLogin;
	private boolean pendingFollowAfterLogin;

	/**
	 * From the "show_comment" extra; when true, onCreate scrolls to the comments 500 ms after
	 * start.
	 */
	private boolean showCommentOnStart = false;
	/**
	 * From the "status_video" extra. It suppresses begin, success, error and analysis status
	 * reports and turns the reported play type into "status_play".
	 */
	private boolean isStatusVideo;

	/**
	 * From the "newYouTube" extra. It makes playSource "ytb_web", shows the watch-later button in
	 * initViews and selects the YouTube rating path for like and dislike.
	 */
	private boolean isFromYoutube;

	// 当前是否是YTB视频
	private boolean isYtbVideo = false;
	/**
	 * Map returned by the YouTube detail fetch, holding endpoints plus the "csn" and "xsrf_token"
	 * values that rating and playlist calls pass back. It stays null until a fetch succeeds, and
	 * the handlers that need it check for null first.
	 */
	private Map<String, String> youtubeParams;
	/**
	 * True only for the first load. refreshVideoInfo autoplays only while it is set, and
	 * resetVideo clears it so switching videos does not start a second playback from there.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Set when back is pressed while the new ad shows, so that ad's dismissal callback does not
	 * start playback on a closing screen.
	 */
	private boolean isExiting;
	/**
	 * Set by buildYoutubeVideo. When the YouTube detail arrives, it makes the callback copy
	 * duration, title, thumbnails and watch URL into the bare video and turns autoplay on.
	 */
	private boolean isYtbFallback;
	/**
	 * Set when the analysis gives no playable source. showPlayabilityReason shows the reason only
	 * while this is true.
	 */
	private boolean playFailed = false;
	/**
	 * From the "is_open_download_analysis" extra. It stops first-load autoplay and makes
	 * buildYoutubeVideo start downloadVideo directly.
	 */
	private boolean openDownloadAnalysis = false;
	/**
	 * Guards the first comment page so scrolling loads it once per video. resetVideo clears it.
	 */
	private boolean commentLoadRequested;

	/**
	 * "ytb_web" for YouTube sources, otherwise empty; it goes into every PlayerEvent.
	 */
	private String playSource;
	/**
	 * The playlist state from loadPlaylist. "ALL" means the video is already in watch-later; empty
	 * means the playlist has not been fetched yet.
	 */
	private String containsSelectedVideos;
	private String addEndpoint;
	private String removeEndPoint;
	/**
	 * Result string of the last successful analysis for this video. downloadVideo reuses it
	 * instead of analysing again, and resetVideo clears it.
	 */
	private String analyzedUrl = null;

	/**
	 * The comment total shown in the header. Publishing increments it and deleting subtracts the
	 * comment plus its replies.
	 */
	private int commentCount;
	/**
	 * Paging cursor for comments: the cid of the last loaded comment. The first page uses
	 * String.valueOf(Integer.MAX_VALUE), that is "2147483647".
	 */
	private String lastCommentCid = String.valueOf(Integer.MAX_VALUE);

	/**
	 * Saved playback positions keyed by video id. savePlayPosition writes them, and
	 * resumeFromSavedPosition consumes an entry when it resumes. The map is cleared in onDestroy.
	 */
	private HashMap<String, Integer> resumePositions = new HashMap<>();
	/**
	 * Ids whose stored like or dislike has already been added to the counts once on this screen,
	 * used by refreshLikeState outside community mode.
	 */
	private HashSet<String> likeCountedIds = new HashSet<>();

	/**
	 * Delegate from the fragmentation library. The lifecycle, touch and back methods at the end of
	 * the class forward to it.
	 */
	final SupportActivityDelegate fragmentDelegate = new SupportActivityDelegate(this);

	/**
	 * Receives the CMS ad loaded by loadCmsAd. A loaded ad is bound into headerView at once and
	 * marked as shown.
	 */
	private AdCallbacks.Listener adListener = new AdCallbacks.Listener() {
		@Override
		public void onAdLoaded(AdItem ad) {
			// A null ad leaves cmsAd and adShown unchanged, so the previous state stays.
			if (ad == null) {
				return;
			}
			cmsAd = (CmsAd) ad;
			CmsAdManager.getInstance().bindAd(cmsAd, headerView, video, referer, pageKey);
			adShown = true;
		}

		@Override
		public void onClick(AdItem ad) {
			// A click on the CMS ad goes straight to the up-next countdown or the replay controls,
			// and hides the end ad.
			showUpNext();
		}

		@Override
		public void onAdClose(AdItem ad) {
		}

		@Override
		public void onAdShow(AdItem ad) {
		}
	};

	/**
	 * Used by the top-level comment input from showCommentInput. Replies use their own listeners
	 * in initCommentList.
	 */
	private CommentPublishListener commentPublishListener = new CommentPublishListener() {
		@Override
		public void onCommentPublished(CommentEntity comment) {
			if (commentAdapter != null) {
				// The new comment goes to position 0 so it appears first, above older comments.
				commentAdapter.insertComment(0, comment);
				// A list of exactly one item means the list was empty before. Paging is turned
				// off, because there is no earlier page to fetch.
				if (commentAdapter.getItems().size() == 1) {
					commentAdapter.setLoadMoreEnabled(false);
				}
				if (commentEmptyLayout != null) {
					commentEmptyLayout.setVisibility(View.GONE);
				}
			}
			scrollToComments(true);
			// The pre-increment updates the field before display; with 4 comments the header then
			// shows 5.
			updateCommentCount(++commentCount);
		}
	};

	/**
	 * Listens to the feed ad placement for the recommendation list.
	 */
	private NativeAdListener adLoadListener = new NativeAdListener() {

		@Override
		public void onAdLoaded() {
			// The ad callback may arrive off the main thread, so binding is posted to the UI
			// thread and skipped if an ad is already bound.
			UiThreadUtil.runOnUi(new Runnable() {
				@Override
				public void run() {
					if (adLoaded) return;
					loadFeedAd();
				}
			});
		}

		@Override
		public void onAdRefresh() {
			// Lets the adapter redraw its ad row when the placement refreshes the ad.
			if (recommendAdapter != null) {
				recommendAdapter.refreshAd();
			}
		}

		@Override
		public void onAdClicked(MediatorAd ad) {
		}

		@Override
		public void onAdClosed() {
		}
	};

	/**
	 * Registered with YoutubeManager in initCommentList and removed in onDestroy.
	 */
	YoutubeRefreshListener youtubeRefreshListener = new YoutubeRefreshListener() {
		@Override
		public void onRefresh() {
			PlayerLog.log(TAG, "OnYoutubeRefreshListener ----------------------  ");
			if (video != null) {
				Video current = video;
				// Clearing the like and dislike strings before the refetch lets
				// checkVideoFromYoutube fill them from fresh values.
				current.setLike("");
				current.setDislike("");
				checkVideoFromYoutube(current.getId());
			}
		}

		@Override
		public void onRefreshEnd() {
		}
	};

	/**
	 * Registered in onResume and removed in onPause, so progress only updates while the screen is
	 * visible.
	 */
	private DownloadTaskListener downloadListener = new DownloadTaskAdapter() {
		@Override
		public void onTaskChanged(VideoTask task) {
			try {
				// Tasks without an item or "#id" are skipped, because updateDownloadProgress
				// compares that id with the current video.
				if (task == null || task.videoItem == null || task.videoItem.get("#id") == null) {
					return;
				}
				// Any exception from the progress update is logged, so it cannot break the
				// download manager's notification loop.
				updateDownloadProgress(task);
			} catch (Exception e) {
				PlayerLog.error(TAG, e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragmentation delegate gets onCreate before the base activity does.
		fragmentDelegate.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		isExiting = false;
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video_detail_activity);
		isFirstLoad = true;
		// Every launcher below writes a subset of these keys. Keys that are missing read as null,
		// 0 or false.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoId = extras.getString("id");
			referer = extras.getString("referer");
			video = (Video) extras.getSerializable("video");
			currentPosition = extras.getInt("currPos");
			isFromYoutube = extras.getBoolean("newYouTube");
			abTag = extras.getString("abtag");
			lastClickArgs = extras.getString("click_args");
			showCommentOnStart = extras.getBoolean("show_comment");
			isStatusVideo = extras.getBoolean("status_video");
			isYtbVideo = extras.getBoolean("is_ytb_video");
			openDownloadAnalysis = extras.getBoolean("is_open_download_analysis");
		}
		PlayerLog.info(TAG, "init isNewYouTube = " + isFromYoutube);
		if (isFromYoutube) {
			playSource = "ytb_web";
		} else {
			playSource = "";
		}
		// Holds the activity itself, used for LikeDao and toast calls.
		appContext = this;
		// Makes the window resize when the soft keyboard opens, so the comment input stays
		// visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
		// A passed-in video is shown at once. With only an id, the video is built locally for
		// YouTube mode or YouTube videos, or fetched through loadVideoInfo otherwise.
		if (video != null) {
			videoQueue.setCurrent(video);
			switchVideoView.attachPlayerState(videoQueue);
			// From here on videoId equals the video's own id, which the comment and download
			// lookups use.
			videoId = currentVideoId();
			refreshVideoInfo();
			checkVideoFromYoutube(videoId);
			if (!isFromYoutube) {
				loadRecommend(video);
			}
			// 打开详情页就预加载广告
			loadCmsAd();
		} else if (!TextUtils.isEmpty(videoId)) {
			if (UserSession.isYoutubeMode() || isYtbVideo) {
				buildYoutubeVideo();
			} else {
				loadVideoInfo(videoId);
			}
		}

		// Request comment count
		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			if (UserSession.isCommunityEnabled()) {
				loadCommentCount(videoId);
			}
		} else {
			// The comment box is hidden when community is off or the video is a YouTube one.
			hideInputArea();
		}

		// This must come after initViews, because the adapter adds headerView and
		// headerTitleRowPlaceholder as its headers.
		initCommentList();
		// restoreDefaultView inside initViews has already set playerHeight, so this sum uses the
		// real player height.
		recommendScrollTarget = playerHeight + DensityUtils.getStatusBarHeight(this);

		shareButton.setImageResource(R.drawable.video_detail_share);

		// Balanced by the unregister in onDestroy; it delivers LoginEvent and PostDetailEvent to
		// the onEvent methods.
		EventBus.getDefault().register(this);

		//图标变为设置背景图
		applyIconStyles();

		// 推迟500ms执行
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The scroll happens only when the intent asked for comments, the header exists
				// and community is enabled.
				if (showCommentOnStart && headerView != null) {
					if (UserSession.isCommunityEnabled()) {
						scrollToComments(true);
					}
				}
			}
		}, 500L);

		// The observer is bound to this activity's lifecycle, so it stops receiving comment events
		// once the screen is destroyed.
		LiveEventBus.get()
				.with("key_comment_event", CommentEvent.class)
				.observe(this, new Observer() {
					@Override
					public void onChanged(@Nullable Object o) {
						handleCommentEvent((CommentEvent) o);
					}

					// Every comment event first dismisses the new ad. Only type 10012 with a user
					// entity opens that user's page.
					public void handleCommentEvent(@Nullable CommentEvent commentEvent) {
						dismissNewAd();
						if (commentEvent != null && commentEvent.type == 10012) {
							// 进入个人页面
							if (commentEvent.userEntity != null) {
								IntentLauncher.openUserPage(VideoDetailActivity.this,
										referer,
										UserEntityConverter.convert(commentEvent.userEntity), -1);
							}
						}
					}
				});
		// The new-ad controller is loaded with the video's duration in seconds; if it is dismissed
		// it starts playback with the loading animation.
		NewAdHelper.getInstance().onDetailEnter();
		long durationSecond = 0L;
		// A null video or a duration that is not a number leaves 0 as the duration.
		try {
			durationSecond = Long.parseLong(video.getDuration());
		} catch (Exception ignore) {
		}
		NewAdController.getInstance().load(this, new NewAdController.Listener() {
			@Override
			public void onAdDismissed() {
				// isExiting is set by onBackPressed before it dismisses the ad, so a dismissal
				// caused by leaving starts no playback.
				if (isExiting) {
					return;
				}
				playVideo(true);
			}

		}, durationSecond);
	}

	/**
	 * Binds views from both the activity layout and the detached header. It needs isFromYoutube
	 * and isYtbVideo already read from the intent, because several visibilities depend on them.
	 */
	private void initViews() {
		// Inflated without a parent; initCommentList adds it to the comment adapter as the first
		// header.
		headerView = getLayoutInflater().inflate(R.layout.video_detail_header, null, false);
		headerTitleRow = headerView.findViewById(R.id.rly_rm_title);
		// The comment-section header, which holds the loading, empty and retry views. It is added
		// as a second header only when community is on.
		headerTitleRowPlaceholder = getLayoutInflater().inflate(R.layout.view_comment_header,null,false);
		videoContainer = (FrameLayout) findViewById(R.id.viewVideo);
		// The player container stays hidden; initVideoView hands it to the controller, which
		// places the player view into videoLayout.
		videoContainer.setVisibility(View.GONE);
		detailVideoView = (RelativeLayout) findViewById(R.id.detail_video_view);
		// Runs while backButton is still null, so only the player height is applied here.
		restoreDefaultView();
		ballLoadingContainer = (FrameLayout) findViewById(R.id.ballLoadingView);
		ballLoadingContainer.setVisibility(View.GONE);

		videoImage = (ImageView) findViewById(R.id.video_img);
		videoImage.setOnClickListener(this);
		imgMask = (ImageView) findViewById(R.id.img_mask);

		playButton = (ImageView) findViewById(R.id.btn_play);
		playButton.setOnClickListener(this);

		expandButton = (ImageView) headerView.findViewById(R.id.expand);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		viewCountText = (TextView) headerView.findViewById(R.id.view_num);

		downloadButton = (ImageView) headerView.findViewById(R.id.v_download);
		downloadButton.setOnClickListener(this);
		downloadProgressLayout = headerView.findViewById(R.id.rl_download_progress);
		downloadSucceedIcon = headerView.findViewById(R.id.iv_download_succed);
		downloadProgressText = (TextView) headerView.findViewById(R.id.v_download_progress);
		downloadProgressLayout.setOnClickListener(this);
		videoTimeText = (TextView) findViewById(R.id.video_time);
		videoDescText = (TextView) headerView.findViewById(R.id.video_desc);
		likeCountText = (TextView) headerView.findViewById(R.id.vlike_num);
		dislikeCountText = (TextView) headerView.findViewById(R.id.vdislike_num);
		commentCountText = (TextView) headerView.findViewById(R.id.tv_comment);
		commentCountText.setOnClickListener(this);

		shareButton = (ImageView) headerView.findViewById(R.id.vshare_num);
		shareButton.setOnClickListener(this);
		watchLaterButton = (ImageView) headerView.findViewById(R.id.iv_watch_later);
		retryPlayButton = (ImageView) findViewById(R.id.iv_retry_play);
		retryPlayButton.setOnClickListener(this);
		// This first choice depends on isFromYoutube; refreshVideoInfo later sets it again from
		// YouTube mode.
		if (isFromYoutube) {
			watchLaterButton.setVisibility(View.VISIBLE);
			watchLaterButton.setOnClickListener(this);
		} else {
			watchLaterButton.setVisibility(View.GONE);
		}

		videoLayout = (FrameLayout) findViewById(R.id.video_layout);
		videoLoading = (ProgressBar) findViewById(R.id.video_loading);
		recommendLoading = (ProgressBar) headerView.findViewById(R.id.rm_loading);
		videoInfoLoading = (ProgressBar) findViewById(R.id.video_info_loading);

		((ToggleButton) headerView.findViewById(R.id.cbAutoplayupnext))
				.setChecked(AppPrefs.getBoolean("video_detail_auto_play_up_next", true));

		completeView = (VideoCompleteView) findViewById(R.id.video_complete_layout);
		completeView.setCompleteCallBack(this);
		// INVISIBLE rather than GONE keeps its space in the layout. showUpNext makes it visible
		// with a countdown.
		completeView.setVisibility(View.INVISIBLE);

		switchVideoView = (SwitchVideoView) findViewById(R.id.video_switch_layout);

		videoInfoLoading.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		videoLoading.setVisibility(View.GONE);
		expandButton.setVisibility(View.GONE);

		recommendListView = (NoScrollListView) headerView.findViewById(R.id.rm_video_list);

		moreLayout = findViewById(R.id.more_layout);
		moreLayout.setVisibility(View.GONE);
		moreCloseButton = (ImageView)findViewById(R.id.more_close);
		moreCloseButton.setOnClickListener(this);

		playAudioButton = (TextView) findViewById(R.id.play_audio);
		playAudioButton.setOnClickListener(this);

		// Read after the toggle above, which uses its own up-next key; this key only governs
		// autoplay on first load.
		autoPlay = AppPrefs.getBoolean("video_detail_auto_play", true);

		moreButton = (ImageView) findViewById(R.id.video_more);
		moreButton.setOnClickListener(this);

		// The end-ad layout is inflated only on the first completion that has a CMS ad.
		endAdStub = (ViewStub) findViewById(R.id.vsVideoDetailEndAdLayout);

		commentEmptyText = (TextView)headerTitleRowPlaceholder.findViewById(R.id.commentEmptyLayout);
		commentLoadingBar = headerTitleRowPlaceholder.findViewById(R.id.loadingProgressBar);
		commentEmptyLayout = headerTitleRowPlaceholder.findViewById(R.id.flEmptyLoad);
		// The comment spinner appears only when comments will load; the empty layout below is
		// always shown until the list decides.
		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			commentLoadingBar.setVisibility(View.VISIBLE);
		}
		commentEmptyLayout.setVisibility(View.VISIBLE);
		commentRetryText = (TextView)headerTitleRowPlaceholder.findViewById(R.id.comment_retry);
		commentRetryText.setOnClickListener(this);

		inputLayout = findViewById(R.id.input_layout);
		inputLayout.setOnClickListener(this);

		initChannelViews();

		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			commentCountText.setVisibility(View.VISIBLE);
		} else {
			commentCountText.setVisibility(View.GONE);
		}

		// The download button follows the session's download-hidden switch.
		if (UserSession.isDownloadHidden()) {
			downloadButton.setVisibility(View.GONE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
		}

		inputView = findViewById(R.id.view_input);
		cantPlayReasonText = (TextView) findViewById(R.id.tv_cant_play_reason);
	}

	/**
	 * Reloads everything that depends on the current video after playNext or playPrevious has
	 * swapped it. It does nothing while video is null.
	 */
	private void resetVideo() {
		if (video == null) {
			return;
		}
		// Clearing isFirstLoad before refreshVideoInfo stops that call from starting a second
		// playback next to the one the switch already started.
		isFirstLoad = false;
		adLoaded = false;
		adShown = false;
		commentLoadRequested = false;
		downloadTaskId = -1;
		// A stale analysis result must not be reused for the new video's download.
		analyzedUrl = null;

		// Clears the previous video's CMS and end ads before a new CMS load starts.
		hideInterstitialAd();
		recommendLoading.setVisibility(View.VISIBLE);
		videoId = currentVideoId();
		// Clearing the adapter fires the data observer, which shows the empty layout until
		// comments reload.
		commentAdapter.setItems((List) null);
		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			commentLoadingBar.setVisibility(View.VISIBLE);
		}
		recommendListView.setVisibility(View.GONE);
		refreshVideoInfo();
		checkVideoFromYoutube(videoId);
		// Recommendations come from the app's API only for non-YouTube videos; YouTube videos get
		// them from checkVideoFromYoutube.
		if (!isFromYoutube && !isYtbVideo) {
			loadRecommend(video);
		}
		loadCmsAd();
		// Dropping the cached feed ad makes loadFeedAd request a new one for the new video's
		// recommendations.
		feedAd = null;
		adLoaded = false;
		// Request comment count
		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			loadCommentCount(videoId);
		} else {
			hideInputArea();
		}
	}

	/**
	 * The response is a map keyed by video id. A missing or unreadable count parses to 0, and
	 * errors leave the count unchanged.
	 */
	private void loadCommentCount(String videoId) {
		UserManager.getInstance().fetchCommentCount(videoId, new ResponseCallback() {
			@Override
			public void onSuccess(@Nullable Object response) {
				if (response != null && response instanceof Map) {
					Map map = (HashMap) response;
					// Assigns the field, so later publish and delete updates start from this
					// server value.
					commentCount = ViewCountFormatter.parseCount((String) map.get(videoId), 0);
					updateCommentCount(commentCount);
				}
			}

			@Override
			public void onError(String msg) {
			}
		});
	}

	/**
	 * Loads one page of comments. isLoadMore appends through the adapter's paging, and false
	 * replaces the list from the first cursor.
	 */
	private void loadComments(String videoId, final boolean isLoadMore) {
		NetworkRequest.Callback<BaseRequestEntity<List<CommentEntity>>> callback = new NetworkRequest.Callback<BaseRequestEntity<List<CommentEntity>>>() {
			@Override
			public void onSuccess(BaseRequestEntity<List<CommentEntity>> response, Object extra, boolean isCache) {
				// The spinner is hidden on every success, including empty and null responses.
				commentLoadingBar.setVisibility(View.GONE);
				if (response == null) {
					// A null response shows the empty state only when nothing is listed yet, and
					// turns paging off.
					if (commentAdapter != null && (commentAdapter.getItems() == null || commentAdapter.getItems().isEmpty())) {
						commentEmptyText.setVisibility(View.VISIBLE);
						commentEmptyLayout.setVisibility(View.VISIBLE);
						commentRetryText.setVisibility(View.GONE);
						commentAdapter.setLoadMoreEnabled(false);
						Analytics.getInstance().track("video_comment_list", "action", "show_empty", "id", videoId);
					}
					return;
				} else {
					List<CommentEntity> list = response.getData();
					// A null data list leaves the current display as it is.
					if (list != null && commentAdapter != null) {
						commentEmptyLayout.setVisibility(View.GONE);
						// Turns the adapter's own empty view back on, which initCommentList had
						// turned off until the first real response.
						commentAdapter.setUseEmpty(true);
						if (!list.isEmpty()) {
							if (isLoadMore) {
								commentAdapter.addItems((Collection) list);
								//停止加载footer loading
								commentAdapter.loadMoreComplete();
							} else {
								commentAdapter.setItems(list);
								Analytics.getInstance().track("video_comment_list", "action", "show_list", "id", videoId);
							}
							// The last comment's cid becomes the cursor for the next page.
							lastCommentCid = list.get(list.size() - 1).getCid();
						} else {
							// An empty later page ends paging; an empty first page shows the empty
							// text without the retry link.
							if (isLoadMore) {
								commentAdapter.setLoadMoreEnabled(false);
							} else {
								commentEmptyText.setVisibility(View.VISIBLE);
								commentEmptyLayout.setVisibility(View.VISIBLE);
								commentRetryText.setVisibility(View.GONE);
								Analytics.getInstance().track("video_comment_list", "action", "show_empty", "id", videoId);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(Exception exception, Object extra) {
				// Every failure shows the retry link instead of the empty text and tells the
				// adapter the page failed.
				commentLoadingBar.setVisibility(View.GONE);
				commentAdapter.loadMoreFail();
				commentEmptyLayout.setVisibility(View.VISIBLE);
				commentEmptyText.setVisibility(View.GONE);
				commentRetryText.setVisibility(View.VISIBLE);
				String errorMsg;
				// Network failures map to a generic network message, server errors to the
				// description they carry, and anything else to the same generic message.
				if (exception instanceof UnknownHostException || exception instanceof SocketTimeoutException || exception instanceof ConnectException) {
					Logger.log("handleFailure-" + exception);
					errorMsg = getString(R.string.g_network_error);
				} else if (exception instanceof NemoRequestException) {
					NemoRequestException requestException = (NemoRequestException) exception;
					errorMsg = requestException.getDescription();
				} else {
					exception.printStackTrace();
					errorMsg = getString(R.string.g_network_error);
				}
				ToastUtil.show(appContext, errorMsg);
			}
		};

		// A fresh load restarts from the maximum cursor, so the first page begins with the newest
		// comments.
		if (!isLoadMore) {
			lastCommentCid = String.valueOf(Integer.MAX_VALUE);
		}

		// The request runs at once; its result reaches the callback above, where isLoadMore
		// decides between replacing and appending.
		CommentRequests.fetchComments(videoId,
				lastCommentCid,
				null,
				10,
				0, 0, null,
				2,
				callback).
				execute();
	}

	/**
	 * Builds the comment adapter with headerView on top, so the whole detail screen scrolls as one
	 * RecyclerView.
	 */
	private void initCommentList(){
		commentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		commentAdapter = new CommentAdapter(this, referer, new CommentActionListener() {
			@Override
			public void onReply(CommentEntity comment) {
				dismissNewAd();
				// The input provider is resolved through AppJoint at call time; when no provider
				// is found, the tap does nothing.
				CommentInputProvider inputProvider = io.github.prototypez.appjoint.AppJoint.service(CommentInputProvider.class);
				if (inputProvider == null) {
					return;
				}
				// Replies posted from this dialog are attached to the parent comment through
				// addReply; the header count is not touched here.
				inputProvider.createInputDialog(currentVideoId(),
						comment.getVuid(),
						comment.getCid(),
						comment.getUserinfo(),
						"video",
						referer,
						new CommentPublishListener() {
							@Override
							public void onCommentPublished(CommentEntity commentEntity) {
								commentAdapter.addReply(commentEntity);
							}
						}
				).show(getSupportFragmentManager(), "InputCommentFragment");
			}
		}, new CommentMenuListener() {
			@Override
			public void onMenu(CommentEntity comment) {
				dismissNewAd();
				final CommentReplyProvider replyProvider = io.github.prototypez.appjoint.AppJoint.service(CommentReplyProvider.class);
				if (replyProvider == null) {
					return;
				}
				// Opens the reply list for the comment, passing the video owner's id or null when
				// the owner is unknown.
				replyProvider.createReplyDialog(currentVideoId(),
						video != null && video.getUserInfo() != null ? video.getUserInfo().getId() : null,
						comment.getCid(), null,
						"video",
						referer, 0, new CommentPublishListener() {
							@Override
							public void onCommentPublished(CommentEntity commentEntity) {
								// Only top-level replies, those with no replyto, are added to the
								// list row; every reply published here raises the count.
								if (commentEntity.getReplyto() == null) {
									commentAdapter.addReply(commentEntity);
								}
								updateCommentCount(++commentCount);
							}
						}, new CommentDeleteListener() {
							@Override
							public void onDelete(CommentEntity comment, boolean isReplyDelete) {
								// Only reply deletions are handled in this dialog; whole-comment
								// deletions go through onCommentDeleted.
								if (!isReplyDelete) {
									return;
								}
								commentAdapter.removeReply(comment);
							}
						}).show(getSupportFragmentManager(), "commentListDialog");
			}
		}, new CommentDeleteListener() {
			@Override
			public void onDelete(CommentEntity comment, boolean isReplyDelete) {
				onCommentDeleted(comment, isReplyDelete);
			}
		});
		// headerView is always the first header. The comment-section header and paging exist only
		// when comments are enabled for this video.
		commentAdapter.addHeaderView(headerView);
		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			commentAdapter.addHeaderView(headerTitleRowPlaceholder);
			commentAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
								  @Override
								  public void onLoadMoreRequested() {
									  loadComments(videoId, true);
								  }
							  },
					commentRecyclerView);
		}
		commentAdapter.setListDecoration(new ListDecoration());
		commentAdapter.setUseEmpty(false); //关闭加载完成后的empty显示
		// Any full data change shows the empty layout when the list is empty and hides it
		// otherwise.
		commentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged(){
				super.onChanged();
				if (commentAdapter != null && commentAdapter.getItems() != null &&
						commentAdapter.getItems().isEmpty()) {
					commentEmptyText.setVisibility(View.VISIBLE);
					commentEmptyLayout.setVisibility(View.VISIBLE);
					commentLoadingBar.setVisibility(View.GONE);
				}else{
					commentEmptyLayout.setVisibility(View.GONE);
				}
			}
		});
		commentRecyclerView.setAdapter(commentAdapter);
		commentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The first page loads only once the user scrolls down to the comment area, and
				// commentLoadRequested keeps that to one request per video.
				if (isCommentsAtBottom()) {
					if (UserSession.isCommunityEnabled() && !isYtbVideo) {
						//防止重复加载数据
						if(!commentLoadRequested) {
							loadComments(videoId, false);
							commentLoadRequested = true;
						}
					}
				}
				PlayerLog.debug("recyclerView Scrolled", "dy = " + dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any touch-scroll cancels the up-next countdown, so the user is not moved to
				// another video while browsing.
				stopCompleteCountdown();
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// When scrolling stops, the visible recommendation rows are reported, using
					// recommendScrollTarget as the offset.
					VideoActionHelper.reportVisibleItems(recommendListView, recommendScrollTarget, 0, "video_detail", referer, "");
				}
			}
		});

		shareButton.setImageResource(R.drawable.video_detail_share);

		//注册youtube刷新状态监听
		YoutubeManager.getInstance().addRefreshListener(youtubeRefreshListener);
	}

	/**
	 * Fetches YouTube details for YouTube-mode sessions and for YouTube videos. The fetch fills
	 * like, dislike, view count and playability on the current video, then shows its
	 * recommendations. Empty ids are ignored.
	 */
	private void checkVideoFromYoutube(String videoId) {
		if (TextUtils.isEmpty(videoId)) {
			return;
		}
		PlayerLog.info(TAG, "checkVideoFromYoutube = " + isFromYoutube);
		if ((isFromYoutube && UserSession.isYoutubeMode()) || isYtbVideo) {
			PlayerLog.info(TAG, "checkVideoFromYoutube into ........ ");
			playSource = "ytb_web";
			YoutubeManager.getInstance().fetchVideoDetail(videoId, new IHotFixYtbVideoDetailCallback() {
				@Override
				public void onResult(Map<String, String> videoInfo, List<YtbVideo> recommendList,
									 String playlistEndpoint) {
					// Results for an id that is no longer current are dropped, so a slow response
					// cannot overwrite a video the user has since switched to.
					if (videoInfo != null && TextUtils.equals(videoId, currentVideoId())) {
						Log.d(TAG, "status " +
								videoInfo.get("playability_status") + " reason: " + videoInfo.get("playability_reason"));
						video.setLike(videoInfo.get("like"));
						video.setDislike(videoInfo.get("dislike"));
						video.playabilityStatus = videoInfo.get("playability_status");
						video.playabilityReason = videoInfo.get("playability_reason");
						// A video built from just an id has no title, duration or pictures, so
						// they are filled from the fetch; the thumbnail and watch URL are built
						// from the id.
						if (isYtbFallback) {
							video.setDuration(videoInfo.get("duration"));
							video.setTitle(videoInfo.get("video_title"));
							video.setPicture_big("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
							video.setPicture_webp("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
							video.setPicture_default("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
							video.setUrl("https://www.youtube.com/watch?v=" + videoId);
						}
						// Saved for the rating, watch-later and playlist calls, which need its
						// endpoints and tokens.
						youtubeParams = videoInfo;
						// The account's YouTube rating is mirrored into VideoActionHelper, so
						// refreshLikeState shows it.
						if (videoInfo.get("like_toggle").equals("true")) {
							VideoActionHelper.markLiked(videoId);
						} else if (videoInfo.get("dislike_toggle").equals("true")) {
							VideoActionHelper.markDisliked(videoId);
						}
						String publiccount = videoInfo.get("view_count");
						if (!TextUtils.isEmpty(publiccount)) {
							video.setView_count(publiccount);
						}
						// Autoplay stays on only for the id-only fallback, which had no chance to
						// play before the details arrived.
						autoPlay = isYtbFallback;
						ReporterFactory.getReporter()
								.put("id", currentVideoId())
								.put("playabilityStatus", video.playabilityStatus)
								.put("playabilityReason", video.playabilityReason)
								.sendEvent("video_playability_status");
						// The callback thread is not the UI thread, so view updates are posted to
						// the main handler.
						UiThreadUtil.getHandler().post(() -> showRecommendations(recommendList));
					}
				}

				private void showRecommendations(List recommendList) {
					// Refreshes the header with the fetched values before showing the
					// recommendations.
					refreshVideoInfo();
					showPlayabilityReason();
					if (recommendLoading != null) {
						recommendLoading.setVisibility(View.GONE);
					}
					if (recommendList != null && !recommendList.isEmpty()) {
						if (isFromYoutube || isYtbVideo) {
							PlayerLog.info(TAG, "checkVideoFromYoutube add recommend videos ");
							showRecommendVideos(convertYtbVideos(recommendList));
						}
					} else {
						// No recommendations hides the recommendation title row and its divider.
						headerTitleRow.setVisibility(View.GONE);
						findViewById(R.id.divider).setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(int errCode, String errMsg) {
					// A failed fetch hides the recommendation section and shows the
					// analysis-failed text in place of the title.
					runOnUiThread(() -> showAnalysisError());
				}

				private void showAnalysisError() {
					recommendLoading.setVisibility(View.GONE);
					headerTitleRow.setVisibility(View.GONE);
					findViewById(R.id.divider).setVisibility(View.GONE);
					videoDescText.setText(R.string.video_analysis_fail);
				}
			});
		}
	}

	/**
	 * Copies the fields the list rows use from each YtbVideo into a Video; null entries are
	 * skipped, so the result can be shorter than the input.
	 */
	private List<Video> convertYtbVideos(List<YtbVideo> ytbVideos) {

		List<Video> result = new ArrayList<Video>();
		for (int i = 0; i < ytbVideos.size(); i++) {
			YtbVideo ytbVideo = ytbVideos.get(i);
			if (ytbVideo != null) {
				Video video = new Video();
				video.setUrl(ytbVideo.getUrl());
				video.setDuration(ytbVideo.getDuration());
				video.setPicture_big(ytbVideo.getImage());
				video.setPicture_default(ytbVideo.getImage());
				video.setId(ytbVideo.getId());
				video.setTitle(ytbVideo.getTitle());
				video.setView_count(ytbVideo.getViewCount());
				result.add(video);
			}
		}
		return result;
	}

	/**
	 * Fetches the watch-later playlist state, stores whether it already contains this video and
	 * its add and remove endpoints, then adds the video. It does nothing while youtubeParams is
	 * null.
	 */
	private void loadPlaylist() {
		if (youtubeParams != null) {
			String playlistEndpoint = youtubeParams.get("playlist_endpoint");
			YoutubeManager.getInstance().fetchPlaylist(playlistEndpoint, youtubeParams.get("csn"), youtubeParams.get("xsrf_token"), new IHotFixYtbVideoDetailCallback() {
				@Override
				public void onResult(Map<String, String> videoInfo, List<YtbVideo> recommendList,
									 String playlistEndpoint) {
					if (videoInfo != null) {
						containsSelectedVideos = videoInfo.get("containsSelectedVideos");
						addEndpoint = videoInfo.get("addEndpoint");
						removeEndPoint = videoInfo.get("removeEndpoint");
						PlayerLog.info(TAG, "playlist--containsSelectedVideos--" + containsSelectedVideos);
						PlayerLog.info(TAG, "playlist--addEndpoint--" + addEndpoint);
						PlayerLog.info(TAG, "playlist--removeEndPoint--" + removeEndPoint);

						// Runs on the callback thread; it either toasts at once or starts the add
						// request, and both ways close the dialog on the UI thread.
						addPlaylistToWatchLater();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// autoPlay is cleared before refreshing, so this header refresh
								// cannot start playback.
								autoPlay = false;
								refreshVideoInfo();
							}
						});
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(VidmateApplication.getAppContext(), R.string.add_to_watch_later_failed);
								hideLoadingDialog();
							}
						});
					}
				}

					@Override
					public void onError(int errCode, String errMsg) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(VidmateApplication.getAppContext(), R.string.add_to_watch_later_failed);
								hideLoadingDialog();
							}
						});
					}
				});
		}
	}

	/**
	 * Redraws the header from the current video and, on first load, may start playback. It returns
	 * at once while video is null.
	 */
	private void refreshVideoInfo() {
		if (video == null) {
			return;
		}

		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			if (UserSession.isCommunityEnabled()) {
				loadCommentCount(videoId);
			}
		} else {
			hideInputArea();
		}

		if (UserSession.isCommunityEnabled() && !isYtbVideo) {
			commentCountText.setVisibility(View.VISIBLE);
		} else {
			commentCountText.setVisibility(View.GONE);
		}

		// A count containing ':' is shown unchanged; otherwise it is formatted, so "12345" goes
		// through ViewCountFormatter first. Debug mode appends the video id in brackets.
		if (AppPrefs.showVideoIdInfo) {
			viewCountText.setText(TextUtils.isEmpty(video.getView_count()) ? "" :
					(!video.getView_count().contains(":") ? ViewCountFormatter.format(video.getView_count()) : video.getView_count()) + " "
							+ getString(R.string.home_video_views_label) + "(" + currentVideoId() + ")");
		} else {
			viewCountText.setText(TextUtils.isEmpty(video.getView_count()) ? "" :
					(!video.getView_count().contains(":") ? ViewCountFormatter.format(video.getView_count()) : video.getView_count()) + " "
							+ getString(R.string.home_video_views_label));
		}

		// The duration is seconds as a string: "125" becomes 125000 ms before formatting, and an
		// unreadable value becomes 0.
		videoTimeText.setText("" + TimeFormatter.format(ViewCountFormatter.parseCount(video.getDuration(), 0) * 1000L));
		videoTimeText.setVisibility(View.VISIBLE);
		videoDescText.setText(video.getTitle());
		refreshLikeState();

		VideoCoverUtils.bind(video, videoImage, DisplayOptions.withPlaceholderColor(R.color.black), false);
		// Autoplay needs the preference or callback flag, the first load, and no pending
		// download-analysis launch.
		if (autoPlay && isFirstLoad && !openDownloadAnalysis) { // 自动播放只在首次加载时
			playVideo(false);
		}

		if (UserSession.isYoutubeMode()) {
			watchLaterButton.setVisibility(View.VISIBLE);
			watchLaterButton.setOnClickListener(this);
		} else {
			watchLaterButton.setVisibility(View.GONE);
		}

		// The download state and channel row are redrawn as well, because both depend on the
		// current video id and owner.
		refreshDownloadState();
		refreshChannelInfo();
	}

	/**
	 * Reconciles the stored like or dislike with the video's flags and counts, then redraws both
	 * buttons. Community mode reads the per-user LikeDao; otherwise it reads VideoActionHelper.
	 */
	private void refreshLikeState() {
		boolean isLike;
		boolean isDislike = false;
		if (UserSession.isCommunityEnabled()) {
			if (UserManager.getInstance().isLoggedIn()) {
				String uid = UserManager.getInstance().getCurrentUser().getId();
				isLike = LikeDao.isLiked(appContext, uid, currentVideoId(), 50000);
				// Dislike is looked up only when there is no like, so the two are never both true
				// from storage.
				isDislike = isLike ? false
						: LikeDao.isDisliked(appContext, uid, currentVideoId(), 50000);

				// The count grows only when the flag was not already set; count 10 with a stored
				// like and an unset flag becomes 11, and a repeat refresh keeps 11.
				if (isLike && !video.isLike()) {
					video.increaseLike();
				}
				video.setLike(isLike);
				if (isDislike && !video.isDislike()) {
					video.increaseDislike();
				}
				video.setDislike(isDislike);

				updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), isLike);
				updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), isDislike);
			} else {
				// Logged-out community users see the counts without any highlighted state.
				updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), false);
				updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), false);
				isLike = false;
			}
		} else {
			isLike = VideoActionHelper.isLiked(currentVideoId());
			isDislike = VideoActionHelper.isDisliked(currentVideoId());
			// The first refresh of a video on this screen counts the stored like or dislike. Later
			// refreshes count it only when the flags this screen set do not have it yet.
			boolean counted = !likeCountedIds.add(currentVideoId());
			// Example: stored like and count "10"; the first refresh adds one to make 11 and sets
			// the flag, and a later refresh sees counted and a set flag, so it stays 11.
			if (isLike && !(counted && video.isLike())) {
				video.increaseLike();
			}
			video.setLike(isLike);
			if (isDislike && !(counted && video.isDislike())) {
				video.increaseDislike();
			}
			video.setDislike(isDislike);
			updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), isLike);
			updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), isDislike);
		}
		// Writes the flags again after every branch, so the logged-out community case also clears
		// them.
		video.setLike(isLike);
		video.setDislike(isDislike);
	}

	/**
	 * Draws the like count with its icon and colour; negative counts clamp to 0 and 0 shows as
	 * blank.
	 */
	private void updateLikeView(int like, boolean fliked) {
		if (like < 0) like = 0;
		if (fliked) {
			likeCountText.setTextColor(getResources().getColor(R.color.color_red));
		} else {
			likeCountText.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.tv_color1));
		}
		DrawableUtils.setCompoundDrawablesRes(likeCountText, fliked ? R.drawable.video_liked : R.drawable.video_like,
				0, 0, 0);
		likeCountText.setEnabled(true);
		likeCountText.setOnClickListener(this);
		likeCountText.setText(like == 0 ? "" : ViewCountFormatter.format(like));//为0的情况下显示为空

		TextViewUtils.refresh(likeCountText);
		// In community mode the like button is hidden for YouTube videos.
		if (UserSession.isCommunityEnabled() && isYtbVideo) {
			likeCountText.setVisibility(View.GONE);
		} else {
			likeCountText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Draws the dislike count in the same way as updateLikeView, but never hides it.
	 */
	private void updateDislikeView(int dislike, boolean disliked) {
		if (dislike < 0) dislike = 0;
		Drawable drawable;
		if (disliked) {
			drawable = getResources().getDrawable(R.drawable.video_unliked);
		} else {
			drawable = getResources().getDrawable(R.drawable.video_unlike);
		}
		if (drawable != null) {
			// Bounds must be set before setCompoundDrawables, which does not measure the drawable
			// itself.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			DrawableUtils.setCompoundDrawables(dislikeCountText, drawable, null, null, null);
		}
		dislikeCountText.setEnabled(true);
		dislikeCountText.setOnClickListener(this);
		dislikeCountText.setText(dislike == 0 ? "" : ViewCountFormatter.format(dislike));
	}

	/**
	 * Every load re-registers adListener as the manager's listener, so results come back to this
	 * screen.
	 */
	private void loadCmsAd() {
		CmsAdManager.getInstance().setListener(adListener);
		CmsAdManager.getInstance().load();
	}

	/**
	 * Binds a CMS ad that loaded while the screen was paused; adShown keeps it to a single bind.
	 */
	private void showCmsAd() {
		if (cmsAd != null && !adShown) {
			CmsAdManager.getInstance().bindAd(cmsAd, headerView, video, referer, pageKey);
			adShown = true;
		}
	}

	/**
	 * Clears the manager's ad state and hides the end-ad view if it was inflated.
	 */
	private void hideInterstitialAd() {
		CmsAdManager.getInstance().clear();
		if (endAdView != null) {
			endAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the video's details from the app API by id. On success it becomes the current video;
	 * on error the screen falls back to a YouTube video built from the id.
	 */
	private void loadVideoInfo(final String id) {
		videoInfoLoading.setVisibility(View.VISIBLE);
		new LikeApi().getVideoInfo(id, referer, new LikeApi.Callback() {

			@Override
			public void onResult(Object info) {
				PlayerLog.info(TAG, "getVideoInfo onResult res = " + info);
				VideoData videoInfo = (VideoData) info;
				videoInfoLoading.setVisibility(View.GONE);
				String userId = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getId() : "";
				// The like flag comes from local storage under the current user, or "" when nobody
				// is logged in.
				videoInfo.setLiked(LikeDao.isLiked(appContext, userId, videoInfo.getId(), 50000));
				Video videoItem = Video.buildFromVideoData(videoInfo);
				// A failed build leaves the screen without a video, yet the CMS ad still loads.
				if (videoItem != null) {
					video = videoItem;
					videoQueue.setCurrent(video);
					switchVideoView.attachPlayerState(videoQueue);
					refreshVideoInfo();
					checkVideoFromYoutube(videoItem.getId());
					if (!isFromYoutube) {
						loadRecommend(videoItem);
					}
				}
				loadCmsAd();
			}

			@Override
			public void onError(boolean serverError, int errCode, String errMsg) {
				videoInfoLoading.setVisibility(View.GONE);
				// Hides the comment header and replaces the paging listener with one that does
				// nothing, so no comment page is requested for this video.
				if (headerTitleRowPlaceholder != null) {
					headerTitleRowPlaceholder.setVisibility(View.GONE);
				}
				if (commentAdapter != null) {
					commentAdapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
						@Override
						public void onLoadMoreRequested() {
						}
					}, commentRecyclerView);
				}
				// isYtbVideo is set before buildYoutubeVideo, so checkVideoFromYoutube treats it
				// as a YouTube video.
				if (!TextUtils.isEmpty(videoId)) {
					isYtbVideo = true;
					buildYoutubeVideo();
				}
				PlayerLog.warn(TAG, "getVideoInfo " + errMsg + " errCode = " + errCode + " serverError = " + serverError);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A login given up leaves no action to run at a later login.
		pendingLikeAfterLogin = pendingDislikeAfterLogin = pendingFollowAfterLogin = false;
		// Resuming first tries the saved position; the CMS ad and the download state are refreshed
		// after it.
		resumeFromSavedPosition(); // 是否需要从上次位置恢复播放
		showCmsAd();
		registerDownloadListener();
		refreshDownloadState();
	}

	/**
	 * The position is saved before destroyVideoView resets the controller, because the reset would
	 * lose it.
	 */
	@Override
	public void onPause() {
		PlayerLog.info(TAG, "onPause");
		savePlayPosition();
		stopCompleteCountdown();
		switchVideoView.setVisibility(View.GONE);
		destroyVideoView();
		super.onPause();
		// The download listener is removed here, which also releases the task lock.
		unregisterDownloadListener();
	}

	/**
	 * Releases the ad placements, the analyzer, the EventBus registration and the YouTube refresh
	 * listener that this screen took on, and clears the ad context's video id.
	 */
	@Override
	public void onDestroy() {
		PlayerLog.info(TAG, "onDestroy");
		fragmentDelegate.onDestroy();
		IntentLauncher.reset();
		if (switchVideoView != null) {
			switchVideoView.unregisterEvents();
		}
		FeedAdManager.getInstance().release(AdPlacements.videoDetail());
		CmsAdManager.getInstance().setListener(null);
		NewAdController.getInstance().release();
		NewAdController.getInstance().destroy();

		if (feedAd != null) {
			feedAd.destroy();
			Log.v(TAG, "VideoDetailAd Destroy");
		}

		MediaManager.release();

		// Stopping the analyzer and dropping its listener keeps a late result from touching a
		// destroyed activity.
		if (videoAnalyzer != null) {
			videoAnalyzer.stop();
			videoAnalyzer.listener = null;
			videoAnalyzer = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();

		YoutubeManager.getInstance().removeRefreshListener(youtubeRefreshListener);
		resumePositions.clear();

		//清除广告位 videoId
		AdContext.getInstance().setVideoId("");
	}


	/**
	 * Back first leaves full screen, state 1; otherwise it leaves the screen through the fragment
	 * delegate.
	 */
	@Override
	public void onBackPressed() {
		PlayerLog.info(TAG, "onBackPressed");
		if (playerController != null && playerController.getScreenState() == 1) {
			playerController.restoreDefault(true, "key_back");
			PlayerLog.info(TAG, "onBackPressed restoreDefaultView");
		} else {
			NewAdHelper.getInstance().onDetailExit();
			if (NewAdController.getInstance().isShowing()) {
				// Dismissing the new ad is done first, and the actual back follows 150 ms later;
				// isExiting is set before dismiss so the dismissal callback returns without
				// playing.
				isExiting = true;
				NewAdController.getInstance().dismiss();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						fragmentDelegate.onBackPressed();
					}
				}, 150L);
			} else {
				fragmentDelegate.onBackPressed();
			}
		}
	}


	/**
	 * Shows recommendations and queues the first one as up-next. Null or empty lists change
	 * nothing.
	 */
	private void showRecommendVideos(List<Video> videoItems) {
		if (videoItems == null || videoItems.isEmpty()) {
			return;
		}
		// On the very first call recommendAdapter is still null, so this bind does nothing; the
		// check at the end binds once the adapter exists.
		loadFeedAd();
		// The first recommendation becomes the next video in the queue, which drives the up-next
		// countdown and playNext.
		addUpNext(videoItems);
		List<Object> recommendItems = new ArrayList<>();
		recommendItems.addAll(videoItems);
		// YouTube lists show 12 rows before expanding, app lists 10.
		if (UserSession.isYoutubeMode() || isYtbVideo) {
			recommendCount = 12;
		} else {
			recommendCount = 10;
		}
		recommendListView.setVisibility(View.VISIBLE);
		if (recommendAdapter == null) {
			recommendAdapter = new VideoListAdapter(this, recommendItems);
		} else {
			recommendAdapter.setItems(recommendItems);
		}
		recommendAdapter.setMaxCount(recommendCount);
		recommendListView.setAdapter(recommendAdapter);
		recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter may also hold an ad row; the failed cast for it is caught, so
				// tapping that row opens nothing.
				try {
					Video item = (Video) recommendAdapter.getItem(position);
					openSimilarVideo(item);
				} catch (Exception e) {
				}
			}


		});
		// Expand appears only when there are at least recommendCount items; 12 items with a limit
		// of 10 show the button.
		if (videoItems.size() >= recommendCount) {
			expandButton.setVisibility(View.VISIBLE);
			expandButton.setOnClickListener(this);
		} else {
			expandButton.setVisibility(View.GONE);
			expandButton.setOnClickListener(null);
		}
		if (!adLoaded) {
			if (feedAd != null) {
				bindFeedAd(feedAd);
			}
		}
	}


	/**
	 * Dispatches clicks for the header, the overlay and the player controls passed in through
	 * PlayerConfig.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_play || id == R.id.video_img || id == R.id.iv_retry_play) {
			playVideo(true);
		} else if (id == R.id.expand) {
			// Expanding shows every recommendation and removes the button for good.
			recommendAdapter.setExpanded(true);
			recommendAdapter.notifyDataSetChanged();
			expandButton.setVisibility(View.GONE);
		} else if (id == R.id.back) {
			stopCompleteCountdown();
			onBackPressed();
		} else if (id == R.id.vlike_num) {
			stopCompleteCountdown();
			// Like has three paths: community mode needs a login, YouTube mode with a YouTube
			// source rates through YouTube, and everything else toggles locally.
			if (UserSession.isCommunityEnabled()) {
				if (UserManager.getInstance().isLoggedIn()) {
					toggleLike();
				} else {
					// The pending flag lets the LoginEvent handler finish the like after login;
					// the other two flags are cleared so only this action runs.
					pendingLikeAfterLogin = true;
					pendingDislikeAfterLogin = false;
					pendingFollowAfterLogin = false;
					IntentLauncher.openLogin(this, "detail_like");
				}
			} else if (UserSession.isYoutubeMode() && isFromYoutube) {
				// The state before the request decides the toast and whether the local mark is set
				// or cleared after a successful rating.
				final boolean liked = VideoActionHelper.isLiked(currentVideoId());
				if (youtubeParams != null && YoutubeManager.getInstance().checkLogin(this, "video_detail_like")) {
					showLoadingDialog(VidmateApplication.getAppContext().getString(R.string.pull_refresh_loading));
					YoutubeManager.getInstance().rateVideo(video.getId(), true, youtubeParams.get("endpoint_like"),
							youtubeParams.get("csn"), youtubeParams.get("xsrf_token"), new IHotFixYtbBusinessCallback() {
								@Override
								public void onResult(boolean success) {
									UiThreadUtil.getHandler().post(new Runnable() {
										@Override
										public void run() {
											hideLoadingDialog();
											if (success) {
												if (liked) {
													VideoActionHelper.clearLike(currentVideoId());
													ToastUtil.show(VidmateApplication.getAppContext(), R.string.youtube_like_remove);
												} else {
													VideoActionHelper.markLiked(currentVideoId());
													ToastUtil.show(VidmateApplication.getAppContext(), R.string.youtube_like);
												}
											} else {
												ToastUtil.show(VidmateApplication.getAppContext(), R.string.youtube_like_failed);
											}
											// autoPlay is cleared so the refresh that redraws the
											// like state does not start playback.
											autoPlay = false;
											refreshVideoInfo();
										}
									});
								}
							});
				}
			} else {
				toggleLike();
			}
		} else if (id == R.id.vdislike_num) {
			// Same three paths as like, with dislike endpoints and flags.
			if (UserSession.isCommunityEnabled()) {
				if (UserManager.getInstance().isLoggedIn()) {
					toggleDislike();
				} else {
					pendingLikeAfterLogin = false;
					pendingFollowAfterLogin = false;
					pendingDislikeAfterLogin = true;
					IntentLauncher.openLogin(this, "detail_dislike");
				}
			} else if (UserSession.isYoutubeMode() && isFromYoutube) {
				final boolean disliked = VideoActionHelper.isDisliked(currentVideoId());
				if (youtubeParams != null &&
						YoutubeManager.getInstance().checkLogin(this, "video_detail_dislike")) {
					showLoadingDialog(VidmateApplication.getAppContext().getString(R.string.pull_refresh_loading));
					YoutubeManager.getInstance().rateVideo(video.getId(), false,
							youtubeParams.get("endpoint_dislike"),
							youtubeParams.get("csn"), youtubeParams.get("xsrf_token"), new IHotFixYtbBusinessCallback() {
								@Override
								public void onResult(boolean success) {
									UiThreadUtil.getHandler().post(new Runnable() {
										@Override
										public void run() {
											hideLoadingDialog();
											if (success) {
												// A successful removal clears the local mark without
												// a toast; a new dislike sets it and toasts.
												if (disliked) {
													VideoActionHelper.clearDislike(currentVideoId());
												} else {
													VideoActionHelper.markDisliked(currentVideoId());
													ToastUtil.show(VidmateApplication.getAppContext(), R.string.youtube_dislike);
												}
											} else {
												ToastUtil.show(VidmateApplication.getAppContext(), R.string.youtube_dislike_fail);
											}
											autoPlay = false;
											refreshVideoInfo();
										}
									});
								}
							});
				}
			} else {
				toggleDislike();
			}
		} else if (id == R.id.vshare_num) {
			dismissNewAd();
			stopCompleteCountdown();
			shareVideo(pageKey);
		} else if (id == R.id.v_download) {
			dismissNewAd();
			downloadVideo();
		} else if (id == R.id.player_more) {
			stopCompleteCountdown();
			switchVideoView.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			Analytics.getInstance().track("video_action", "action", "more", "from", pageKey, "referer", referer);
		} else if (id == R.id.more_close) {
			moreLayout.setVisibility(View.GONE);
			backButton.setVisibility(View.VISIBLE);
			// The cover controls come back only if no player is showing.
			if (videoLayout.getVisibility() != View.VISIBLE) {
				videoTimeText.setVisibility(View.VISIBLE);
				moreButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
			}
		} else if (id == R.id.play_audio) {
			// Closes the more panel through its own handler before audio playback starts.
			moreCloseButton.performClick();
			playAudio();
			Analytics.getInstance().track("video_action", "action", "play_sound", "from", pageKey, "referer", referer);
		} else if (id == R.id.video_more) {
			stopCompleteCountdown();
			backButton.setVisibility(View.GONE);
			videoTimeText.setVisibility(View.GONE);
			playButton.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			completeView.setVisibility(View.GONE);
			switchVideoView.setVisibility(View.GONE);
			moreLayout.setVisibility(View.VISIBLE);
			Analytics.getInstance().track("video_action", "action", "more", "from", pageKey, "referer", referer);
		} else if (id == R.id.iv_watch_later) {
			stopCompleteCountdown();
			// Watch-later needs the tokens and endpoints from the YouTube detail fetch, so without
			// youtubeParams the tap does nothing.
			if (youtubeParams != null) {
				addToWatchLater();
			}
		} else if (id == R.id.tv_comment || id == R.id.sendBtn) {
			dismissNewAd();
			stopCompleteCountdown();
			// The comment button toggles between the comment area and the top of the screen.
			if (isCommentsAtBottom()) {
				scrollToTop(true);
			} else {
				scrollToComments(true);
			}
			ReporterFactory
					.getReporter()
					.put("action", "comment")
					.put("id", currentVideoId())
					.put("from", pageKey)
					.sendEvent("video_action");

		} else if (id == R.id.input_layout) {
			dismissNewAd();
			stopCompleteCountdown();
			showCommentInput();
			Analytics.getInstance().track("video_comment_action", "action", "box_click", "is_signin",
					UserSession.isSignedIn() ? "true" : "false", "id", videoId);
		} else if (id == R.id.comment_retry) {
			// Retry reloads the first comment page and puts the spinner back.
			commentLoadingBar.setVisibility(View.VISIBLE);
			commentRetryText.setVisibility(View.GONE);
			loadComments(videoId, false);
			Analytics.getInstance().track("video_comment_list", "action", "show_retry", "id", videoId);
		} else if (id == R.id.rl_download_progress) {
			DownloadManager.openDownloadPage(this, 0, referer);
		} else if (id == R.id.rl_channel || id == R.id.iv_channel) { // 打开channel
			if (video != null && video.getUserInfo() != null) {
				IntentLauncher.openUserPage(this, referer, video.convert2VideoData().getAuthor(), 0);
			}
			ReporterFactory
					.getReporter()
					.put("action", "author")
					.put("id", currentVideoId())
					.put("from", pageKey)
					.put("referer", referer)
					.sendEvent("video_action");
		} else if (id == R.id.iv_follow) { //toggle follow
			if (video == null) {
				return;
			}
			// The action is reported from the state before the toggle: "follow" when not yet
			// following, otherwise "unfollow".
			ReporterFactory
					.getReporter()
					.put("action", (video.getUserInfo() != null && !video.getUserInfo().isFollow()) ? "follow" : "unfollow")
					.put("id", currentVideoId())
					.put("from", pageKey)
					.put("referer", referer)
					.sendEvent("video_action");
			// Following only exists in community mode; without a login it waits for LoginEvent.
			if (UserSession.isCommunityEnabled()) {
				if (UserManager.getInstance().isLoggedIn()) {
					stopCompleteCountdown();
					toggleFollow();
				} else {
					pendingFollowAfterLogin = true;
					pendingLikeAfterLogin = false;
					pendingDislikeAfterLogin = false;
					IntentLauncher.openLogin(this, "detail_follow");
				}
			}
		}
	}

	/**
	 * Dismisses the new ad only when it is showing; many actions call this before opening other
	 * UI.
	 */
	private void dismissNewAd() {
		if (NewAdController.getInstance().isShowing()) {
			NewAdController.getInstance().dismiss();
		}
	}

	/**
	 * Flips the follow state at once and redraws, then sends the request; an error reverts the
	 * flag and toasts. Nothing happens without an owner.
	 */
	private void toggleFollow() {
		if (video == null || video.getUserInfo() == null) {
			return;
		}
		// The owner object is kept so the error path reverts the same instance it changed.
		UserSummary me = video.getUserInfo();
		if (!me.isFollow()) { // follow
			video.getUserInfo().setFollow(true);
			refreshChannelInfo();
			UserManager.getInstance().follow(me.getId(), new ResponseCallback() {
				@Override
				public void onSuccess(Object object) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							video.getUserInfo().setFollow(true);
							refreshChannelInfo();
						}
					});

				}

				@Override
				public void onError(String error) {
					ToastUtil.show(VidmateApplication.getAppContext(), R.string.g_network_error);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							me.setFollow(false);
							refreshChannelInfo();
						}
					});
				}
			});
		} else {
			video.getUserInfo().setFollow(false);
			refreshChannelInfo();
			UserManager.getInstance().unfollow(me.getId(), new ResponseCallback() {
				@Override
				public void onSuccess(Object object) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							video.getUserInfo().setFollow(false);
							refreshChannelInfo();
						}
					});
				}

				@Override
				public void onError(String error) {
					ToastUtil.show(VidmateApplication.getAppContext(), R.string.g_network_error);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							me.setFollow(true);
							refreshChannelInfo();
						}
					});
				}
			});
		}
	}

	/**
	 * Flips the like locally, redraws, stores it and sends it; a new like also removes an existing
	 * dislike. The action is reported as "like" or "cancel_like".
	 */
	private void toggleLike() {
		String reportType;
		if (video.isLike()) {
			video.setLike(false);
			video.decreaseLike();
			// The toast is skipped in YouTube mode for videos that are not from YouTube, and shown
			// only in YouTube or community mode.
			if (!UserSession.isYoutubeMode() || isFromYoutube) {
				if (UserSession.isYoutubeMode() || UserSession.isCommunityEnabled()) {
					ToastUtil.showLong(this, getResources().getString(R.string.video_like_decrease));
				}
			}
			updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), video.isLike());
			saveLike(true, currentVideoId());
			reportType = "cancel_like";
		} else {
			video.setLike(true);
			video.increaseLike();
			if (!UserSession.isYoutubeMode() || isFromYoutube) {
				if (UserSession.isYoutubeMode() || UserSession.isCommunityEnabled()) {
					ToastUtil.showLong(this, getResources().getString(R.string.video_like_add));
				}
			}
			updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), video.isLike());
			saveLike(false, currentVideoId());
			// Like and dislike exclude each other, so liking a disliked video lowers the dislike
			// count and stores the removal.
			if (video.isDislike()) {
				video.setDislike(false);
				video.decreaseDislike();
				updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), video.isDislike());
				saveDislike(true, currentVideoId());
			}
			reportType = "like";
		}
		VideoActionHelper.reportVideoAction(video, reportType, null,
				referer, pageKey, video.getAbtag());
	}

	/**
	 * Mirror of toggleLike; a new dislike removes an existing like.
	 */
	private void toggleDislike() {
		String reportType;
		if (video.isDislike()) {
			reportType = "cancel_dislike";
			video.setDislike(false);
			video.decreaseDislike();
			updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), video.isDislike());
			saveDislike(true, currentVideoId());
		} else {
			reportType = "dislike";
			video.setDislike(true);
			video.increaseDislike();
			updateDislikeView(ViewCountFormatter.parseCount(video.getDislike(), 0), video.isDislike());
			saveDislike(false, currentVideoId());
			if (video.isLike()) {
				video.setLike(false);
				video.decreaseLike();
				updateLikeView(ViewCountFormatter.parseCount(video.getLike(), 0), video.isLike());
				saveLike(true, currentVideoId());
			}
		}
		VideoActionHelper.reportVideoAction(video, reportType, null,
				referer, pageKey, video.getAbtag());
	}

	/**
	 * Signed-in users store the like per user id in LikeDao, everyone else in VideoActionHelper;
	 * the server is told in both cases.
	 */
	private void saveLike(boolean isRemove, String videoId) {
		if (UserSession.isSignedIn()) {
			UserInfo user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				if (isRemove) { // cancel like
					LikeDao.removeLike(appContext, String.valueOf(user.getId()),
							videoId, 50000);
				} else {
					LikeDao.addLike(appContext, String.valueOf(user.getId()),
							videoId, 50000);
				}
			}
		} else {
			if (isRemove) {
				VideoActionHelper.clearLike(videoId);
			} else
				VideoActionHelper.markLiked(videoId);
		}
		LikeApi api = new LikeApi();
		api.sendLike(video.convert2VideoData(), isRemove);
	}

	private void saveDislike(boolean isRemove, String videoId) {
		if (UserSession.isSignedIn()) {
			UserInfo user = UserManager.getInstance().getCurrentUser();
			if (user != null) {
				if (isRemove) { // cancel dislike
					LikeDao.removeDislike(appContext, String.valueOf(user.getId()),
							videoId, 50000);
				} else {
					LikeDao.addDislike(appContext, String.valueOf(user.getId()),
							videoId, 50000);
				}
			}
		} else {
			if (isRemove) {
				VideoActionHelper.clearDislike(videoId);
			} else
				VideoActionHelper.markDisliked(videoId);
		}
		LikeApi api = new LikeApi();
		api.dislike(video.convert2VideoData(), isRemove);
	}

	/**
	 * Reports the tap, then adds the video to watch-later after the YouTube login check; the
	 * playlist state is fetched first when it is not known yet.
	 */
	private void addToWatchLater() {
		ReporterFactory.getReporter()
				.event("video_action")
				.put("action", "watch_later")
				.put("id", currentVideoId())
				.put("referer", referer)
				.put("from", pageKey)
				.send();

		if (YoutubeManager.getInstance().checkLogin(this, "video_detail_watch_later")) {
			showLoadingDialog(VidmateApplication.getAppContext().getString(R.string.pull_refresh_loading));
			if (TextUtils.isEmpty(containsSelectedVideos)) {
				loadPlaylist();
			} else {
				addPlaylistToWatchLater();
			}
		}
	}

	/**
	 * "ALL" means the playlist already holds the video, so success shows without a request.
	 */
	private void addPlaylistToWatchLater() {
		String endpoint = addEndpoint;
		if ("ALL".equals(containsSelectedVideos)) {
			// 播放列表已包含
			ToastUtil.show(VidmateApplication.getAppContext(), R.string.add_to_watch_later_success);
			hideLoadingDialog();
		} else {
			YoutubeManager.getInstance().addToPlaylist(endpoint,
					youtubeParams.get("csn"), youtubeParams.get("xsrf_token"),
					new IHotFixYtbBusinessCallback() {
						@Override
						public void onResult(boolean success) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// After success the state is set to "ALL", so a second tap
									// toasts success without another request.
									if (success) {
										ToastUtil.show(VidmateApplication.getAppContext(), R.string.add_to_watch_later_success);
										containsSelectedVideos = "ALL"; //更新containsSelectedVideos
									} else {
										ToastUtil.show(VidmateApplication.getAppContext(), R.string.add_to_watch_later_failed);
									}
									hideLoadingDialog();
								}
							});
						}
					}, AppConstants.YtbRequestFrom.video_detail.toString(), currentVideoId());
		}
	}

	/**
	 * Estimates how far the list has scrolled from the first visible row: position 0 with its top
	 * at -300 gives 300. The estimate assumes the rows above share that row's height, and it
	 * returns 0 when there is no list or row.
	 */
	private int getCommentScrollOffset() {
		if (commentRecyclerView == null) {
			return 0;
		}
		LinearLayoutManager layoutManager = (LinearLayoutManager) commentRecyclerView.getLayoutManager();
		if (layoutManager == null) {
			return 0;
		}
		int position = layoutManager.findFirstVisibleItemPosition();
		View firstVisibleChild = layoutManager.findViewByPosition(position);
		if (firstVisibleChild == null) {
			return 0;
		}
		return (position * firstVisibleChild.getHeight()) - firstVisibleChild.getTop();
	}

	/**
	 * Indicates whether the user has reached the bottom of the list.
	 */
	private boolean isCommentsAtBottom() {
		// With a 1800 px header and a 1200 px list the range is 600, so an offset of 600 or more
		// counts as reaching the comments.
		int offset = getCommentScrollOffset();
		int range = Math.abs(headerView.getMeasuredHeight() - commentRecyclerView.getMeasuredHeight());
		return offset >= range;
	}

	/**
	 * Scrolls so the header's bottom reaches the top of the list. Posting to the list defers the
	 * measurement until after pending layout.
	 */
	private void scrollToComments(final boolean smooth) {
		if (commentRecyclerView != null) {
			commentRecyclerView.post(new Runnable() {
				@Override
				public void run() {
					int offset = getCommentScrollOffset();
					// Header 1800 px at offset 300 scrolls by 1500; at offset 1800 it scrolls by
					// 0.
					int deltaY = headerView.getMeasuredHeight() - offset;
					if (smooth) {
						commentRecyclerView.smoothScrollBy(0, deltaY);
					} else {
						commentRecyclerView.scrollBy(0, deltaY);
					}
				}
			});
		}
	}

	/**
	 * Scrolls back to the header row; posting waits for pending layout.
	 */
	private void scrollToTop(final boolean smooth) {
		commentRecyclerView.post(new Runnable() {
			@Override
			public void run() {
				if (smooth) {
					commentRecyclerView.smoothScrollToPosition(0);
				} else {
					commentRecyclerView.scrollToPosition(0);
				}
			}
		});
	}

	/**
	 * Opens the top-level comment input for the current video; commentPublishListener inserts the
	 * result. With no provider or no video it does nothing.
	 */
	private void showCommentInput() {
		CommentInputProvider inputProvider = io.github.prototypez.appjoint.AppJoint.service(CommentInputProvider.class);
		if (inputProvider == null) {
			return;
		}
		Video current = video;
		if (current == null) {
			return;
		}
		UserSummary videoOwner = current.getUserInfo();
		// An unknown owner is passed as "".
		String videoOwnerId = videoOwner != null ? videoOwner.getId() : "";
		inputProvider.createInputDialog(current.getId(),
				videoOwnerId,
				null, null, "video", referer,
				commentPublishListener
		).show(getSupportFragmentManager(), "SendCommentFragment");
	}

	/**
	 * The header shows blank for 0, while the other title view, when present, shows the formatted
	 * text even for 0.
	 */
	private void updateCommentCount(int commentCount) {
		String totalCommentText = ViewCountFormatter.format(commentCount);

		if (commentCountText != null) {
			commentCountText.setText(commentCount == 0 ? "" : totalCommentText);
		}
		TextView actionBarTitle = (TextView) findViewById(R.id.commentCountTextView);
		if (actionBarTitle != null) {
			actionBarTitle.setText(totalCommentText);
		}
	}

	/**
	 * Removing a top-level comment subtracts it and its replies, and when nothing is left it
	 * scrolls to the now empty area.
	 */
	private void onCommentDeleted(CommentEntity comment, boolean isReplyDelete) {
		// 刷新评论数
		if (isReplyDelete) {
			return;
		}
		// Count 10 minus a comment with 3 replies gives 6.
		commentCount -= (comment.getReply_num() + 1);
		updateCommentCount(commentCount);
		if (commentCount <= 0) {
			scrollToComments(true);
		}
	}


	/**
	 * After a successful login it runs the single action that started it; the flag is cleared
	 * first so it runs once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginEvent loginEvent) {
		if (loginEvent != null && loginEvent.loggedIn) {
			if (pendingLikeAfterLogin) {
				pendingLikeAfterLogin = false;
				toggleLike();
			} else if (pendingDislikeAfterLogin) {
				pendingDislikeAfterLogin = false;
				toggleDislike();
			} else if (pendingFollowAfterLogin) {
				pendingFollowAfterLogin = false;
				toggleFollow();
			}
		}
	}

	/**
	 * Starts a download of the current video. Direct sources are queued at once; other videos go
	 * through the analysis panel, reusing analyzedUrl when playback already analysed the page.
	 */
	private void downloadVideo() {
		if (video == null) {
			return;
		}
		// Any playback analysis in flight is dropped, since the download analysis replaces it.
		if (videoAnalyzer != null) {
			videoAnalyzer.listener = null;
			videoAnalyzer = null;
		}
		// Clicks rejected by ClickUtils stop here, after the old analyzer has been dropped.
		if (!ClickUtils.isValidClick()) {
			return;
		}
		// A clear low bit in the source tag stops the player and the countdown before analysis
		// takes over.
		if ((video.getSourceTag() & 1) == 0) {
			stopCompleteCountdown();
			switchVideoView.setVisibility(View.GONE);
			removeVideoView("normal");
		}
		VideoActionHelper.reportVideoAction(video, "download", null,
				referer, pageKey, video.getAbtag());
		if ((video.getSourceTag() & 1) > 0) {
			if (DownloadManager.getInstance().addDirectTask(video.getId(),
					video.getUrl(), video.getTitle(), video.getPicture_default(),
					video.getCheck_type(), null, null, referer) != null) {
				ToastUtil.showLong(this, R.string.download_add);
			}
		} else {
			if (TextUtils.isEmpty(analyzedUrl)) { // 未分析过，使用快速分析
				VideoGetter webVideoInfo = new VideoGetter(this);
				// The fast-analysis report is sent only when tryFastAnalyze returns true; the full
				// page analysis runs in either case.
				if (webVideoInfo.tryFastAnalyze(video, referer)) {
					ReporterFactory
							.getReporter()
							.put("step", 7)
							.event("analysis_f")
							.put("type", "fast")
							.put("from", pageKey)
							.put("referer", referer)
							.send();
				}
				webVideoInfo.analyzeUrl(video.getUrl(), referer, null, null,
						null, null, null, null, null);
			} else { // 复用已分析的结果
				VideoGetterRequest request = new VideoGetterRequest(this);
				String checkType = video.getCheck_type();
				// An empty or "null" check type on a URL containing "youtube" is sent as
				// "youtube".
				if ((TextUtils.isEmpty(checkType) || checkType.equalsIgnoreCase("null")) && video.getUrl().contains("youtube")) {
					checkType = "youtube";
				}
				request.setCheckType(checkType);
				// JSONObject.quote escapes the referer, so "home" becomes {"referer":"home"}.
				request.setExtra(String.format("{\"referer\":%s}", JSONObject.quote(referer)));
				request.analyze(analyzedUrl);
				reportReuseAnalysis(analyzedUrl, checkType);
				ReporterFactory
						.getReporter()
						.put("step", 7)
						.event("analysis_f")
						.put("type", "page")
						.put("from", pageKey)
						.put("referer", referer)
						.send();
			}
		}
		VideoTracker.trackClick("video_recommend_click", currentVideoId());
	}

	/**
	 * Sends the begin and success analysis events for a reused result, marked "reuse", except for
	 * status videos.
	 */
	private void reportReuseAnalysis(String url, String checkType) {
		if (isStatusVideo) {
			return;
		}
		Analytics.getInstance().track("analytics_begin", "check_type", checkType, "url", video.vItem.getSiteUrl(),
				"extra", String.format("{\"referer\":\"%s\"}", referer), "df", "reuse", "ana_type",
				Integer.valueOf(AdManager.getInstance().getAppConfig().getAnalysisMode()));
		Analytics.getInstance().track("analytics_succ", "videoinfo", url, "url", video.vItem.getSiteUrl(),
				"extra", String.format("{\"referer\":\"%s\"}", referer), "df", "reuse", "ana_type",
				Integer.valueOf(AdManager.getInstance().getAppConfig().getAnalysisMode()));
	}

	/**
	 * Starts playback of the current video. A source-tag video plays its URL directly, a YouTube
	 * video may play by id or from preloaded sources, and everything else is analysed by
	 * VideoGetter first.
	 */
	private void playVideo(boolean needLoading) {
		if (video == null) {
			return;
		}
		// Tag 1 means a start is already in progress; it is reset to 0 by removeVideoView and
		// onPrepared.
		Object tag = playButton.getTag(R.id.video_adapter_item_btn_status_key);
		if (tag instanceof Integer && 1 == ((Integer) tag).intValue()) {
			return;
		}
		// The old player is removed first; that also writes tag 0, which is why the busy tag is
		// set only after this call.
		removeVideoView("normal");
		playButton.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(1));
		videoImage.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(1));
		// Taps show the ball animation; automatic starts show only the small spinner.
		if (needLoading) {
			ballLoadingContainer.removeAllViews();
			ballLoadingContainer.setVisibility(View.VISIBLE);
			BallLoadingView ballLoadingView = new BallLoadingView(this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			ballLoadingContainer.addView(ballLoadingView, params);
			ballLoadingView.start();
			ballLoadingView.setVisibility(View.VISIBLE);
		}
		videoLoading.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		cantPlayReasonText.setVisibility(View.GONE);
		retryPlayButton.setVisibility(View.GONE);
		if (!isStatusVideo) {
			VideoActionHelper.reportVideoStatus(video, "begin",
					null, referer, pageKey, video.getAbtag());
		}

		// Source-tag videos skip analysis and play their URL with type 1000.
		if ((video.getSourceTag() & 1) > 0) {
			if (!isStatusVideo) {
				VideoActionHelper.reportVideoStatus(video, "success",
						null, referer, pageKey, video.getAbtag());
			}
			String webId = VideoTracker.getWebId(video);
			initVideoView(video.getUrl(), "", video.getTitle(), webId, 1000);
			return;
		}
		if ("youtube".equals(video.getCheck_type())) {
			int youtubeAnaMode = AdManager.getInstance().getSwitchConfig().getInterceptYtbPlayerSwitch();
			// Type 2000 is given the video id instead of a URL; it is used for YouTube play types,
			// and for YouTube videos when the intercept switch is 1.
			if (VideoActionHelper.isYoutubePlayType(video.getPlay_type()) ||
					(youtubeAnaMode == 1 && isYtbVideo)) {
				initVideoView(currentVideoId(), "", video.getTitle(), "", 2000);
				return;
			}
			// Preloaded sources for this id are played as they are, without a new analysis.
			VideoInfoParser preloadInfo = VideoSourcePreLoadManager.getInstance().getVideoInfo(currentVideoId());
			VideoInfoParser.VideoInfoEntry ex = VideoActionHelper.selectEntry(preloadInfo);
			videoInfo = preloadInfo;
			if (ex != null && !"".equals(ex.getUrl())) {
				video.vItem = ex.toVideoItem();
				video.vfList = preloadInfo.getVfList();
				String webId = VideoTracker.getWebId(video);
				if (!isStatusVideo) {
					VideoActionHelper.reportAnalysis(video, "0",
							referer, pageKey, video.getAbtag());
				}
				initVideoView(ex.getUrl(), ex.getType(), video.getTitle(),
						webId, 1000);
				return;
			}
		}
		if (videoAnalyzer != null) {
			videoAnalyzer.listener = null;
			videoAnalyzer = null;
		}
		// Cleared before each analysis, so an earlier failure does not decide the new reason
		// display.
		playFailed = false;
		videoAnalyzer = new VideoGetter(this);
		videoAnalyzer.listener = new VideoGetter.VideoGetterListener() {

			@Override
			public void onGetVideoResult(String url, VideoGetter analyzer) {
				// A video cleared during analysis ends as an error with no playback.
				if (video == null) {
					removeVideoView("error");
					return;
				}
				// Kept for downloadVideo, which reuses it instead of analysing again.
				analyzedUrl = url;
				if (!isStatusVideo) {
					VideoActionHelper.reportVideoStatus(video, "success", null,
							referer, pageKey, video.getAbtag());
				}
				VideoInfoParser parser = new VideoInfoParser(url, video.getCheck_type());
				VideoInfoParser.VideoInfoEntry ex = VideoActionHelper.selectEntry(parser);
				videoInfo = parser;
				if (ex != null && !"".equals(ex.getUrl())) {
					video.vItem = ex.toVideoItem();
					video.vfList = parser.getVfList();
					String webId = VideoTracker.getWebId(video);
					initVideoView(ex.getUrl(), ex.getType(), video.getTitle(),
							webId, 1000);
				} else if ("youtube".equals(video.getCheck_type())) {
					initVideoView(currentVideoId(), "", video.getTitle(), "", 2000);
				} else {
					removeVideoView("error");
					ToastUtil.showLong(VideoDetailActivity.this, getString(R.string.video_fail_to_load));
					playFailed = true;
					showPlayabilityReason();
				}
			}

			@Override
			public void onGetVideoError(String html, String error, VideoGetter analyzer) {
				PlayerLog.info(TAG, "onSetError error = " + error);
				// The failed analyzer is released before the fallback, so this callback cannot run
				// twice for it.
				if (videoAnalyzer != null) {
					videoAnalyzer.listener = null;
					videoAnalyzer = null;
				}
				if (video == null) {
					removeVideoView("error");
					return;
				}
				if (!isStatusVideo) {
					VideoActionHelper.reportVideoStatus(video, "error", null,
							referer, pageKey, video.getAbtag());
				}
				if ("youtube".equals(video.getCheck_type())) {
					initVideoView(currentVideoId(), "", video.getTitle(), "", 2000);
				} else {
					ToastUtil.showLong(VideoDetailActivity.this,
							getString(R.string.video_fail2load_and_again));
					removeVideoView("error");
				}
				// Videos from the app show the analyzer's error text; YouTube videos show their
				// playability reason instead.
				if (!isYtbVideo && !isFromYoutube) {
					showCantPlayReason(error);
				} else {
					playFailed = true;
					showPlayabilityReason();
				}
			}
		};
		videoAnalyzer.analyzeUrl(video.getUrl(), referer, null, null,
				null, null, null, null, null);
	}

	/**
	 * Shows a reason with a retry button over a darkened cover and hides the play button and the
	 * spinner.
	 */
	private void showCantPlayReason(String reason) {
		cantPlayReasonText.setText(reason);
		cantPlayReasonText.setVisibility(View.VISIBLE);
		retryPlayButton.setVisibility(View.VISIBLE);
		playButton.setVisibility(View.GONE);
		videoLoading.setVisibility(View.GONE);
		imgMask.setVisibility(View.VISIBLE);
		imgMask.setBackgroundColor(getResources().getColor(R.color.player_bg_alpha_65));
	}

	/**
	 * Shows the stored reason only after a failed play and only for a status other than "OK"; it
	 * reads video, so it needs a current video.
	 */
	private void showPlayabilityReason() {
		if (playFailed && !TextUtils.isEmpty(video.playabilityStatus)) {
			if (!TextUtils.equals(video.playabilityStatus, "OK")) {
				showCantPlayReason(video.playabilityReason);
			}
		}
	}

	/**
	 * Asks the app API for similar videos and shows them. An empty list or an error just hides the
	 * spinner.
	 */
	private void loadRecommend(final Video videoItem) {
		if (videoItem == null) {
			return;
		}

		FeedData recommendationInput = videoItem.convert2VideoData();
		// An empty card type is sent as a video card.
		if (TextUtils.isEmpty(recommendationInput.getCtype())) {
			recommendationInput.setCtype(CardData.CARD_TYPE_VIDEO);
		}

		new LikeApi().getRecommend(recommendationInput, new LikeApi.Callback() {

			@Override
			public void onResult(Object info) {
				PlayerLog.info(TAG, "getRecommend onResult res = " + info);
				recommendLoading.setVisibility(View.GONE);
				// Both casts run inside the try, so a response of the wrong shape is ignored.
				try {
					List vList = (List) info;
					if (vList != null && !vList.isEmpty()) {
						PlayerLog.info(TAG, "getRecommend onResult vList.size = " + vList.size());
						List<Video> result = new ArrayList<Video>();
						for (VideoData v : (List<VideoData>) vList) {
							result.add(Video.buildFromVideoData(v));
						}
						showRecommendVideos(result);
						// Visible rows are reported after the list has been laid out.
						recommendListView.post(new Runnable() {
							@Override
							public void run() {
								VideoActionHelper.reportVisibleItems(recommendListView, recommendScrollTarget, 0, "video_detail", referer, "");
							}
						});
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(boolean serverError, int errCode, String errMsg) {
				PlayerLog.warn(TAG, "getRecommend " + errMsg);
				recommendLoading.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Only the first video is queued as next; an UpNextVideoAddedEvent is posted first.
	 */
	private void addUpNext(List<Video> videoItems) {
		if (videoItems == null || videoItems.isEmpty()) {
			return;
		}
		EventBus.getDefault().post(new UpNextVideoAddedEvent());
		videoQueue.enqueueNext(videoItems.get(0));
	}

	/**
	 * Builds a video from the id alone, with the YouTube check type, thumbnail and watch URL, and
	 * lets checkVideoFromYoutube fill the rest.
	 */
	private void buildYoutubeVideo() {
		video = new Video();
		video.setId(videoId);
		video.setCheck_type("youtube");

		video.setPicture_big("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
		video.setPicture_webp("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
		video.setPicture_default("https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg");
		video.setUrl("https://www.youtube.com/watch?v=" + videoId);

		videoQueue.setCurrent(video);
		switchVideoView.attachPlayerState(videoQueue);
		// Set so the detail callback copies title and duration into this bare video and turns
		// autoplay on.
		isYtbFallback = true;
		refreshVideoInfo();
		checkVideoFromYoutube(videoId);
		// 打开详情页就预加载广告
		loadCmsAd();

		//直接进入下载分析面板
		if (openDownloadAnalysis && !UserSession.isDownloadHidden()) {
			// Launches that asked for the download panel go straight to downloadVideo, unless
			// downloads are hidden.
			downloadVideo();
		}
	}

	/**
	 * Cancels the up-next countdown if it is running.
	 */
	private void stopCompleteCountdown() {
		if (completeView != null) {
			completeView.cancelCountDown();
		}
	}

	/**
	 * Stops playback and restores the cover. endState is one of "normal", "error", "complete" or
	 * "switch". Each stop reports the play end with the position and updates play history;
	 * "complete" keeps the player so it can be replayed.
	 */
	public void removeVideoView(String endState) {
		PlayerLog.info(TAG, "removeVideoView");
		// Any analysis in flight is cut off, so its result cannot start a player after this stop.
		if (videoAnalyzer != null) {
			videoAnalyzer.listener = null;
			videoAnalyzer = null;
		}

		if (Build.VERSION.SDK_INT >= 11) {
			View childView = ballLoadingContainer.getChildAt(0);
			if (childView != null && childView instanceof BallLoadingView) {
				BallLoadingView ballLoadingView = (BallLoadingView) childView;
				ballLoadingView.setVisibility(View.INVISIBLE);

				ballLoadingView.stop();
			}
			ballLoadingContainer.setVisibility(View.INVISIBLE);
			ballLoadingContainer.removeAllViews();
		}
		videoLoading.setVisibility(View.GONE);
		imgMask.setVisibility(View.VISIBLE);
		imgMask.setBackgroundColor(getResources().getColor(R.color.player_bg_alpha_65));
		// The play button stays hidden behind the end ad or the complete view, and after an error
		// on a video whose playability is not "OK".
		if ((endAdView != null && endAdView.getVisibility() == View.VISIBLE) ||
				(completeView != null && completeView.getVisibility() == View.VISIBLE) ||
				(isUnplayable() && TextUtils.equals("error", endState))) {
			// 不再显示play按钮
			playButton.setVisibility(View.GONE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			// Only a completed play keeps the complete view, since showUpNext shows it next.
			if (!"complete".equals(endState)) {
				if (completeView != null) {
					completeView.setVisibility(View.INVISIBLE);
				}
			}
		}
		moreButton.setVisibility(View.VISIBLE);
		moreLayout.setVisibility(View.GONE);
		// Clearing the busy tags lets the next tap start playback again.
		playButton.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
		videoImage.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
		// Without a controller there is no player to stop and nothing to report.
		if (playerController == null) {
			return;
		}
		if (video != null) {
			long position = playerController.getCurrentPosition();
			PlayerEvent param = new PlayerEvent.Builder()
					.setEndState(endState)
					.setVideoId(currentVideoId())
					.setTag("")
					.setReferer(referer)
					.setFrom(pageKey)
					.setAbtag(video.getAbtag())
					.setPosition(position)
					.setExtend(video.getExtend())
					.setEd(video.getEd())
					.setPlaySource(playSource)
					.setCheckType(getPlayCheckType())
					.setPlayType(isStatusVideo ? "status_play" : "video_play")
					.build();
			// The end is reported before any reset, so the controller still holds the position and
			// play event.
			playerController.reportPlayEnd(param);
			PlayHistory.updatePosition(VideoTracker.getWebId(video), position);
		}
		// A completed play keeps its player view for onReplay; every other state empties the
		// layouts and resets the controller.
		if (!"complete".equals(endState)) {
			videoLayout.setVisibility(View.GONE);
			videoLayout.removeAllViews();
			videoImage.setVisibility(View.VISIBLE);
			ViewGroup mountNode = playerController.getContainer();
			if (mountNode != null) {
				mountNode.removeAllViews();
			}
			playerController.reset();
		}
	}

	/**
	 * A missing status counts as playable; only a set status other than "OK" marks the video
	 * unplayable.
	 */
	private boolean isUnplayable() {
		return video != null && video.playabilityStatus != null && !TextUtils.equals(video.playabilityStatus, "OK");
	}

	/**
	 * Configures the controller for one source and starts it, then places its container in
	 * videoLayout. A type-1000 player with a type gets the URL and type pair; others get the URL
	 * alone, or the video id for type 2000.
	 */
	private void initVideoView(final String url, final String type, String title, String webId, int playerType) {
		PlayerLog.info(TAG, "initVideoView");
		// The controller is created once and reset for each new source.
		if (playerController == null) {
			playerController = new PlayerController(this);
		}
		playerController.reset();

		String[] urls;
		if (playerType == 1000 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(type)) {
			urls = new String[]{url, type};
		} else {
			urls = new String[]{url};
		}

		PlayerLog.info("initVideoView", "playType" + playerType + ";urls:" + urls);

		// The start position is currentPosition, and this activity is both the callback and the
		// click listener for the player's controls.
		PlayerConfig config = new PlayerConfig.Builder()
				.setPlayerMode(258)
				.setPlayType(playerType)
				.setUrls(urls)
				.setWebId(webId)
				.setCheckType(getPlayCheckType())
				.setVideoId(currentVideoId())
				.setTitle(title)
				.setStartPosition(currentPosition)
				.setCallback((PlayerCallback) this)
				.setOnClickListener((View.OnClickListener) this)
				.setAutoPlay(true)
				.setLooping(false)
				.setShowControls(true)
				.setShowMore(true)
				.setHeaders((Map) null)
				.setFrom(pageKey)
				.setContainer(videoContainer)
				.setWebId(webId).build();
		playerController.setConfig(config);
		playerController.setCallback(this);
		FrameLayout videoView = playerController.getContainer();
		if (videoView == null) {
			return;
		}
		// The container is detached from its previous parent before being added to videoLayout; a
		// view cannot have two parents.
		ViewGroup parent = (ViewGroup) videoView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		if (video != null) {
			PlayerEvent param = new PlayerEvent.Builder()
					.setVideoId(currentVideoId())
					.setTag("")
					.setReferer(referer)
					.setFrom(pageKey)
					.setAbtag(video.getAbtag())
					.setExtend(video.getExtend())
					.setEd(video.getEd())
					.setPlaySource(playSource)
					.setPlayType(isStatusVideo ? "status_play" : "video_play")
					.setCheckType(getPlayCheckType())
					.build();
			playerController.setPlayEvent(param);
			// Adds the play to history; it reads video.vItem, so that must be set on this path.
			PlayHistory.add(video.vItem.get("#id"), webId, PlayerHelper.PlayingType.PlayingType_Video, video.vItem);
		}

		videoLayout.setVisibility(View.VISIBLE);
		videoLayout.addView(videoView);
		playerController.start();
		// Reset after start so later plays begin at 0 unless a resume or switch sets it again.
		currentPosition = 0;

		showWhatsappShareAnimation(video);
	}


	/**
	 * Stops the player with the "normal" end state; onPause and the video switches use it.
	 */
	public void destroyVideoView() {
		PlayerLog.info(TAG, "destroyVideoView");
		removeVideoView("normal");
	}

	/**
	 * With up-next enabled and a queued video, the complete view counts down to it; otherwise the
	 * switch view offers replay.
	 */
	private void showUpNext() {
		if (AppPrefs.getBoolean("video_detail_auto_play_up_next", true)
				&& videoQueue.hasNext()) {
			if (completeView != null) {
				completeView.setVideo(videoQueue.peekNext());
				completeView.setVisibility(View.VISIBLE);
				completeView.startCountDown();
			}
		} else {
			switchVideoView.setVisibility(View.VISIBLE);
			switchVideoView.showReplayState();
			switchVideoView.setSwitchCallback(this);
		}
		if (endAdView != null) {
			endAdView.setVisibility(View.GONE);
		}
	}

	/**
	 * The player's close button stops playback as a normal end.
	 */
	@Override
	public void onCloseClick() {
		PlayerLog.info(TAG, "onCloseClickListener");
		removeVideoView("normal");
	}

	/**
	 * Reports a player error and shows a toast. The media type is read before removeVideoView
	 * resets the controller.
	 */
	@Override
	public void onError(int errCode, int extraCode, String detail) {
		PlayerLog.info(TAG, "onErrorListener");
		int mediaType = playerController != null ? playerController.getMediaType() : -1;
		removeVideoView("error");

		if (video == null) {
			return;
		}
		if (playerController != null) {
			// The reported URL comes from the analysed item, or "" when there is none.
			String url = video.vItem != null ? video.vItem.getUrl() : "";
			PlayerEvent param = new PlayerEvent.Builder()
					.setVideoId(currentVideoId())
					.setTag("")
					.setReferer(referer)
					.setFrom(pageKey)
					.setAbtag(video.getAbtag())
					.setErrorCode(errCode)
					.setExtraCode(extraCode)
					.setUrl(url)
					.setDuration(-2L)
					.setMediaType(mediaType)
					.setExtend(video.getExtend())
					.setPlaySource(playSource)
					.setEd(video.getEd())
					.setErrorDetail(detail)
					.setPlayType(isStatusVideo ? "status_play" : "video_play")
					.setCheckType(getPlayCheckType())
					.build();
			playerController.reportPlayError(param);
		}
		// When the retry button is already shown, the play button stays hidden so the two do not
		// overlap.
		playButton.setVisibility(retryPlayButton.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		ToastUtil.showLong(this, getString(R.string.play_error));
	}

	/**
	 * Ends the play as "complete", hides the time and play button, then shows the CMS end ad, or
	 * the up-next controls when no end ad is shown.
	 */
	@Override
	public void onCompletion() { // 播放完成
		PlayerLog.info(TAG, "OnCompletionListener");
		removeVideoView("complete");
		if (playerController != null) {
			playerController.onComplete();
		}
		if (videoTimeText != null) {
			videoTimeText.setVisibility(View.INVISIBLE);
		}
		if (playButton != null) {
			playButton.setVisibility(View.INVISIBLE);
		}
		boolean showInterstitial = false;
		if (cmsAd != null) {
			// The end-ad stub is inflated on the first completion with an ad and reused after
			// that.
			if (endAdView == null) {
				endAdView = endAdStub.inflate();
				endAdView.setBackgroundColor(getResources().getColor(R.color.player_bg));
				endAdView.setVisibility(View.GONE);
			}
			showInterstitial = CmsAdManager.getInstance().showEndAd(cmsAd, endAdView, video, referer, pageKey);
		}
		if (!showInterstitial) {

			showUpNext();
		}
	}

	/**
	 * Clears the loading animation and the busy tags once the source is ready, reports the play
	 * start and sends the play to the server.
	 */
	@Override
	public void onPrepared() {
		PlayerLog.info(TAG, "OnPreparedListener");
		if (Build.VERSION.SDK_INT >= 11) {
			View childView = ballLoadingContainer.getChildAt(0);
			if (childView != null && childView instanceof BallLoadingView) {
				BallLoadingView ballLoadingView = (BallLoadingView) childView;
				ballLoadingView.setVisibility(View.INVISIBLE);
				ballLoadingView.stop();
			}
			ballLoadingContainer.setVisibility(View.GONE);
			ballLoadingContainer.removeAllViews();
		}

		playButton.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
		videoImage.setTag(R.id.video_adapter_item_btn_status_key, Integer.valueOf(0));
		videoTimeText.setVisibility(View.GONE);
		// The cover is no longer clickable while the player is up; removeVideoView leaves this
		// setting unchanged.
		videoImage.setClickable(false);
		if (completeView != null) {
			completeView.setVisibility(View.INVISIBLE);
		}
		if (playerController != null) {
			PlayerEvent param = new PlayerEvent.Builder()
					.setVideoId(currentVideoId())
					.setTag("")
					.setReferer(referer)
					.setFrom(pageKey)
					.setAbtag(getCurrentAbTag())
					.setPrepareTime(0L)
					.setExtend(getCurrentExtend())
					.setEd(getCurrentEd())
					.setPlaySource(playSource)
					.setPlayType(isStatusVideo ? "status_play" : "video_play")
					.setCheckType(getPlayCheckType())
					.build();
			PlayerLog.info(TAG, "OnPreparedListener aVideoPlay start ------------- >>");
			playerController.reportPlayStart(param);
		}
		VideoTracker.trackClick("video_recommend_click", currentVideoId());
		performPlayBackFlow();
	}

	/**
	 * Reports the play of the current video to the app API; it does nothing without a video.
	 */
	void performPlayBackFlow() {
		PlayerLog.info(TAG, "performPlayBackFlow");
		if (video == null) {
			return;
		}
		VideoData recommendationData = video.convert2VideoData();
		new LikeApi().reportPlay(recommendationData);
	}

	/**
	 * Player download button: source-tag videos become direct tasks, and others need an analysed
	 * vItem that the manager accepts. A toast, hint and report follow only when a task was added.
	 */
	@Override
	public void onDownloadClick() {
		PlayerLog.info(TAG, "onDownloadClickListener");
		if (video == null) {
			ToastUtil.show(this, getString(R.string.download_fail));
			return;
		}

		if ((video.getSourceTag() & 1) > 0) {
			if (DownloadManager.getInstance().addDirectTask(video.getId(), video.getUrl(),
					video.getTitle(), video.getPicture_default(), video.getCheck_type(),
					null, null, referer) == null) {
				return;
			}
		} else {
			VideoItem vItem = video.vItem;
			if (!DownloadManager.getInstance().canDownload(vItem)) {
				return;
			}
			DownloadManager.getInstance().addTask(vItem);
		}
		ToastUtil.show(this, R.string.download_add);
		DownloadManager.showDownloadHint(this);
		VideoActionHelper.reportVideoAction(video, "download", null,
				referer, pageKey, video.getAbtag());
	}

	/**
	 * Plays the current source as audio: source-tag videos use their URL and id, and others use
	 * the analysed vItem, which must exist.
	 */
	@Override
	public void onMusicClick() {
		PlayerLog.info(TAG, "onMusicClickListener");
		if (video == null) {
			return;
		}

		VideoItem vItem = video.vItem;
		MusicItem musicItem;
		if ((video.getSourceTag() & 1) > 0) {
			musicItem = new MusicItem(video.getTitle(), video.getUrl(),
					video.getPicture_default(), PlayerHelper.PlayingType.PlayingType_Onlive, vItem);
			musicItem.sourceId = video.getId();
			musicItem.checkType = video.getCheck_type();
			musicItem.sourceTag = video.getSourceTag();
		} else {
			musicItem = new MusicItem(vItem.getTitle(), vItem.getUrl(),
					vItem.getThumbnail(), PlayerHelper.PlayingType.PlayingType_Onlive, vItem);
		}
		MusicController.getInstance().play(musicItem);
	}

	@Override
	public Video getVideo() {
		return video;
	}

	/**
	 * Quality or source switch from the player. In full screen, state 1, it only reports the end;
	 * otherwise it restarts at the same position through currentPosition.
	 */
	@Override
	public void onVideoSwitch(Video videoItem) {
		if (playerController == null || video == null) {
			return;
		}
		if (playerController.getScreenState() == 1) {
			PlayerEvent parma = new PlayerEvent.Builder()
					.setEndState("switch")
					.setVideoId(currentVideoId())
					.setTag("")
					.setReferer(referer)
					.setFrom(pageKey)
					.setAbtag(getCurrentAbTag())
					.setPosition((long) playerController.getCurrentPosition())
					.setExtend(getCurrentExtend())
					.setEd(getCurrentEd())
					.setPlaySource(playSource)
					.setPlayType(isStatusVideo ? "status_play" : "video_play")
					.setCheckType(getPlayCheckType())
					.build();
			playerController.reportPlayEnd(parma);
		} else {
			currentPosition = playerController.getCurrentPosition();
			removeVideoView("switch");
			playVideo(false);
		}
	}

	/**
	 * The parameter shadows the field, so the new play event describes the video passed in.
	 */
	@Override
	public void onVideoChanged(Video video) {
		if (playerController == null || video == null) {
			return;
		}
		PlayerEvent parma = new PlayerEvent.Builder()
				.setVideoId(video.getId())
				.setTag("")
				.setReferer(referer)
				.setFrom(pageKey)
				.setAbtag(video.getAbtag())
				.setExtend(video.getExtend())
				.setEd(video.getEd())
				.setPlaySource(playSource)
				.setPlayType(isStatusVideo ? "status_play" : "video_play")
				.setCheckType(getPlayCheckType())
				.build();
		playerController.setPlayEvent(parma);
	}

	@Override
	public void onShareClick() {
		shareVideo(pageKey);
	}

	@Override
	public void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	@Override
	public void showBackButton() {
		backButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Modes 0 and 4 restore the normal size, 1 enters full screen, and others change nothing.
	 */
	@Override
	public void onSwitchScreenMode(int screenMode) {
		PlayerLog.info(TAG, "onSwitchScreenMode");
		// 0、4：恢复默认视图；1：全屏
		if (screenMode != 4) {
			switch (screenMode) {
				case 0:
					break;
				case 1:
					enterFullScreenView();
					return;
				default:
					return;
			}
		}
		restoreDefaultView();
	}

	/**
	 * First rendered frame: the cover is removed and the render start reported; it reads video,
	 * which is set on every play path.
	 */
	@Override
	public void onVideoStart() {
		hideCover();
		PlayerEvent param = new PlayerEvent.Builder()
				.setVideoId(currentVideoId())
				.setTag("")
				.setReferer(referer)
				.setFrom(pageKey)
				.setAbtag(video.getAbtag())
				.setPrepareTime(0L)
				.setExtend(video.getExtend())
				.setEd(video.getEd())
				.setPlaySource(playSource)
				.setPlayType(isStatusVideo ? "status_play" : "video_play")
				.setCheckType(getPlayCheckType())
				.build();
		PlayerLog.info(TAG, "OnPreparedListener aVideoPlay start ------------- >>");
		playerController.reportRenderStart(param);
	}

	private void hideCover() {
		videoImage.setVisibility(View.GONE);
		imgMask.setVisibility(View.GONE);
		videoLoading.setVisibility(View.GONE);
	}

	/**
	 * In portrait the comment box returns and in landscape it hides, only where comments exist;
	 * the player always gets the change.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (UserSession.isCommunityEnabled() && newConfig != null && !isYtbVideo) {
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hideInputArea();
				PlayerLog.info(TAG, "onConfigurationChanged land");
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				showInputArea();
				PlayerLog.info(TAG, "onConfigurationChanged port");
			}
		}

		if (playerController != null) {
			playerController.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Opens the screen for a video already in hand, starting at 0.
	 */
	public static void start(Activity context, Video video, String referer) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", video);
			bundle.putString("referer", referer);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens by id; in YouTube mode it also sets "newYouTube", which gives the YouTube source and
	 * rating paths.
	 */
	public static void startById(Context context, String id, String referer) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("referer", referer);
			if (UserSession.isYoutubeMode()) // 使用youtube播放,新模式
				bundle.putBoolean("newYouTube", true);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens by id and carries the ab tag and click arguments.
	 */
	public static void startWithClickArgs(Context context, String id, String abTag, String lastClickArgs, String referer) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("referer", referer);
			bundle.putString("click_args", lastClickArgs);
			bundle.putString("abtag", abTag);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens for a video starting at the given position in milliseconds.
	 */
	public static void startAtPosition(Activity context, Video video, String referer, int currentPosition) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", video);
			bundle.putString("referer", referer);
			bundle.putInt("currPos", currentPosition);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Like startAtPosition, and also marks the video as a status video for reporting.
	 */
	public static void startStatusVideo(Activity context, Video video, String referer, int currentPosition, boolean isStatusVideo) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", video);
			bundle.putString("referer", referer);
			bundle.putInt("currPos", currentPosition);
			bundle.putBoolean("status_video", isStatusVideo);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens by id as a YouTube video, which skips the app API and builds the video from the id.
	 */
	public static void startYtbVideo(Activity context, String id, String referer, boolean isFromYoutuber) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("referer", referer);
			bundle.putBoolean("is_ytb_video", isFromYoutuber);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Like startYtbVideo, and can ask the screen to go straight to download analysis.
	 */
	public static void startWithDownloadAnalysis(Context context, String id, String referer, boolean isFromYoutuber, boolean isOpenDownloadAnalysis) {
		if (context != null) {
			Intent intent = new Intent(context, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("referer", referer);
			bundle.putBoolean("is_ytb_video", isFromYoutuber);
			bundle.putBoolean("is_open_download_analysis", isOpenDownloadAnalysis);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens for a video at a position, and marks whether it came from YouTube.
	 */
	public static void startNewYouTube(Activity mActivity, Video video, String referer, int currentPosition,
						 boolean isFromYoutube) {
		if (mActivity != null) {
			Intent intent = new Intent(mActivity, VideoDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("video", video);
			bundle.putString("referer", referer);
			bundle.putInt("currPos", currentPosition);
			bundle.putBoolean("newYouTube", isFromYoutube);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Replays the kept player after completion and reports the replay; whether the player has
	 * rendered decides between a play-start and a render-start report.
	 */
	@Override
	public void onReplay() {
		if (video == null || playerController == null) {
			return;
		}
		if (switchVideoView != null) {
			switchVideoView.setVisibility(View.GONE);
		}
		moreButton.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
		playerController.restart();
		String webId = currentVideoId();
		PlayerEvent parma = new PlayerEvent.Builder()
				.setVideoId(webId)
				.setTag("")
				.setReferer(referer)
				.setFrom(pageKey)
				.setAbtag(getCurrentAbTag())
				.setPrepareTime(0L)
				.setExtend(getCurrentExtend())
				.setEd(getCurrentEd())
				.setPlaySource(playSource)
				.setPlayType(isStatusVideo ? "status_play" : "video_play")
				.setCheckType(getPlayCheckType())
				.build();
		playerController.reportReplay(parma);
		playerController.setPlayEvent(parma);
		if (!playerController.isRendered()) {
			playerController.reportPlayStart(parma);
		} else {
			playerController.reportRenderStart(parma);
		}
	}

	/**
	 * Moves to the next queued video: it saves the old position, stops the old player while video
	 * still points to the old one, resumes or starts the new one, then reloads the rest of the
	 * screen.
	 */
	@Override
	public void playNext() {
		Video nextVideo = videoQueue.next();
		if (nextVideo == null) {
			return;
		}
		savePlayPosition();
		completeView.setVisibility(View.GONE);
		switchVideoView.setVisibility(View.GONE);
		destroyVideoView();
		// The swap happens after destroyVideoView, so the end report carries the old video's id.
		video = nextVideo;
		commentRecyclerView.scrollToPosition(0);

		// A saved position for the new video resumes there; otherwise playback starts at
		// currentPosition.
		if (!resumeFromSavedPosition()) {
			playVideo(false);
		}

		// resetVideo runs after playback has started and clears isFirstLoad, so refreshVideoInfo
		// does not start a second play.
		resetVideo();
		reportStatusClick();
	}

	/**
	 * Same sequence as playNext for the previous video, without the scroll to top or the status
	 * report.
	 */
	@Override
	public void playPrevious() {
		Video prevVideo = videoQueue.previous();
		if (prevVideo == null) {
			return;
		}
		savePlayPosition();
		completeView.setVisibility(View.GONE);
		switchVideoView.setVisibility(View.GONE);
		destroyVideoView();
		video = prevVideo;
		if (!resumeFromSavedPosition()) {
			playVideo(false);
		}
		resetVideo();
	}

	/**
	 * Shows the replay state of the switch view and makes this activity its callback.
	 */
	@Override
	public void showSwitchView() {
		if (switchVideoView != null) {
			switchVideoView.showReplayState();
			switchVideoView.setSwitchCallback(this);
			switchVideoView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public VideoQueue getVideoQueue() {
		return videoQueue;
	}


	/**
	 * Opens the share dialog with the title, URL, picture, duration and the last parser, then
	 * reports the share.
	 */
	private void shareVideo(String pagename) {
		if (video == null) {
			return;
		}
		ShareInfoEntity shareInfo = new ShareInfoEntity.Builder()
				.setTitle(video.getTitle())
				.setShareType(ShareType.site)
				.setUrl(video.getUrl())
				.setPicture(video.getPicture_default())
				.setDuration(video.getDuration())
				.setCheckType(video.getCheck_type())
				.build();

		new ShareDialog(this, shareInfo).show(video, videoInfo, pagename, "");
		VideoActionHelper.reportVideoAction(video, "share", null,
				referer, pageKey, video.getAbtag());
		ShareAnalytics.reportShareFrom(pageKey);
	}

	private void playAudio() {
		if (video == null) {
			return;
		}
		VideoItem vItem = video.vItem;
		// Plays audio straight from an analysed item; with no item, the audio source is loaded
		// first.
		if (vItem != null && vItem.values().size() > 0) {
			MusicItem musicItem;
			if ((video.getSourceTag() & 1) > 0) {
				musicItem = new MusicItem(video.getTitle(), video.getUrl(),
						video.getPicture_default(), PlayerHelper.PlayingType.PlayingType_Onlive, vItem);
				musicItem.sourceId = video.getId();
				musicItem.checkType = video.getCheck_type();
				musicItem.sourceTag = video.getSourceTag();
			} else {
				musicItem = new MusicItem(vItem.getTitle(), vItem.getUrl(),
						vItem.getThumbnail(), PlayerHelper.PlayingType.PlayingType_Onlive, vItem);
			}
			MusicController.getInstance().play(musicItem);
		} else {
			loadAudioForYoutube();
		}
	}

	/**
	 * Looks for an audio source: YouTube videos first try preloaded sources, and otherwise the
	 * page is analysed behind a loading dialog. The first usable entry is played as music.
	 */
	private void loadAudioForYoutube() {
		if ("youtube".equals(video.getCheck_type())) {
			VideoInfoParser preloadInfo = VideoSourcePreLoadManager.getInstance().getVideoInfo(currentVideoId());
			VideoInfoParser.VideoInfoEntry ex = VideoActionHelper.selectEntry(preloadInfo);
			videoInfo = preloadInfo;
			if (ex != null && !"".equals(ex.getUrl())) {
				video.vItem = ex.toVideoItem();
				video.vfList = preloadInfo.getVfList();
				VideoTracker.getWebId(video);
				if (!isStatusVideo) {
					VideoActionHelper.reportAnalysis(video, "0",
							referer, pageKey, video.getAbtag());
				}
				MusicItem musicItem = new MusicItem(video.vItem.getTitle(), video.vItem.getUrl(),
						video.vItem.getThumbnail(),
						PlayerHelper.PlayingType.PlayingType_Onlive,
						video.vItem);
				MusicController.getInstance().play(musicItem);
				return;
			}
		}

		// The dialog stays up until the analysis returns either way.
		showLoadingDialog(VidmateApplication.getAppContext().getString(R.string.pull_refresh_loading));
		if (videoAnalyzer != null) {
			videoAnalyzer.listener = null;
			videoAnalyzer = null;
		}
		videoAnalyzer = new VideoGetter(this);
		videoAnalyzer.listener = new VideoGetter.VideoGetterListener() {

			@Override
			public void onGetVideoResult(String url, VideoGetter analyzer) {
				hideLoadingDialog();
				if (video == null) {
					return;
				}
				analyzedUrl = url;
				if (!isStatusVideo) {
					VideoActionHelper.reportVideoStatus(video, "success", null,
							referer, pageKey, video.getAbtag());
				}
				VideoInfoParser parser = new VideoInfoParser(url, video.getCheck_type());
				VideoInfoParser.VideoInfoEntry ex = VideoActionHelper.selectEntry(parser);
				videoInfo = parser;
				if (ex != null && !"".equals(ex.getUrl())) {
					video.vItem = ex.toVideoItem();
					video.vfList = parser.getVfList();
					MusicItem musicItem = new MusicItem(video.vItem.getTitle(), video.vItem.getUrl(),
							video.vItem.getThumbnail(),
							PlayerHelper.PlayingType.PlayingType_Onlive,
							video.vItem);
					MusicController.getInstance().play(musicItem);
				}
			}

			@Override
			public void onGetVideoError(String html, String error, VideoGetter analyzer) {
				PlayerLog.info(TAG, "onSetError error = " + error);
				hideLoadingDialog();
				if (videoAnalyzer != null) {
					videoAnalyzer.listener = null;
					videoAnalyzer = null;
				}
				// A failed analysis shows a toast and an error report; nothing plays.
				ToastUtil.show(getApplicationContext(), "No music to play");
				if (!isStatusVideo) {
					VideoActionHelper.reportVideoStatus(video, "error", null,
							referer, pageKey, video.getAbtag());
				}
			}
		};
		videoAnalyzer.analyzeUrl(video.getUrl(), referer, null, null,
				null, null, null, null, null);
	}

	/**
	 * Binds the cached ad when there is one, otherwise asks the placement. A null result means no
	 * ad yet, and adLoadListener calls back here when one arrives.
	 */
	public synchronized void loadFeedAd() {
		if (feedAd != null) {
			bindFeedAd(feedAd);
			return;
		}
		feedAd = FeedAdManager.getInstance().loadAd(AdPlacements.videoDetail(), adLoadListener);
		if (feedAd == null) {
			return;
		}
		bindFeedAd(feedAd);
	}

	/**
	 * Binds at most one ad per video and only once the recommendation adapter exists; each bind
	 * reports one show.
	 */
	private synchronized void bindFeedAd(NativeAdInfo recommendedAd) {
		if (!adLoaded && recommendedAd != null && recommendAdapter != null) {
			recommendAdapter.setAd(recommendedAd);
			adLoaded = true;
			FeedAdManager.getInstance().reportShow(AdPlacements.videoDetail(), recommendedAd, pageKey, referer, "detail");
		}
	}

	// 已安装WhatsApp时，分享图标切换为WhatsApp图标
	private void showWhatsappShareAnimation(Video video) {
		// Only when the package com.whatsapp is installed, the share icon scales out over 500 ms
		// and then scales back in as that app's icon.
		if (!AppInstallChecker.isAppInstalled(VidmateApplication.getAppContext(), "com.whatsapp")) {
			return;
		}
		final ImageView shareView = shareButton;
		showShareIconOut(shareView, new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				showShareIconIn(shareView, null);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Sets the replacement icon and scales it from 0 to full size about its centre.
	 */
	private void showShareIconIn(ImageView view, Animation.AnimationListener listener) {
		view.setImageResource(R.drawable.home_icon_whatsapp);
		ScaleAnimation animationScale = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationScale.setDuration(500L);
		animationScale.setAnimationListener(listener);
		view.startAnimation(animationScale);
	}

	/**
	 * Sets the default share icon and scales it down to 0 about its centre.
	 */
	private void showShareIconOut(ImageView view, Animation.AnimationListener listener) {
		view.setImageResource(R.drawable.video_detail_share);
		ScaleAnimation animationScale = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animationScale.setDuration(500L);
		animationScale.setAnimationListener(listener);
		view.startAnimation(animationScale);
	}

	/**
	 * Hides both the input row and the view_input view.
	 */
	private void hideInputArea() {
		if (inputLayout != null) {
			inputLayout.setVisibility(View.GONE);
		}
		if (inputView != null) {
			inputView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the input row returns; view_input stays as it was.
	 */
	private void showInputArea() {
		if (inputLayout != null) {
			inputLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The like icon is replaced only for a video that is present and not liked; with an id-only
	 * launch, video is still null at this point.
	 */
	private void applyIconStyles() {
		if (likeCountText != null && video != null && !video.isLike()) {
			SettingIconLoader.load(likeCountText, R.drawable.video_like);
		}
		if (commentCountText != null) {
			SettingIconLoader.load(commentCountText, R.drawable.comment_icon_count);
		}
		if (watchLaterButton != null) {
			watchLaterButton.setImageResource(R.drawable.ytb_icon_watchlater);
		}
	}

	/**
	 * One dialog is reused: a showing dialog is dismissed and shown again with the new message.
	 */
	private void showLoadingDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void hideLoadingDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	private void registerDownloadListener() {
		DownloadManager.getInstance().addListener(downloadListener);
	}

	private void unregisterDownloadListener() {
		DownloadManager.getInstance().removeListener(downloadListener);
		downloadTaskId = -1;
	}

	/**
	 * Shows progress for the first task that matches the current video and then follows only that
	 * task id. "Analysing" shows 0.00, a finished task shows a check that hides after 3 s, and the
	 * rest show the percentage.
	 */
	private void updateDownloadProgress(VideoTask task) {
		if (task == null) {
			return;
		}
		// A task id of -1 takes any task for this video; after that, only tasks with the same id
		// update the display.
		if ((downloadTaskId == -1 || downloadTaskId == task.id) && task.videoItem.get("#id").equals(currentVideoId())) {
			downloadTaskId = task.id;
			PlayerLog.info(TAG, "task state " + task.getState() + " ;onTaskStateChange " + task.getDownLoadProgress());
			String progressText;
			if (task.mAnalyzeState == VideoTask.AnalyzeState.ANALYZING) {
				progressText = String.format("%.2f", Double.valueOf(0.0));
				downloadSucceedIcon.setVisibility(View.GONE);
			} else if (task.getState() == VideoTask.State.DONE) {
				downloadSucceedIcon.setVisibility(View.VISIBLE);
				progressText = "";
				UiThreadUtil.postDelayed(new Runnable() {
					@Override
					public void run() {
						downloadProgressLayout.setVisibility(View.GONE);
						// Hiding the finished progress also releases the lock, so a new download
						// of the video is followed again.
						downloadTaskId = -1;
					}
				}, 3000L);
			} else {
				downloadSucceedIcon.setVisibility(View.GONE);
				downloadProgressLayout.setVisibility(View.VISIBLE);
				double progress = task.getDownLoadProgress();
				// Once combining has started, beyond the audio download, 99.00 is shown; otherwise
				// the progress, so 42.5 becomes "42.50%".
				progressText = String.format("%.2f",
						Double.valueOf(task.mCombinState != VideoTask.CombinState.NONE
								&& task.mCombinState != VideoTask.CombinState.AUDIO_DOWNLOADING ? 99.0 : progress));
			}
			if (TextUtils.isEmpty(progressText)) {
				downloadProgressText.setText("");
			} else {
				downloadProgressText.setText(progressText + "%");
			}
		}
	}

	/**
	 * Shows the first stored task for the current video, or hides the progress when there is none.
	 */
	private void refreshDownloadState() {
		List<VideoTask> tasks = DownloadManager.getInstance().getTasks(currentVideoId());
		if (tasks != null && tasks.size() > 0) {
			updateDownloadProgress(tasks.get(0));
		} else {
			downloadProgressLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupStatusBar() {
		StatusBarUtils.setLightMode(this, true);
	}

	/**
	 * Binds the channel views in the header and routes their taps to onClick; the row starts
	 * hidden outside community mode or without a video.
	 */
	private void initChannelViews() {
		channelAvatar = (ImageView) headerView.findViewById(R.id.iv_channel);
		channelName = (TextView) headerView.findViewById(R.id.tv_channel_name);
		channelDesc = (TextView) headerView.findViewById(R.id.tv_channel_des);
		followButton = (TextView) headerView.findViewById(R.id.iv_follow);
		channelLayout = headerView.findViewById(R.id.rl_channel);
		vipIcon = headerView.findViewById(R.id.iv_vip_icon);
		channelLayout.setOnClickListener(this);
		channelAvatar.setOnClickListener(this);
		followButton.setOnClickListener(this);

		if (UserSession.isCommunityEnabled()) {
			channelLayout.setVisibility(View.VISIBLE);
		} else {
			channelLayout.setVisibility(View.GONE);
		}

		if (video == null) {
			channelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefers the analysed item's check type and falls back to the video's; it reads video.vItem,
	 * so both must be set.
	 */
	private String getPlayCheckType() {
		String checkType = video.vItem.get("#check_type");
		return TextUtils.isEmpty(checkType) ? video.getCheck_type() : checkType;
	}

	/**
	 * Shows the owner's row with avatar, name, follower count and follow state. It hides the row
	 * when there is no owner or the owner is a super user; any exception is caught and only
	 * printed.
	 */
	private void refreshChannelInfo() {
		try {
			if (channelLayout == null) {
				return;
			}
			if (video != null && video.getUserInfo() != null) {
				if (channelLayout != null) {
					channelLayout.setVisibility(View.VISIBLE);
				}
				if (video.getUserInfo().isVDMSuper()) {
					if (channelLayout != null) {
						channelLayout.setVisibility(View.GONE);
					}
				}
				if (video.getUserInfo().isRedUser()) {
					vipIcon.setBackgroundResource(R.drawable.icon_vip_red);
					vipIcon.setVisibility(View.VISIBLE);
				} else if (video.getUserInfo().isBuleUser()) {
					vipIcon.setBackgroundResource(R.drawable.icon_vip_blue);
					vipIcon.setVisibility(View.VISIBLE);
				} else {
					vipIcon.setVisibility(View.GONE);
				}

				ImageLoader.getInstance().getLoader().load(
						video.getUserInfo().getAvatar(),
						channelAvatar,
						DisplayOptions.withPlaceholder(R.drawable.img_head));
				channelName.setText(video.getUserInfo().getNickname());
				channelDesc.setText(ViewCountFormatter.format(video.getUserInfo().getFollowedUsersCount()) + " " + getResources().getString(R.string.detail_subscribers));
				refreshFollowButton();
			} else {
				if (channelLayout != null) {
					channelLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follow changes made elsewhere for this video's owner update the button here. Type 2 with a
	 * matching user id applies, and followType 101 means followed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(PostDetailEvent detailEvent) {
		// 同步贴子的follow状态
		if (detailEvent != null && 2 == detailEvent.type && video != null && video.getUserInfo() != null
				&& !TextUtils.isEmpty(video.getUserInfo().getId()) && video.getUserInfo().getId().equals(detailEvent.userId)) {
			video.getUserInfo().setFollow(detailEvent.followType == 101);
			refreshFollowButton();
		}
	}

	/**
	 * Opens a tapped recommendation by queuing it as next and calling playNext.
	 */
	private void openSimilarVideo(Video v) {
		if (v == null) {
			return;
		}
		videoQueue.enqueueNext(v);
		playNext();

		// This runs after playNext, so currentVideoId() already returns the opened video's id
		// here.
		Analytics.getInstance().track("video_link", "id", v.getId(), "referer", "similar", "from", "video_detail", "abtag", v.getAbtag(),
				"recent_id", video == null || TextUtils.isEmpty(currentVideoId()) ? videoId : currentVideoId(), "ex", v.getExtend(), "ed", v.getEd());
	}

	/**
	 * Following shows only the following icon; not following shows the follow text without an
	 * icon.
	 */
	private void refreshFollowButton() {
		if (video == null || video.getUserInfo() == null) {
			return;
		}
		if (video.getUserInfo().isFollow()) { // follow
			followButton.setText("");
			followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.detail_icon_following, 0, 0, 0);
		} else { //to follow
			followButton.setText(R.string.detail_follow);
			followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

		}
	}

	/**
	 * The id of the current video, or the intent id while no video is set.
	 */
	private String currentVideoId() {
		return video == null ? videoId : video.getId();
	}

	private String getCurrentAbTag() {
		return video == null ? "" : video.getAbtag();
	}

	private String getCurrentExtend() {
		return video == null ? "" : video.getExtend();
	}

	private String getCurrentEd() {
		return video == null ? "" : video.getEd();
	}

	/**
	 * Stores the up-next toggle state, which showUpNext reads at the next completion, and cancels
	 * any running countdown.
	 */
	public void onAutoPlayClickAction(View view) {
		stopCompleteCountdown();
		Boolean isChecked = ((ToggleButton) view).isChecked();
		AppPrefs.putBoolean("video_detail_auto_play_up_next", isChecked.booleanValue());
		AutoPlayStats.onToggle("video_detail", isChecked.booleanValue());
	}

	/**
	 * Only player states 1 to 4 save a position; other states leave no entry, so that video starts
	 * from the beginning next time.
	 */
	private void savePlayPosition() {
		// 保存播放位置【如果是完成播放，就不恢复】
		if (playerController != null) {
			int playerState = playerController.getPlayState();
			if (playerState > 0 && playerState < 5) {
				resumePositions.put(currentVideoId(), playerController.getCurrentPosition());
			}
		}

	}

	/**
	 * Consumes a saved position of 0 or more for the current video and starts playback there;
	 * returns whether it did.
	 */
	private boolean resumeFromSavedPosition() {
		if (resumePositions.containsKey(currentVideoId())) {
			int lastPosition = resumePositions.get(currentVideoId()).intValue();
			if (lastPosition > -1) {
				currentPosition = lastPosition;
				resumePositions.remove(currentVideoId());
				playVideo(false);
				return true;
			}
		}
		return false;
	}

	/**
	 * Gives the player area the computed player height and brings the back button back when it
	 * exists.
	 */
	private void restoreDefaultView() {
		PlayerLog.info(TAG, "restoreDefaultView");
		playerHeight = PlayerSizeUtil.getPlayerHeight(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, playerHeight);
		detailVideoView.setLayoutParams(params);

		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stretches the player area to fill the parent and hides the back button.
	 */
	private void enterFullScreenView() {
		PlayerLog.info(TAG, "enterFullScreenView");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		detailVideoView.setLayoutParams(params);

		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Only status videos report this click, as "go2detail" from "upnext".
	 */
	private void reportStatusClick() {
		if (isStatusVideo) {
			if (video != null) {
				Analytics.getInstance().track("status_click",
						"id", video.getId(),
						"action", "go2detail",
						"resource", video.getCheck_type(),
						"from", "upnext",
						"abtag", video.getAbtag(), "language", AppPrefs.getString("LanguageStatus"));
			}
		}
	}

	/**
	 * The methods from here down hand the fragmentation contract to fragmentDelegate.
	 */
	@Override
	public SupportActivityDelegate getSupportDelegate() {
		return fragmentDelegate;
	}

	@Override
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The delegate's post-create runs after the base activity's.
		fragmentDelegate.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The delegate sees touches first; a touch it consumes never reaches the normal dispatch.
		return fragmentDelegate.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressedSupport() {
		fragmentDelegate.onBackPressedSupport();
	}

	@Override
	public FragmentAnimator getFragmentAnimator() {
		return fragmentDelegate.getFragmentAnimator();
	}

	@Override
	public FragmentAnimator onCreateFragmentAnimator() {
		return fragmentDelegate.onCreateFragmentAnimator();
	}
}
