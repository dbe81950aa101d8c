/*
 * Lists the device's scanned local videos so the user can tick several and hand them to the
 * privacy repository's importVideo. The scanner's change listener posts message 1 to uiHandler,
 * which clears the checks and reloads the adapter. Scan broadcasts update the progress texts. Both
 * paths end in updateViewState, which picks the visible layouts from whether a scan is running and
 * whether the data store holds any videos. Selection lives only in the ListView's checked
 * positions. startImport snapshots the checked VideoInfo objects, imports them on an AsyncTask
 * while counting successes and failures, then toasts the totals and calls finishDelayed.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.data.video.ScanStatus;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.LoadingListAdapter;
import com.lanreza.vidmate.utils.AsyncTaskExecutor;
import com.lanreza.vidmate.utils.ScreenUtils;
import com.lanreza.vidmate.widgets.IndexListView;

import java.util.ArrayList;
import java.util.List;

public class PrivateVideoImportActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

	private MediaScanner scanManager = null;
	private ScanStatus scanController = null;
	private MediaDataStore videoStore = null;
    private PrivacyVideoRepository videoImporter = null;
	/**
	 * Called by the scanner when media changes; it only posts message 1 instead of touching views,
	 * so the reload happens on uiHandler's thread rather than on the listener's calling thread.
	 */
	private MediaChangeListener scanListener = new MediaChangeListener() {

		@Override
		public void onMediaChanged() {
			if (uiHandler == null) {
				return;
			}
			uiHandler.obtainMessage(1).sendToTarget();
		}
	};
	private SortSettings mediaSorter = null;
	private ImageButton backButton = null;
	private IndexListView videoListView = null;
	private LinearLayout scanningTipsLayout = null;
	private LinearLayout emptyTipsLayout = null;
	private RelativeLayout scanningHeaderLayout = null;
	private LinearLayout footerLayout = null;
	private ImageView refreshButton = null;
	private TextView importButton = null;
	private TextView selectAllButton = null;
	private ProgressBar loadingProgress = null;
	private ProgressBar scanningProgress = null;
	private ProgressBar indeterminateScanProgress = null;
	private String loadingTips = null;
	private TextView scanFolderText = null;
	private TextView scanPercentText = null;
	private TextView scanFolderHeaderText = null;
	private TextView scanPercentHeaderText = null;
	private PrivateVideoImportAdapter videoAdapter = null;
	/**
	 * Message 1 is the only code acted on; it leads to reloadAdapter, which drops all checks
	 * because positions may point at different videos after a reload.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				reloadAdapter();
			}
		}
	};
	/**
	 * Maps the three scan response actions to progress text: start shows the loading tips at 0%,
	 * scanning shows the path and percent from the extras, finish shows an empty folder at 100%;
	 * any other action is ignored.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.lanreza.vidmate.action.RESPONSE_START_SCAN_VIDEO")) {
				updateScanProgress(loadingTips, 0);
				updateViewState();
			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_SCANNING_VIDEO")) {
				updateScanProgress(intent.getExtras().getString("ScanningMediaFilePath"),
						intent.getExtras().getInt("ScanningMediaFilePercent"));
				updateViewState();
			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_FINISH_SCAN_VIDEO")) {
				updateScanProgress("", 100);
				updateViewState();
			}
		}
	};
	/**
	 * Built once in initViews and reused by every import: shown in onPreExecute and dismissed in
	 * onImportFinished. No cancel listener is attached, so dismissing it does not stop the task.
	 */
	private ProgressDialog importProgressDialog = null;
	/**
	 * The three counters are written by the background import and read, then zeroed, in
	 * onImportFinished; importSelectedVideos never zeroes them itself.
	 */
	private int totalSelectedCount = 0;
	private int importedCount = 0;
	private int failedCount = 0;
	private AsyncTask importTask = null;
	/**
	 * Snapshot of the checked videos, taken on the main thread in startImport so the worker never
	 * reads the ListView.
	 */
	private List<VideoInfo> pendingImportVideos = new ArrayList<VideoInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before any content view is set, so it comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void applyWindowStyle() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.media_private_video_import_list);

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.tv_import_video, this);
		setClickListener(R.id.tv_scan_video, this);
		setClickListener(R.id.tv_cancel_scan, this);
		setClickListener(R.id.tv_select_all, this);
		
		backButton = (ImageButton) findViewById(R.id.iv_back);
		// Name sorting; the same settings object is handed to the adapter below.
		mediaSorter = new SortSettings(this, null, MediaDataSorter.SortType.Name);
		refreshButton = (ImageView) findViewById(R.id.iv_refresh);
		loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
		scanningProgress = (ProgressBar) findViewById(R.id.pb_scanning);
		indeterminateScanProgress = (ProgressBar) findViewById(R.id.pb_scanning_indeterminate);
		scanFolderText = (TextView) findViewById(R.id.tv_scan_folder);
		scanPercentText = (TextView) findViewById(R.id.tv_scan_percent);
		scanFolderHeaderText = (TextView) findViewById(R.id.tv_scan_folder_header_tips);
		scanPercentHeaderText = (TextView) findViewById(R.id.tv_scan_percent_header_tips);
		scanningTipsLayout = (LinearLayout) findViewById(R.id.ll_scanning_tips);
		emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_empty_tips);
		scanningHeaderLayout = (RelativeLayout) findViewById(R.id.rl_scanning_header_tips);
		footerLayout = (LinearLayout) findViewById(R.id.ll_footer);
		importButton = (TextView) findViewById(R.id.tv_import_video);
		selectAllButton = (TextView) findViewById(R.id.tv_select_all);

		importProgressDialog = new ProgressDialog(this);
		importProgressDialog.setTitle(getResources().getString(skin.support.R.string.app_name));
		importProgressDialog.setMessage(getResources().getString(R.string.media_local_private_video_import_video_dialog_msg));
		importProgressDialog.setIndeterminate(false);
		importProgressDialog.setCancelable(true);
		importProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		videoListView = (IndexListView) findViewById(R.id.lv_private_video);
		// Load callbacks swap the list for the sorting tips while data loads, show the load
		// percent, and restore the list when loading ends.
		videoAdapter = new PrivateVideoImportAdapter(this, videoListView, null, mediaSorter, null, new LoadingListAdapter.LoadStateListener() {
			
			@Override
			public void onLoadProgress(int percent) {
				scanPercentText.setText(percent + "%");
			}
			
			@Override
			public void onLoadFinish() {
				updateViewState();
				scanningTipsLayout.setVisibility(View.GONE);
				videoListView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadStart() {
				updateViewState();
				scanFolderText.setText(R.string.dlg_sorting_video_files);
				scanningTipsLayout.setVisibility(View.VISIBLE);
				videoListView.setVisibility(View.GONE);
			}
		});
		videoListView.setAdapter(videoAdapter);
		videoListView.setFastScrollEnabled(true);
		videoListView.setScrollerPaddingRight(0);
        // Multiple choice mode makes the ListView itself track checked positions; every selection
        // helper below reads and writes that state by adapter position.
        videoListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		videoListView.setOnItemClickListener(this);
		videoAdapter.loadData();

		scanManager = (MediaScanner) MediaManager.getInstance().getScanner();
		scanController = (ScanStatus) MediaManager.getInstance().getScanController();
		videoStore = (MediaDataStore) MediaManager.getInstance().getDataStore();
        // Fully qualified because the repository comes from the MediaManager in the data.manager
        // package, not the imported data.video one.
        videoImporter = (PrivacyVideoRepository) com.lanreza.vidmate.media.local.common.data.manager.MediaManager.getInstance().getPrivacyVideoRepository();
		// Paired with removeListener in onDestroy.
		scanManager.addListener(scanListener);
		// Must be set before the receiver is registered, since the start-scan broadcast and null
		// folder paths fall back to this text.
		loadingTips = getString(R.string.media_local_video_loading_tips);
		registerReceiver(scanReceiver, scanController.getIntentFilter());
		showFilterTipsDialog();
		
		// A scan starts automatically only on the first scan, and only if none is already running.
		if (scanController.isFirstScan() && scanController.isScanning() == false) {
			MediaManager.getInstance().getScanController().startScan();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
        // A scan may have started or ended while the screen was paused, so the layout is
        // recomputed.
        updateViewState();
	}

	@Override
	protected void afterInit() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Stops any scan when the screen is destroyed, including one started outside this screen.
		MediaManager.getInstance().getScanController().stopScan();

		if (scanManager != null) {
			scanManager.removeListener(scanListener);
		}
		// The receiver is a field initializer and never null, so it is always unregistered; it was
		// registered in initViews.
		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
			case R.id.iv_refresh:
				refreshScan();
				Analytics.getInstance().track("local_video_scan");
				break;
			case R.id.tv_cancel_scan:
				MediaManager.getInstance().getScanController().stopScan();
				break;
			case R.id.tv_select_all:
				toggleSelectAll();
				break;
			case R.id.tv_scan_video:
				refreshScan();
				Analytics.getInstance().track("local_video_scan");
				break;
            case R.id.tv_import_video:
                // Blocks a second import while one runs; a task that is still PENDING does not
                // count as running, see isImporting.
                if (isImporting()) {
                    showShortToast(R.string.media_local_private_video_import_video_dialog_msg);
                } else {
                    startImport();
                }
                break;
			default:
				break;
		}
	}

	/**
	 * In multiple choice mode the ListView has already toggled the row's check; this only redraws
	 * rows and refreshes the import button and the count.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (videoAdapter == null) {
			return;
		}
		videoAdapter.notifyDataSetChanged();
        updateViewState();
	}
	
	/**
	 * Shown only when tips are not globally disabled, the adapter reports filtered videos, and the
	 * preference flag is false. OK stores the checkbox state, so leaving it unticked shows the
	 * dialog again next time; dismissing without OK stores nothing. Exceptions are printed and
	 * swallowed.
	 */
	private void showFilterTipsDialog() {
		if (videoAdapter == null) {
			return;
		}
		try {
			if (ScreenUtils.isTipsDisabled() == true) {
				return;
			}
			if (videoAdapter.hasFilteredVideos() == false) {
				return;
			}
            boolean showed = AppPrefs.getBoolean("private_video_filter_tips", false);
			if (showed == true) {
				return;
			}
			View checkbox = View.inflate(this, R.layout.dialog_message_checkbox, null);
			TextView titleText = (TextView) checkbox.findViewById(R.id.tv_title);
			titleText.setText(R.string.media_local_private_video_filter_tips_dialog_msg);
			final CheckBox optionCheckbox = (CheckBox) checkbox.findViewById(R.id.cb_option);
			optionCheckbox.setText(R.string.media_local_private_video_filter_tips_dialog_option_text);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.media_local_private_video_filter_tips_dialog_title));
			builder.setView(checkbox);
			builder.setCancelable(true);
			builder.setPositiveButton(getString(R.string.g_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppPrefs.putBoolean("private_video_filter_tips",
							optionCheckbox.isChecked());
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void refreshScan() {
		if (scanManager == null || scanController == null) {
			return;
		}

		// When the scan has not started yet, the layout is left as is and later scan broadcasts
		// update it.
		scanManager.rescan();
		if (scanController.isScanning() == true) {
            updateViewState();
		}
	}

	protected void toggleSelectAll() {
		if (isAllSelected() == true) {
			deselectAll();
		} else {
			selectAll();
		}
	}

	protected void selectAll() {
		setAllChecked(true);
	}

	protected void deselectAll() {
		setAllChecked(false);
	}
	
	/**
	 * Sets every adapter position, then redraws and refreshes the button label and count.
	 */
	private void setAllChecked(boolean checked) {
		if (videoListView == null || videoAdapter == null) {
			return ;
		}
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			videoListView.setItemChecked(i, checked);
		}

		videoAdapter.notifyDataSetChanged();
        updateSelectionUi();
	}

	/**
	 * With zero items the loop never runs and this returns true, so an empty list shows the
	 * unselect-all label with a count of 0.
	 */
	protected boolean isAllSelected() {
		if (videoListView == null || videoAdapter == null) {
			return false;
		}
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			if (!videoListView.isItemChecked(i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts by walking every position, so the cost grows with the list length.
	 */
	protected int getCheckedCount() {
		if (videoListView == null || videoAdapter == null) {
			return 0;
		}
		int count = 0;
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			if (videoListView.isItemChecked(i)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Returns early without touching the counters when a view is missing, which is why
	 * onImportFinished zeroes them itself first.
	 */
	private void resetImportCounters() {
		if (videoListView == null || videoAdapter == null) {
			return ;
		}
		totalSelectedCount = 0;
		importedCount = 0;
		failedCount = 0;
		videoListView.clearChoices();
		videoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Scanning with stored videos shows the list, footer and header progress. Scanning with none
	 * shows the full-screen tips, with the indeterminate bar on the first scan and the percent bar
	 * otherwise. When idle, it shows the list and footer, or the empty tips if there are no
	 * videos. The refresh icon is swapped for a spinner while scanning.
	 */
	private synchronized void updateViewState() {
		if (scanController == null) {
			return ;
		}
		
		if (scanningTipsLayout == null || videoListView == null 
				|| footerLayout == null || emptyTipsLayout == null
				|| scanningHeaderLayout == null || scanningProgress == null
				|| indeterminateScanProgress == null
				|| refreshButton == null || loadingProgress == null) {
			return ;
		}
				
		// Decides from the store's total video count, not from the adapter's visible rows.
		if (scanController.isScanning()) {
            if (videoStore.getVideoCount() > 0) {
                scanningTipsLayout.setVisibility(View.GONE);
                videoListView.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
                emptyTipsLayout.setVisibility(View.GONE);
                scanningHeaderLayout.setVisibility(View.VISIBLE);
            } else {
                if (scanController.isFirstScan()) {
                    scanningProgress.setVisibility(View.GONE);
                    indeterminateScanProgress.setVisibility(View.VISIBLE);
                } else {
                    scanningProgress.setVisibility(View.VISIBLE);
                    indeterminateScanProgress.setVisibility(View.GONE);
                }
                scanningTipsLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
                emptyTipsLayout.setVisibility(View.GONE);
                scanningHeaderLayout.setVisibility(View.GONE);
            }
		} else {
            if (videoStore.getVideoCount() > 0) {
                emptyTipsLayout.setVisibility(View.GONE);
                videoListView.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.VISIBLE);
            } else {
                emptyTipsLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
                footerLayout.setVisibility(View.GONE);
            }
            scanningTipsLayout.setVisibility(View.GONE);
            scanningHeaderLayout.setVisibility(View.GONE);
		}
		
        if (scanController.isScanning()) {
            refreshButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            refreshButton.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }

        updateSelectionUi();
	}

	private void updateScanProgress(String folder, int percent) {
		if (scanFolderText == null || scanPercentText == null
				|| scanFolderHeaderText == null || scanPercentHeaderText == null
				|| scanningProgress == null) {
			return ;
		}
		// A null folder falls back to the loading tips; the finish broadcast passes "", which
		// clears the text instead.
		scanFolderText.setText(folder == null ? loadingTips : folder);
		scanPercentText.setText(percent + "%");
		scanFolderHeaderText.setText(folder == null ? loadingTips : folder);
		scanPercentHeaderText.setText(percent + "%");
		// Percent is 0 at start and 100 at finish, as sent by the receiver.
		scanningProgress.setProgress(percent);
	}
	
	private void reloadAdapter() {
		if (videoAdapter == null) {
			return ;
		}
		if (videoListView != null) {
			videoListView.clearChoices();
		}
		videoAdapter.loadData();
		updateViewState();
	}
	
	/**
	 * Example: with 3 of 5 rows checked the import button is enabled and the label is the
	 * select-all string plus " (3)"; with all 5 checked it becomes the unselect-all string plus "
	 * (5)".
	 */
	private void updateSelectionUi() {
		if (importButton == null || selectAllButton == null) {
			return ;
		}
		
		int checkedCount = getCheckedCount();
        if (checkedCount > 0) {
            importButton.setEnabled(true);
        } else {
            importButton.setEnabled(false);
        }

        if (isAllSelected() == true) {
            selectAllButton.setText(getResources().getString(R.string.g_unselect_all) + " (" + checkedCount + ")");
        } else {
            selectAllButton.setText(getResources().getString(R.string.g_select_all) + " (" + checkedCount + ")");
        }
	}

	/**
	 * Any running import is cancelled first. The checked videos are copied here, on the main
	 * thread, before the task starts.
	 */
	private void startImport() {
		cancelImport();
		importTask = null;
		pendingImportVideos = collectCheckedVideos();
		importTask = new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				if (importProgressDialog == null) {
					return ;
				}
				importProgressDialog.show();
			}
			
			@Override
			protected Boolean doInBackground(Void... params) {
				return importSelectedVideos();
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				onImportFinished();
			}
			
		};
		AsyncTaskExecutor<Void, Void, Boolean> executor = new AsyncTaskExecutor<Void, Void, Boolean>();
		executor.execute(importTask, true);
	}

	private List<VideoInfo> collectCheckedVideos() {
		List<VideoInfo> videoList = new ArrayList<VideoInfo>();
		if (videoAdapter == null || videoListView == null) {
			return videoList;
		}
		for (int i = 0; i < videoAdapter.getCount(); i++) {
			if (videoListView.isItemChecked(i) == true) {
				VideoInfo video = videoAdapter.getVideoInfo(i);
				if (video != null) {
					videoList.add(video);
				}
			}
		}
		return videoList;
	}
	
	/**
	 * Runs on the worker thread. If importVideo throws partway, the counts so far stand and
	 * onPostExecute ignores the result. Example: 4 selected, 2 succeed, the third throws: the
	 * toast reports 2 imported and 0 failed.
	 */
	private boolean importSelectedVideos() {
        if (videoAdapter == null || videoListView == null || videoImporter == null) {
            return false;
        }
        try {
            // Copies the list so the loop does not depend on the field, which startImport can
            // replace.
            List<VideoInfo> videoList = new ArrayList<VideoInfo>(pendingImportVideos);
            totalSelectedCount = videoList.size();
            for (int i = 0; i < videoList.size(); i++) {
                VideoInfo video = videoList.get(i);
                boolean result = videoImporter.importVideo(video);
                if (result == true) {
                    importedCount++;
                } else {
                    failedCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	/**
	 * Only the RUNNING status counts; PENDING and FINISHED tasks return false.
	 */
	public boolean isImporting() {
        if (importTask == null) {
            return false;
        }
        if (importTask.getStatus() == AsyncTask.Status.RUNNING) {
            return true;
        }
        return false;
    }

    /**
     * True only when a running, not yet cancelled task accepts cancel; true here also requests
     * interruption of the worker thread.
     */
    public boolean cancelImport() {
        if (importTask == null) {
            return false;
        }
        if (isImporting() == false) {
            return false;
        }
        if (importTask.isCancelled() == true) {
            return false;
        }
        return importTask.cancel(true);
    }

	/**
	 * The toast reads: import string, imported count, success text, a comma, failed count, fail
	 * text. Counters are zeroed here as well as in resetImportCounters, which may return early.
	 * The dialog is dismissed before finishDelayed.
	 */
	private void onImportFinished() {
		if (importProgressDialog == null) {
			return ;
		}
		try {
			showToast(getResources().getString(R.string.g_import) + " "
					+ importedCount + " "
					+ getResources().getString(R.string.media_local_private_video_import_success_tips_end) + ", "
					+ failedCount + " "
					+ getResources().getString(R.string.media_local_private_video_import_fail_tips));
			
			totalSelectedCount = 0;
			importedCount = 0;
			failedCount = 0;
			resetImportCounters();

			if (importProgressDialog.isShowing()) {
				importProgressDialog.dismiss();
			}
			finishDelayed();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
