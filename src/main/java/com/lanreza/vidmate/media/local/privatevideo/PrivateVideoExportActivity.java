/*
 * Lets the user tick private videos and export them in one batch, then reports how many succeeded
 * and how many failed. ChoiceListActivity supplies the list, the adapter and the progressDialog,
 * and it calls back into onSelectionChanged and the task hooks. runTask exports each checked item
 * through PrivacyVideoRepository and adds to the success and failure fields. onTaskComplete reads
 * those fields for a toast and then zeroes them for the next batch.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.data.manager.MediaManager;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.model.PrivacyVideoInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.ChoiceListActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;

import java.util.List;

public class PrivateVideoExportActivity extends ChoiceListActivity<PrivacyVideoInfo> {

    // 返回按钮
    private ImageButton backButton;
    // 全选按钮
    private TextView selectAllButton;
    // 导出按钮
    private TextView exportButton;
    // 仓库管理类
    private PrivacyVideoRepository privacyRepository;
    // 要导出的总数
    private int totalCount = 0;
    // 成功数
    private int successCount = 0;
    // 失败数
    private int failCount = 0;

    @Override
    protected void initViews() {
        // The base initViews has to run first, because progressDialog is used below and must be
        // set up there.
        super.initViews();
        setClickListener(R.id.iv_back, this);
        setClickListener(R.id.tv_select_all, this);
        setClickListener(R.id.tv_export, this);
        backButton = (ImageButton) findViewById(R.id.iv_back);
        selectAllButton = (TextView) findViewById(R.id.tv_select_all);
        exportButton = (TextView) findViewById(R.id.tv_export);
        // Sets the dialog message once here; onTaskStart only shows the dialog.
        progressDialog.setMessage(getResources().getString(
                R.string.media_local_private_video_export_list_export_dialog_msg));
        privacyRepository = (PrivacyVideoRepository) MediaManager.getInstance().getPrivacyVideoRepository();
    }

    @Override
    protected ChoiceListViewAdapter createAdapter() {
        return new ExportAdapter(this, listView);
    }

    @Override
    protected void onSelectionChanged() {
        if (selectAllButton == null || exportButton == null) {
            return;
        }

        // Select-all stays enabled in both branches, while export is enabled only when at least
        // one item is checked.
        int count = getCheckedCount();

        if (count > 0) {
            selectAllButton.setEnabled(true);
            exportButton.setEnabled(true);
        } else {
            selectAllButton.setEnabled(true);
            exportButton.setEnabled(false);
        }

        // The label shows the checked count, e.g. a select-all label with " (3)" after it when
        // three of five items are ticked.
        if (isAllChecked()) {
            selectAllButton.setText(getResources().getString(R.string.g_unselect_all) + " (" + count
                    + ")");

        } else {
            selectAllButton.setText(getResources().getString(R.string.g_select_all) + " (" + count
                    + ")");
        }
    }

    @Override
    protected void onTaskStart() {
        if (progressDialog == null) {
            return;
        }
        progressDialog.show();
    }

    @Override
    protected boolean runTask() {
        // The return value is false when nothing was checked, when the adapter or repository is
        // missing, or when an exception is thrown.
        return this.loadSelectionCounts();
    }

    @Override
    protected void onTaskComplete() {
        // With four of five exports succeeding, the toast reads the export word, 4 with the
        // success ending, then a comma, 1 and the fail text.
        showToast(getResources().getString(R.string.g_export)
                + " " + successCount + " " + getResources().getString(R.string.media_local_private_video_export_list_export_success_tips_end)
                + ", " + failCount + " " + getResources().getString(R.string.media_local_private_video_export_list_export_fail_tips));

        // 重置总数、成功数和失败数
        totalCount = 0;
        successCount = 0;
        failCount = 0;

        onTaskFinished();
    }

    @Override
    public void onClick(final View v) {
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

            default:
                break;
        }
    }

    /**
     * 导出所有选中的视频，并统计成功数和失败数
     */
    private boolean loadSelectionCounts() {
        if (adapter == null || privacyRepository == null) {
            return false;
        }

        if (adapter.getCheckedItems() == null) {
            return false;
        }

        try {
            List<PrivacyVideoInfo> infos = adapter.getCheckedItems();

            if (infos.size() <= 0) {
                return false;
            }

            totalCount = infos.size();
            // Videos are exported one at a time, and each boolean result goes to either
            // successCount or failCount.
            for (PrivacyVideoInfo info : (List<PrivacyVideoInfo>) infos) {
                if (privacyRepository.exportVideo(info)) {
                    successCount++;
                } else {
                    failCount++;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.media_private_video_export_list;
    }
}
