/*
 * Lets the user pick the folder that downloads are saved to, acting as the view side of a
 * PathProvider built as a PathPresenter. onCreate builds the presenter, wires the views and starts
 * pathProvider.loadData() on a TaskExecutor thread. The presenter then calls back into the
 * PathSelectorView methods here. The screen switches between two modes: a storage overview, where
 * the internal and external storage rows show free space and the chosen path, and a folder browser
 * with a clickable path bar and a folder list. The back key asks the presenter to step back before
 * leaving, and a chosen folder is saved through saveDownloadPath after a confirmation dialog.
 */
package com.lanreza.vidmate.ui.settings.path;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnobex.library.base.util.thread.TaskExecutor;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.DeviceStorageManager;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.PrefsUtils;
import com.lanreza.vidmate.widgets.dialog.DialogBuilder;
import com.lanreza.vidmate.widgets.dialog.DialogClickListener;
import com.lanreza.vidmate.widgets.dialog.DialogFactory;
import com.lanreza.vidmate.widgets.dialog.DialogHandle;

import java.io.File;
import java.util.List;

public class DownloadPathSelectorActivity extends BaseSkinFragmentActivity implements PathSelectorView {
    private String tag = DownloadPathSelectorActivity.class.getSimpleName();

    private ListView folderList;
    private FolderAdapter folderAdapter;
    private TextView folderPathText;
    private HorizontalScrollView folderScrollView;
    private TextView sdSizeText;
    private ProgressBar sdSizeProgress;
    private ImageView sdIcon;
    private ImageView createButton;
    /**
     * The folder browser container. It is shown together with createButton while browsing and
     * hidden in the storage overview.
     */
    private View listLayout;
    /**
     * The storage overview container. Its visibility tells onBackPressed which of the two modes
     * the screen is in.
     */
    private View mainLayout;

    /**
     * Created in onCreate before initViews, which reads its storage paths. The null checks in the
     * click handlers guard calls made while it is unset.
     */
    PathProvider pathProvider;
    /**
     * Passed to the PathPresenter, and null when the "from" extra is absent.
     */
    private String fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("from");

        setContentView(R.layout.path_selector_activity);
        // Must come before initViews, since the FolderAdapter is built from the presenter's inner
        // and external storage paths.
        pathProvider = new PathPresenter(this, fromSource);
        initViews();

