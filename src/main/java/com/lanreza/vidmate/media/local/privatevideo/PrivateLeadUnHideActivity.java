/*
 * Lists the videos held in the privacy space and moves the checked ones back out through the
 * privacy repository. Selection, the progress dialog and the task come from the choice-list base
 * class. The unhide button starts the task, runTask unhides each checked video and counts the
 * results, and onTaskComplete reports the counts. A media rescan starts on open and after each
 * export, and the list reloads only when the scan-finished broadcast arrives.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManager;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.data.manager.ScanManager;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.ChoiceListActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

import java.util.List;

public class PrivateLeadUnHideActivity extends ChoiceListActivity<PrivacyVideoInfo> {

	private ImageButton backButton;
	private TextView exportButton;
	private PrivacyVideoRepository privacyManager;
	private int totalCount = 0;
	private int successCount = 0;
	private int failCount = 0;

	@Override
	protected void applyWindowStyle() {
		super.applyWindowStyle();

		// Seeds dataList from the repository so the list has content before the first scan
		// finishes.
		dataList = ((PrivacyVideoRepository) MediaManager.getInstance().getPrivacyVideoRepository()).getVideoList();
	}

	/**
	 * Registers the scan receiver and starts a non-initial scan unless one is already running. It
	 * then clears the adapter's items, so old entries disappear until the finish broadcast
	 * refreshes the list.
	 */
	private void startScan(){
		ScanManager scanManager = (ScanManager) MediaManager.getInstance().getScanManager();
		registerReceiver(scanReceiver, scanManager.getIntentFilter());
		if (!scanManager.isScanning()) {
			scanManager.setInitialScan(false);
			scanManager.startScan();
		}
		if(adapter != null){
			adapter.onItemsCleared();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (scanReceiver != null) {
			unregisterReceiver(scanReceiver);
		}
	}

	@Override
	protected void initViews() {
		super.initViews();

		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.tv_select_all, this);
		setClickListener(R.id.tv_export, this);

		backButton = (ImageButton) findViewById(R.id.iv_back);
		backButton.setImageResource(R.drawable.btn_hback_selector);
		exportButton = (TextView) findViewById(R.id.tv_export);

		progressDialog.setMessage(getResources().getString(R.string.media_local_private_video_export_list_export_dialog_msg));

		privacyManager = (PrivacyVideoRepository) MediaManager.getInstance().getPrivacyVideoRepository();

		exportButton.setText("UNHIDE");

		startScan();
	}

	@Override
	protected ChoiceListViewAdapter createAdapter() {
		return new ExportAdapter(this, listView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.media_private_space_export_list;
	}

	@Override
	protected void onSelectionChanged() {
		if (exportButton == null) {
			return;
		}

		// The unhide button is enabled only while at least one item is checked.
		if (getCheckedCount() > 0) {
			exportButton.setEnabled(true);
		} else {
			exportButton.setEnabled(false);
		}
	}

	@Override
	protected void onTaskStart() {
		if (progressDialog == null){
			return;
		}
		progressDialog.show();
	}
	@Override
	protected boolean runTask() {
		return exportSelectedVideos();
	}

	@Override
	protected void onTaskComplete() {
		// The toast uses the counters set by exportSelectedVideos; with 3 videos checked and 1
		// failure, it reports 2 succeeded and 1 failed.
		showToast(getResources().getString(R.string.g_export) + " " + successCount + " " +
			getResources().getString(R.string.media_local_private_video_export_list_export_success_tips_end) + ", " +
			failCount + " " +
			getResources().getString(R.string.media_local_private_video_export_list_export_fail_tips));

		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Closes the screen once the list is empty; dataList changes only when the scan-finished
		// broadcast reloads it.
		if (dataList.size() == 0){
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.tv_select_all:
			toggleSelectAll();

			break;
		case R.id.tv_export:
			startAsyncTask();

			break;
		}
	}

	/**
	 * Returns false when there is no adapter, no repository or no checked item, and when anything
	 * throws. The counters are reset for each run, so the toast reflects only this batch. Each
	 * video's unhide result decides which counter grows, and a rescan follows to pick up the moved
	 * files.
	 */
	private boolean exportSelectedVideos() {
		if (adapter == null || privacyManager == null) {
			return false;
		}

		if (adapter.getCheckedItems() == null) {
			return false;
		}

		try {
			List<PrivacyVideoInfo> videos = adapter.getCheckedItems();

			if (videos.size() <= 0) {
				return false;
			}

			totalCount = videos.size();
			successCount = 0;
			failCount = 0;

			for (PrivacyVideoInfo video : videos) {
				if (privacyManager.unhide(video)) {
					successCount++;
				} else {
					failCount++;
				}
			}

			startScan();
		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the finish action reloads and redraws the list; the start and progress actions
			// are received and ignored.
			if (action.equals("com.lanreza.vidmate.action.RESPONSE_START_SCAN_PRIVACY_VIDEO")) {

			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_SCANNING_PRIVACY_VIDEO")) {

			} else if (action.equals("com.lanreza.vidmate.action.RESPONSE_FINISH_SCAN_PRIVACY_VIDEO")) {
				// 更新私密空间UI列表
				dataList = privacyManager.getVideoList();
				refreshList();
			}
		}
	};
}
