/*
 * Shows the private-video list, keeps it in step with the privacy-video scan, and runs sort, play,
 * import, export, delete, rename and share actions on its items. MediaManager supplies the
 * ScanController, ScanManager and PrivacyVideoRepository in initViews. Scan broadcasts feed
 * showScanProgress and updateViews, and media-change callbacks are posted through uiHandler to
 * refreshList, which reloads the adapter. A per-item action works in two steps: onItemSelected
 * stores selectedVideo, then the more-menu acts on it and clears it. updateViews and
 * showScanProgress do nothing until initViews has looked up every view they touch.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.download.RenameTask;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManager;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.data.manager.ScanController;
import com.lanreza.vidmate.media.local.common.data.manager.ScanManager;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.sorter.MediaDataSorter.SortType;
import com.lanreza.vidmate.media.local.common.sorter.SortSettings;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.LoadingListAdapter.LoadStateListener;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter.ItemSelectListener;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.utils.ActivityGuard;
import com.lanreza.vidmate.widgets.ActionMenu;
import com.lanreza.vidmate.widgets.ActionMenu.ActionMenuListener;
import com.lanreza.vidmate.widgets.IndexListView;
import com.lanreza.vidmate.widgets.dialog.RenameDialog;

import java.util.ArrayList;
import java.util.List;

public class PrivateVideoActivity extends BaseFragmentActivity implements
        AdapterView.OnItemClickListener, ItemSelectListener {
    // 返回按钮
    private ImageButton backButton;
    // 刷新按钮
    private ImageView refreshButton;
    // 加载中进度标识
    private ProgressBar loadingProgress;
    // 更多按钮
    private ImageView moreButton;
    // 扫描进度条
    private ProgressBar scanProgress;
    // 扫描过程中，忽略扫描进度
    private ProgressBar scanIndeterminateProgress;
    // 扫描过程提示信息
    private TextView scanFolderText;
    // 扫描进度
    private TextView scanPercentText;
    // 扫描过程提示信息
    private TextView scanFolderHeaderText;
    // 扫描进度
    private TextView scanPercentHeaderText;
    // 扫描提示
    private LinearLayout scanningTipsLayout;
    // 视频为空时提示
    private LinearLayout emptyTipsLayout;
    // 扫描时的标题布局
    private RelativeLayout scanningHeaderLayout;
    // 视频列表
    private IndexListView videoListView;
    // 视频列表页适配器
    private PrivateVideoAdapter videoAdapter;
    // 当前操作的视频
    private PrivacyVideoInfo selectedVideo;
    // 扫描控制器
    private ScanController scanController;
    // 扫描状态
    private ScanManager scanStatus;
    // 仓库管理类
    private PrivacyVideoRepository privacyRepository;

    /**
     * Invoked by scanController once initViews has registered it. It does no UI work itself; it
     * hands the change to uiHandler so that refreshList runs on the handler's looper.
     */
    private MediaChangeListener scanListener = new MediaChangeListener() {

        @Override
        public void onMediaChanged() {
            if (uiHandler == null) {
                return;
            }

            // Message code 1 is the only code handleMessage acts on, and it maps to refreshList.
            uiHandler.obtainMessage(1).sendToTarget();
        }
    };

    /**
     * 更新UI操作
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any other msg.what is ignored.
            switch (msg.what) {
            case 1:
                refreshList();
                break;
            }
        }
    };

    //加载提示
    private String loadingTips;
    /**
     * 扫描广播消息接收器
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        // The three action strings must match the ones in scanStatus.getScanIntentFilter(),
        // because that filter decides which broadcasts reach this receiver. Each branch first sets
        // the progress text and then re-runs updateViews so the layout follows the new isScanning
        // state.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // 开始扫描
            if (action.equals("com.lanreza.vidmate.action.RESPONSE_START_SCAN_PRIVACY_VIDEO")) {
                // A new scan shows the generic loading tip at 0%.
                showScanProgress(loadingTips, 0);
                updateViews();

                // 正在扫描
            } else if (action.equals("com.lanreza.vidmate.action.RESPONSE_SCANNING_PRIVACY_VIDEO")) {
                // The path and percent come from the broadcast extras; a missing path string falls
                // back to loadingTips inside showScanProgress.
                showScanProgress(intent.getExtras().getString(
                        "ScanningMediaFilePath"), intent.getExtras()
                        .getInt("ScanningMediaFilePercent"));
                updateViews();

                // 扫描完成
            } else if (action.equals("com.lanreza.vidmate.action.RESPONSE_FINISH_SCAN_PRIVACY_VIDEO")) {
                // The finish action passes an empty path rather than null, so the label is
                // replaced instead of falling back to loadingTips, and the bar is set to 100.
                showScanProgress("", 100);
                updateViews();
            }
        }
    };
    // 普通排序选项
    private final int[] sortIcons = {R.drawable.icon_list_sort_by_name,
            R.drawable.icon_list_sort_by_date, R.drawable.icon_list_sort_by_size,
            R.drawable.icon_list_sort_by_type};
    /**
     * sortTitles is parallel to sortIcons, so position n in the menu shows icon n with title n.
     * The order name, date, size, type is the index order that getSortTypeIndex returns.
     */
    private final int[] sortTitles = {R.string.media_local_more_option_item_sort_by_name,
            R.string.media_local_more_option_item_sort_by_date,
            R.string.media_local_more_option_item_sort_by_size,
            R.string.media_local_more_option_item_sort_by_type};
    // 排序菜单
    private ActionMenu sortMenu;
    // 排序类型
    private SortSettings sortSettings;
    private ActionMenuListener sortMenuListener = new ActionMenuListener() {
        @Override
        public void onMenuItemSelected(final int position) {
            // Ignores positions past the last title, e.g. position 4 when there are four titles.
            if (position > sortTitles.length - 1) {
                return;
            }

            // Switching on the resource id rather than on the position keeps each entry tied to
            // its sort type even if the arrays are reordered together.
            switch (sortTitles[position]) {
            case R.string.media_local_more_option_item_sort_by_type:
                sortBy(SortType.Type, true);
                Analytics.getInstance().trackEvent("local_privacy_video_sort","type","type");
                break;

            case R.string.media_local_more_option_item_sort_by_name:
                sortBy(SortType.Name, true);
                Analytics.getInstance().trackEvent("local_privacy_video_sort","type","name");
                break;

            case R.string.media_local_more_option_item_sort_by_date:
                // Date and size sort with ascending set to false, while name and type sort with it
                // set to true.
                sortBy(SortType.Date, false);
                Analytics.getInstance().trackEvent("local_privacy_video_sort","type","date");
                break;

            case R.string.media_local_more_option_item_sort_by_size:
                sortBy(SortType.Size, false);
                Analytics.getInstance().trackEvent("local_privacy_video_sort","type","size");
                break;

            }
        }
    };
    // 更多菜单
    private ActionMenu moreMenu;
    /**
     * moreIcons and moreTitles are parallel arrays: index 0 is export, 1 delete, 2 rename, 3
     * share.
     */
    private final int[] moreIcons = {R.drawable.btn_export_file, R.drawable.icon_menu_delete,
            R.drawable.ic_more_rename, R.drawable.ic_share};
    private final int[] moreTitles = {R.string.g_export, R.string.g_delete,
            R.string.g_rename, R.string.share};
    private ActionMenuListener moreMenuListener = new ActionMenuListener() {
        @Override
        public void onMenuItemSelected(final int position) {
            if (position > moreTitles.length - 1) {
                return;
            }

            // Every action needs the video stored by onItemSelected; without one, the selection is
            // ignored.
            if (selectedVideo == null) {
                return;
            }

            switch (moreTitles[position]) {
            case R.string.g_export:
                exportVideo();
                break;

            case R.string.g_delete:
                deleteSelected();
                break;

            case R.string.g_rename:
                renameVideo();
                break;

            case R.string.share:
                if (selectedVideo != null) {
                    ShareDialog shareDialog = new ShareDialog(PrivateVideoActivity.this,ShareType.file.toString(), selectedVideo.getMediaPath());
                    shareDialog.setShareTitle(selectedVideo.getFileName());
                    shareDialog.showFrom("private_video");
                    // Share clears the selection right away, as export and delete do inside their
                    // own methods.
                    selectedVideo = null;
                }

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, including the one
        // set in initViews.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.media_private_video);

        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.iv_add, this);
        setClickListener(R.id.iv_export, this);
        setClickListener(R.id.iv_refresh, this);
        setClickListener(R.id.iv_more, this);
        setClickListener(R.id.tv_import_video, this);
        setClickListener(R.id.tv_cancel_scan, this);

        refreshButton = (ImageView) findViewById(R.id.iv_refresh);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_loading);
        moreButton = (ImageView) findViewById(R.id.iv_more);
        scanProgress = (ProgressBar) findViewById(R.id.pb_scanning);
        scanIndeterminateProgress = (ProgressBar) findViewById(R.id.pb_scanning_indeterminate);
        scanFolderText = (TextView) findViewById(R.id.tv_scan_folder);
        scanPercentText = (TextView) findViewById(R.id.tv_scan_percent);
        scanFolderHeaderText = (TextView) findViewById(R.id.tv_scan_folder_header_tips);
        scanPercentHeaderText = (TextView) findViewById(R.id.tv_scan_percent_header_tips);
        scanningTipsLayout = (LinearLayout) findViewById(R.id.ll_scanning_tips);
        emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_empty_tips);
        scanningHeaderLayout = (RelativeLayout) findViewById(R.id.rl_scanning_header_tips);
        backButton = (ImageButton) findViewById(R.id.iv_back);
        // sortSettings is keyed by "gPrivateVideoSortType" and defaults to name order. It must
        // exist before the adapter is built, because the adapter receives it.
        sortSettings = new SortSettings(PrivateVideoActivity.this,
                "gPrivateVideoSortType", SortType.Name);
        //创建排序弹框
        sortMenu = new ActionMenu(this, sortIcons, sortTitles, true);
        sortMenu.setListener(sortMenuListener);
        //创建更多菜单弹框
        moreMenu = new ActionMenu(this, moreIcons, moreTitles, false);
        moreMenu.setListener(moreMenuListener);
        //视频列表
        videoListView = (IndexListView) findViewById(R.id.lv_private_video);
        // The adapter receives this activity as its ItemSelectListener, which is how
        // onItemSelected gets positions.
        videoAdapter = new PrivateVideoAdapter(PrivateVideoActivity.this,
                videoListView, PrivateVideoActivity.this, sortSettings, moreMenu, new LoadStateListener() {

                    @Override
                    public void onLoadStart() {
                        // updateViews runs first, and the lines after it override its layout, so
                        // the sorting tip shows and the list stays hidden whatever the scan state
                        // is.
                        updateViews();
                        scanFolderText.setText(R.string.sorting_private_video_files);
                        scanningTipsLayout.setVisibility(View.VISIBLE);
                        videoListView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadProgress(int percent) {
                        scanPercentText.setText(percent + "%");
                    }

                    @Override
                    public void onLoadFinish() {
                        // updateViews runs before the list is forced visible, so the list is
                        // always shown once loading ends.
                        updateViews();
                        scanningTipsLayout.setVisibility(View.GONE);
                        videoListView.setVisibility(View.VISIBLE);
                    }
                });
        videoListView.setAdapter(videoAdapter);
        videoListView.setFastScrollEnabled(true);
        videoListView.setScrollerPaddingRight(0);
        videoListView.setOnItemClickListener(this);
        videoAdapter.refreshItems();

        // The casts assume MediaManager returns these concrete classes; a different implementation
        // would throw ClassCastException here.
        scanController = (ScanController) MediaManager.getInstance().getScanController();
        scanStatus = (ScanManager) MediaManager.getInstance().getScanManager();
        privacyRepository = (PrivacyVideoRepository) MediaManager.getInstance().getPrivacyVideoRepository();
        scanController.addListener(scanListener);
        loadingTips = getString(R.string.media_local_private_video_loading_tips);
        // 监听扫描状态的改变
        registerReceiver(scanReceiver, scanStatus.getScanIntentFilter());

        // The first scan starts from this screen, unless one runs.
        if (scanStatus.isInitialScan() && !scanStatus.isScanning()) {
            scanStatus.setInitialScan(false);
            startScan();
        }
    }

    @Override
    protected void applyWindowStyle() {
        // NOTE: DO NOTHING
    }

    @Override
    protected void afterInit() {
        // NOTE: DO NOTHING
    }

    @Override
    public void onResume() {
        super.onResume();
        updateViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen stops any scan that is still running, whether it started here or
        // elsewhere.
        MediaManager.getInstance().getScanManager().stopScan();

        if (scanController != null) {
            scanController.removeListener(scanListener);
        }

        if (scanReceiver != null) {
            unregisterReceiver(scanReceiver);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            // 返回
            finish();
            break;

        case R.id.iv_export:
            exportSelected();
            break;

        case R.id.iv_more:
            if (sortMenu == null) {
                return;
            }
            // Marks the current sort entry before showing the menu, e.g. date order checks index
            // 1.
            sortMenu.setCheckedIndex(getSortTypeIndex());
            sortMenu.show(moreButton);
            break;

        case R.id.iv_refresh:
            // The refresh button starts a scan and records an analytics event.
            startScan();
            Analytics.getInstance().trackEvent("local_privacy_video_scan");
            break;
        case R.id.iv_add:
            importVideo();
            break;
        case R.id.tv_import_video:
            importVideo();
            break;
        //取消扫描
        case R.id.tv_cancel_scan:
            // Cancelling only stops the scan; the finish broadcast, if one is sent, takes care of
            // the layout.
            MediaManager.getInstance().getScanManager().stopScan();
            break;
        default:
            break;
        }
    }

    /**
     * Maps the stored sort type back to its menu position, in the same order as sortTitles: name
     * 0, date 1, size 2, type 3. Returns 0 when sortSettings has not been created.
     */
    public int getSortTypeIndex() {
        int index = 0;

        if (sortSettings == null) {
            return index;
        }

        switch (sortSettings.getSortType()) {
        case Type:
            // 类型
            index = 3;
            break;

        case Size:
            // 大小
            index = 2;
            break;

        case Name:
            // 名称
            index = 0;
            break;

        case Date:
            // 时间
            index = 1;
            break;
        }

        return index;
    }

    /**
     * 选择视频导入
     */
    private void importVideo() {
        startActivity(new Intent(this, PrivateVideoImportActivity.class));
    }

    /**
     * 选择视频导出
     */
    private synchronized void exportSelected() {
        if (videoAdapter == null) {
            return;
        }
        // The selected videos are copied into a new list before being wrapped in the serializable
        // holder for the intent.
        List<PrivacyVideoInfo> items = new ArrayList<>();
        items.addAll(videoAdapter.getSelectedVideos());
        ChoiceListViewAdapter.ChoiceDataListInfo<PrivacyVideoInfo> dataListInfo = new ChoiceListViewAdapter.ChoiceDataListInfo<PrivacyVideoInfo>();
        dataListInfo.setChoiceDataList(items);
        Bundle bundle = new Bundle();
        // PrivateVideoExportActivity receives the list under "ChoiceDataList", together with the
        // "MultiChoiceMode" flag.
        bundle.putBoolean("MultiChoiceMode", true);
        bundle.putSerializable("ChoiceDataList", dataListInfo);
        Intent intent = new Intent(this, PrivateVideoExportActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view,
            final int position, final long id) {
        if (videoAdapter == null) {
            return;
        }

        // Does nothing when ActivityGuard.isBlocked reports true for this activity.
        if (ActivityGuard.isBlocked(this)) {
            return;
        }
        // 视频播放
        MediaPlayLauncher.launch(this, videoAdapter.getVideo(position));
        Analytics.getInstance().trackEvent("local_privacy_video_item");
    }

    /**
     * Stores the type and direction in the shared sortSettings and then reloads the list. A null
     * type or missing settings leaves everything unchanged.
     */
    public void sortBy(final SortType sortType, final boolean ascending) {
        if (sortSettings == null || sortType == null) {
            return;
        }

        sortSettings.setSortType(sortType);
        sortSettings.setAscending(ascending);
        refreshList();
    }

    /**
     * 开始扫描
     */
    private void startScan() {
        if (scanController == null || scanStatus == null) {
            return;
        }
        // When the scan is not yet reported as running, the start broadcast updates the views
        // later instead.
        scanController.startScan();

        // The views update here only when the scan already reports running right after the start
        // call.
        if (scanStatus.isScanning()) {
            updateViews();
        }
    }

    /**
     * 根据新的扫描信息更新列表
     */
    private void refreshList() {
        if (videoAdapter == null) {
            return;
        }

        // Reloads the adapter items and then recomputes visibility, since the video count may have
        // changed.
        videoAdapter.refreshItems();
        updateViews();
    }

    /**
     * 在界面显示扫描状态
     */
    private synchronized void updateViews() {
        // Returns early when called before initViews has set the managers or the views, e.g. from
        // a broadcast that arrives early.
        if (scanStatus == null || privacyRepository == null) {
            return;
        }

        if (scanningTipsLayout == null || videoListView == null
                || emptyTipsLayout == null || scanningHeaderLayout == null
                || scanProgress == null || scanIndeterminateProgress == null
                || refreshButton == null || loadingProgress == null) {
            return;
        }

        // Layout rules: while scanning with videos present, the list shows with the header tips.
        // With no videos, the scanning tips show instead, with a spinner on the first scan and the
        // percentage bar otherwise.
        if (scanStatus.isScanning()) {
            if (privacyRepository.getVideoCount() > 0) {
                scanningTipsLayout.setVisibility(View.GONE);
                videoListView.setVisibility(View.VISIBLE);
                emptyTipsLayout.setVisibility(View.GONE);
                scanningHeaderLayout.setVisibility(View.VISIBLE);

            } else {
                // With no videos yet, the initial scan shows the indeterminate spinner because it
                // has no reliable percentage; later scans show the determinate bar.
                if (scanStatus.isInitialScan()) {
                    scanProgress.setVisibility(View.GONE);
                    scanIndeterminateProgress.setVisibility(View.VISIBLE);

                } else {
                    scanProgress.setVisibility(View.VISIBLE);
                    scanIndeterminateProgress.setVisibility(View.GONE);
                }

                scanningTipsLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
                emptyTipsLayout.setVisibility(View.GONE);
                scanningHeaderLayout.setVisibility(View.GONE);
            }

        } else {
            // When no scan runs, the list or the empty tip shows depending on the
            // video count, and both scanning layouts are hidden.
            if (privacyRepository.getVideoCount() > 0) {
                emptyTipsLayout.setVisibility(View.GONE);
                videoListView.setVisibility(View.VISIBLE);

            } else {
                emptyTipsLayout.setVisibility(View.VISIBLE);
                videoListView.setVisibility(View.GONE);
            }

            scanningTipsLayout.setVisibility(View.GONE);
            scanningHeaderLayout.setVisibility(View.GONE);
        }

        // The refresh button and the loading spinner are never visible together; which one shows
        // follows isScanning.
        if (scanStatus.isScanning()) {
            refreshButton.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);

        } else {
            refreshButton.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
        }
    }

    /**
     * 更新扫描界面状态
     *
     * @param filePath 扫描路径
     * @param percent  扫描进度
     */
    private void showScanProgress(final String filePath, final int percent) {
        if (scanFolderText == null || scanPercentText == null || scanFolderHeaderText == null || scanPercentHeaderText == null || scanProgress == null) {
            return;
        }
        // A null path falls back to the loading tip; the body text and the header tips always show
        // the same path and percent.
        String path = filePath == null ? loadingTips : filePath;
        scanFolderText.setText(path);
        scanPercentText.setText(percent + "%");
        scanFolderHeaderText.setText(path);
        scanPercentHeaderText.setText(percent + "%");
        // Only the body has a determinate bar; the header shows text alone.
        scanProgress.setProgress(percent);
    }

    @Override
    public void onItemSelected(final int position) {
        if (videoAdapter == null) {
            return;
        }

        // Stores the video that the next more-menu action will act on, replacing any earlier
        // selection.
        selectedVideo = videoAdapter.getVideo(position);
    }

    /**
     * 删除视频
     */
    private void deleteSelected() {
        if (privacyRepository == null || selectedVideo == null) {
            return;
        }

        // The toast reports whether the repository delete returned true; the list itself changes
        // only when a media-change callback arrives.
        if (privacyRepository.deleteVideo(selectedVideo)) {
            showLongToast(R.string.media_local_private_delete_dialog_success_tips);

        } else {
            showLongToast(R.string.media_local_private_delete_dialog_fail_tips);
        }

        // The selection is cleared whether the delete succeeds or fails, so a repeated menu tap
        // does nothing until the next onItemSelected.
        selectedVideo = null;
    }

    /**
     * 导出视频
     */
    private void exportVideo() {
        if (privacyRepository == null || selectedVideo == null) {
            return;
        }

        // Same flow as delete: one toast for the boolean result, then the selection is cleared.
        if (privacyRepository.exportVideo(selectedVideo)) {
            showLongToast(R.string.media_local_private_video_export_success_tips);

        } else {
            showLongToast(R.string.media_local_private_video_export_fail_tips);
        }

        selectedVideo = null;
    }

    /**
     * 重命名视频
     */
    private RenameDialog.RenameCallback renameListener = new RenameDialog.RenameCallback() {
        @Override
        public void onDismiss() {
            // 重置，选择的视频信息
            selectedVideo = null;
        }

        @Override
        public void onConfirm(final String newName) {
            if (privacyRepository == null || selectedVideo == null) {
                return;
            }

            // Only a result of exactly 1 counts as success; any other value shows the failure
            // toast.
            int result = privacyRepository.renameVideo(selectedVideo, newName);
            if (result == 1) {
                showLongToast(R.string.media_local_video_rename_dialog_success_tips);
            } else {
                showLongToast(R.string.media_local_video_rename_dialog_fail_tips);
            }
        }

        @Override
        public void onTextChanged(final String newName) {

        }

    };

    private void renameVideo() {
        try{
            if (renameListener == null || selectedVideo == null) {
                return;
            }
            // The dialog gets renameListener as its callback, so the confirm and dismiss events
            // come back to the handlers above.
            RenameTask renameDialog = new RenameTask(PrivateVideoActivity.this, selectedVideo);
            renameDialog.setCallback(renameListener);
            renameDialog.start(selectedVideo,"privatevideo");
        }catch(Exception e){
            // Any exception while creating or starting the dialog is printed and the rename is
            // dropped.
            e.printStackTrace();
        }
    }
}