        // Loading runs off the main thread. It starts only after the views are bound, so the
        // presenter's callbacks find them.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                pathProvider.loadData();
            }
        });
    }

    private void initViews() {
        folderList = (ListView) findViewById(R.id.lv_folder_list);

        folderPathText = (TextView) findViewById(R.id.folder_tv);
        folderScrollView = (HorizontalScrollView) findViewById(R.id.hscv_folder);
        sdSizeText = (TextView) findViewById(R.id.sd_size_tv);
        sdSizeProgress = (ProgressBar) findViewById(R.id.sd_size_progress);
        sdIcon = (ImageView) findViewById(R.id.ic_sd);
        createButton = (ImageView) findViewById(R.id.iv_create);
        listLayout = findViewById(R.id.ll_list);
        mainLayout = findViewById(R.id.rl_maim);

        findViewById(R.id.tv_select_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectFolderClickAction(v);
            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathProvider != null) {
                    pathProvider.onCreateFolderClick();
                }
            }
        });

        // Lets clickable spans in the path text, which showFolderPath sets, respond to taps.
        folderPathText.setMovementMethod(LinkMovementMethod.getInstance());
        folderAdapter = new FolderAdapter(this, pathProvider.getInnerStoragePath(), pathProvider.getExternalStoragePath());
        folderList.setAdapter(folderAdapter);
        // Item taps go through itemClickListener to onFolderItemClick.
        folderAdapter.setOnItemClickListener(itemClickListener);
    }


    private FolderAdapter.ItemClickListener itemClickListener = new FolderAdapter.ItemClickListener() {
        @Override
        public void onClick(View view, FolderAdapter.FolderItem folderItem) {
            onFolderItemClick(folderItem);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Scrolls the path bar to its right end 300 ms after resuming, so the end of the path, the
        // deepest folder name, is what shows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                folderScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        String currentPath = pathProvider.getCurrentPath();
        // In the overview, or with no current path, back leaves the screen. While browsing, the
        // current path is handed to goBack, and the screen closes only when goBack returns false.
        if (TextUtils.isEmpty(currentPath) || mainLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else if (!pathProvider.goBack(pathProvider.getCurrentPath())) {
            super.onBackPressed();
        }
    }

    public void onBackBtnClickAction(View v) {
        finish();
    }

    public void onSelectFolderClickAction(View v) {
        if (pathProvider != null) {
            pathProvider.selectCurrentFolder();
        }
    }

    /**
     * Switches to the storage overview and fills both storage rows from the saved download path
     * under "gPathDonload".
     */
    @Override
    public void showStorageList() {
        if (pathProvider == null) {
            return;
        }

        String currentPath = AppPrefs.getString("gPathDonload");
        FolderAdapter.FolderItem sdcardFolder = new FolderAdapter.FolderItem();
        sdcardFolder.setParent(false);
        sdcardFolder.setFile(new File(pathProvider.getInnerStoragePath()));
        folderPathText.setText("Storage");

        // The value stored under "key_old_download_ex_sdcard_path" is shown on the external row.
        // When it is empty and the current path lies on external storage, the current path is
        // used.
        String inPath = PrefsUtils.getString("key_old_download_ex_sdcard_path");
        if (TextUtils.isEmpty(inPath) && currentPath.startsWith(pathProvider.getExternalStoragePath())) {
            inPath = currentPath;
        }

        // In the same way, "key_old_download_storage_path" feeds the inner row, falling back to
        // the current path when that path lies on inner storage.
        String exPath = PrefsUtils.getString("key_old_download_storage_path");
        if (TextUtils.isEmpty(exPath) && currentPath.startsWith(pathProvider.getInnerStoragePath())) {
            exPath = currentPath;
        }

        // Overview mode: the create button and folder list are hidden and the storage rows are
        // shown.
        createButton.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        ImageView ivSdCheck = findViewById(R.id.iv_inner_check);
        TextView tvSdFolder = findViewById(R.id.tv_inner_folder);
        TextView tvSdFolderPath = findViewById(R.id.tv_inner_folder_path);
        View rlExStorage = findViewById(R.id.rl_ex_storage);

        View rlSdStorage = findViewById(R.id.rl_inner_storage);
        View tvSdFolderChange = findViewById(R.id.tv_inner_folder_change);

        // A row's radio is selected when the saved path starts with that storage's root, and the
        // unselected row shows its remembered path or a default. For example, root
        // "/storage/emulated/0" with saved path "/storage/emulated/0/Download" selects the inner
        // row and shows that path.
        if (currentPath.startsWith(pathProvider.getInnerStoragePath())) {
            ivSdCheck.setImageResource(R.drawable.radio_selected_blue);
            tvSdFolderPath.setText(currentPath);
        } else {
            ivSdCheck.setImageResource(R.drawable.radio_unselected);
            if (!TextUtils.isEmpty(exPath)) {
                tvSdFolderPath.setText(exPath);
            } else {
                tvSdFolderPath.setText(DeviceStorageManager.getDefaultInnerDownloadPath());
            }
        }

        final String finalCurrentPath = currentPath;
        // Builds the free and total size text in GB from DeviceStorageManager, in the form "12GB
        // FREE/32GB".
        tvSdFolder.setText(DeviceStorageManager.getInnerFreeGb() + "GB FREE/" + DeviceStorageManager.getInnerTotalGb() + "GB");
        // The external row appears only when the presenter reports a non-empty external storage
        // path.
        if (!TextUtils.isEmpty(pathProvider.getExternalStoragePath())) {
            rlExStorage.setVisibility(View.VISIBLE);

            FolderAdapter.FolderItem exSdcardFolder = new FolderAdapter.FolderItem();
            exSdcardFolder.setParent(false);
            exSdcardFolder.setFile(new File(pathProvider.getExternalStoragePath()));

            ImageView ivExCheck = findViewById(R.id.iv_ex_check);
            TextView tvExFolder = findViewById(R.id.tv_ex_folder);
            TextView tvExFolderPath = findViewById(R.id.tv_ex_folder_path);
            View tvExFolderChange = findViewById(R.id.tv_ex_folder_change);

            if (currentPath.startsWith(pathProvider.getExternalStoragePath())) {
                ivExCheck.setImageResource(R.drawable.radio_selected_blue);
                tvExFolderPath.setText(currentPath);
            } else {
                ivExCheck.setImageResource(R.drawable.radio_unselected);
                if (!TextUtils.isEmpty(inPath)) {
                    tvExFolderPath.setText(inPath);
                } else {
                    tvExFolderPath.setText(pathProvider.getExternalStoragePath());
                }
            }
            tvExFolder.setText(DeviceStorageManager.getExternalFreeGb()+ "GB FREE/" + DeviceStorageManager.getExternalTotalGb() + "GB");

            // Both Change buttons open the browser at the saved download path. Only the
            // external-storage flag passed to openFolder differs.
            tvExFolderChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pathProvider.openFolder(finalCurrentPath, true);
                }
            });
        } else {
            rlExStorage.setVisibility(View.GONE);
        }

        tvSdFolderChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathProvider.openFolder(finalCurrentPath, false);

            }
        });

        // Tapping a storage row selects that storage through the presenter.
        rlSdStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathProvider != null) {
                    pathProvider.selectStorage(false);
                }
            }
        });

        rlExStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pathProvider != null) {
                    pathProvider.selectStorage(true);
                }

                // After selecting external storage, SD card permission is also requested.
                DeviceStorageManager.requestSdCardPermission(v.getContext());
            }
        });
    }

    @Override
    public void showFolderPath(SpannableString text) {
        // Sets the colour drawn behind a span while it is being tapped.
        folderPathText.setHighlightColor(Color.parseColor("#25000000"));
        folderPathText.setText(text);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                folderScrollView.fullScroll(View.FOCUS_RIGHT);

                createButton.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);

                updateStorageInfo();
            }
        }, 200);
    }

    @Override
    public void showFolders(List<FolderAdapter.FolderItem> list) {
        if (pathProvider == null) {
            return;
        }

        // Replaces the adapter's folders and redraws the list. Nothing happens when there is no
        // presenter.
        folderAdapter.setFolders(list);
        folderAdapter.notifyDataSetChanged();

    }

    /**
     * Reports space for the folder being browsed, or for the inner storage root when no current
     * path is set. The bar shows the used share: 8 GB free of 32 GB gives 0.25 free and a progress
     * of 75.
     */
    private void updateStorageInfo() {
        String path;
        if (!TextUtils.isEmpty(pathProvider.getCurrentPath())) {
            path = pathProvider.getCurrentPath();
        } else {
            path = pathProvider.getInnerStoragePath();
        }

        long available = DeviceStorageManager.getAvailableSize(path);
        long total = DeviceStorageManager.getTotalSize(path);
        sdSizeText.setText(DeviceStorageManager.formatGb(available) + "GB FREE/" + DeviceStorageManager.formatGb(total) + "GB");
        float newValue = available / (float) total;
        sdSizeProgress.setProgress(100 - (int) (newValue * 100));

        // The icon follows whether the presenter is browsing external storage.
        sdIcon.setImageResource(pathProvider.isExternalStorage() ? R.drawable.pop_icon_sdcare : R.drawable.pop_icon_phone);
    }

    private void onFolderItemClick(FolderAdapter.FolderItem folderItem) {

        if (pathProvider != null) {
            // A parent entry steps back through goBack. Any other entry opens its folder on the
            // same storage as now.
            if (folderItem.isParent()) {
                pathProvider.goBack(pathProvider.getCurrentPath());
            } else {
                pathProvider.openFolder(folderItem.getFile().getAbsolutePath(), pathProvider.isExternalStorage());
            }
        }

        // Refreshed right after the navigation request. showFolderPath refreshes the bar again
        // once its delay ends.
        updateStorageInfo();
    }

    /**
     * A confirmation dialog for the folder that is about to become the download path.
     */
    @Override
    public void showSelectFolderDialog(final String path) {
        View view = getLayoutInflater().inflate(R.layout.folder_selector_dialog, null);
        TextView tvFolderPath = view.findViewById(R.id.tv_folder_path);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvSelect = view.findViewById(R.id.tv_select);

        // Colours the text from the last separator to the end, so "/storage/emulated/0/Videos"
        // highlights "/Videos".
        SpannableString folderText = new SpannableString(path);
        folderText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tv_color1)),
                path.lastIndexOf(File.separator), path.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFolderPath.setText(folderText);

        final Dialog dialog = new Dialog(this, R.style.TransparentDialog);
        dialog.setContentView(view);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is saved before the writability check. When it cannot be written, SD
                // card permission is requested, but the saved value stays as it is.
                pathProvider.saveDownloadPath(path);
                if(!DeviceStorageManager.canWrite(path)){
                    DeviceStorageManager.requestSdCardPermission(v.getContext());
                }

                // With external storage present, the screen stays open and goBack is called with
                // the external root. Otherwise the activity finishes.
                if (!TextUtils.isEmpty(pathProvider.getExternalStoragePath())) {
                    pathProvider.goBack(pathProvider.getExternalStoragePath());
                } else {
                    finish();
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showCreateFolderDialog() {
        // An input dialog asking for the new folder's name. Its texts come from the application
        // context.
        DialogBuilder builderCreate = new DialogBuilder();
        builderCreate.context = this;
        builderCreate.title = VidmateApplication.getContext().getString(R.string.dlg_create_folder_title);
        builderCreate.leftButtonText = VidmateApplication.getContext().getString(R.string.g_cancel);
        builderCreate.rightButtonText = VidmateApplication.getContext().getString(R.string.g_confirm);
        builderCreate.hint = VidmateApplication.getContext().getString(R.string.dlg_create_folder_hint);
        builderCreate.listener = new DialogClickListener() {
            @Override
            public void onDismiss(DialogHandle dialogHandle) {

            }

            @Override
            public void onClick(DialogHandle dialogHandle, View view) {
                int id = view.getId();
                if (id == R.id.pop_window_btn_left_id) {
                    dialogHandle.dismiss();
                } else if (id == R.id.pop_window_btn_right_id) {
                    EditText edtFolder = (EditText) dialogHandle.getView().findViewById(R.id.dlg_content_edt);
                    String newFolder = edtFolder.getText().toString();
                    if (pathProvider != null) {
                        // The dialog closes only when createFolder returns true, so a rejected
                        // name leaves it open for another try.
                        boolean result = pathProvider.createFolder(newFolder);
                        if (result) {
                            dialogHandle.dismiss();
                        }
                    }
                }
            }

        };

        DialogFactory.showInputDialog(builderCreate);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets result code 888 for the caller, then lets the presenter release what it holds
        // through destroy().
        setResult(888);
        pathProvider.destroy();
    }
}
