/*
 * Lists the videos of one folder passed in the intent bundle and lets the user play a video, open
 * a per-item menu (share, hide, delete) or move to the multi-select screen. applyWindowStyle reads
 * the folder name and video list from the bundle, and initViews hands that list to a
 * VideoListAdapter that loads it and reports progress. A MediaScanner listener posts message 1 to
 * uiHandler, which reloads the adapter; the listener is removed in onDestroy. selectedVideo is set
 * when an item's menu is used and is shared by the menu, the delete and rename callbacks and the
 * import path; dismissal, an import or a cancelled verify clear it. Hiding first goes through
 * PrivateVideoVerifyActivity, and the result comes back in onActivityResult.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.favhis.ShareDialog;
import com.lanreza.vidmate.manager.share.ShareAnalytics;
import com.lanreza.vidmate.media.local.common.listener.MediaChangeListener;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.data.video.MediaScanner;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.LoadingListAdapter.LoadStateListener;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.common.ui.adapter.MenuListAdapter.ItemSelectListener;
import com.lanreza.vidmate.media.local.localvideo.VideoFolderAdapter.ArgumentWrapper;
import com.lanreza.vidmate.media.local.privatevideo.PrivateVideoVerifyActivity;
import com.lanreza.vidmate.share.ShareType;
import com.lanreza.vidmate.utils.ActivityGuard;
import com.lanreza.vidmate.utils.FileNameUtils;
import com.lanreza.vidmate.widgets.ActionMenu;
import com.lanreza.vidmate.widgets.ActionMenu.ActionMenuListener;
import com.lanreza.vidmate.widgets.IndexListView;
import com.lanreza.vidmate.widgets.dialog.ConfirmDialog;
import com.lanreza.vidmate.widgets.dialog.ConfirmDialog.ConfirmCallback;
import com.lanreza.vidmate.widgets.dialog.RenameDialog.RenameCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoDetailActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, ItemSelectListener
{
	// UI
	private IndexListView videoListView = null;
	private TextView scanFolderText = null;
	private TextView scanPercentText = null;
	private LinearLayout scanTipsLayout = null;

	private TextView headerText = null;
	
	// 当前选中的视频
	private VideoInfo selectedVideo = null;
	
	// 当前显示指定文件夹的视频adapter
	private VideoListAdapter videoAdapter = null;
	
	// 视频变化通知类，用于在视频变化时通知界面刷新视频列表
	private MediaScanner videoChangeNotifier;
	
	// 媒体操作类，用于进行文件相关操作
	private MediaDataStore videoOperator;
	
	// 文件夹名称
	private String listName;
	
	// 该文件夹下的视频列表
	private List<VideoInfo> videoList = null;
	/**
	 * Target of the single-video import after verification succeeds.
	 */
	private PrivacyVideoRepository privateManager;
	/**
	 * Per-item menu handed to the adapter; its taps arrive in menuListener.
	 */
	private ActionMenu actionMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Android requires window features to be requested before content is set, so this call
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void applyWindowStyle()
	{
		videoList = new ArrayList<>();
		videoList.clear();
		
		// 获取当前bundle状态
		Bundle bundle = getArgumentsBundle();
		// With no bundle the header is empty and the list stays empty.
		if(null == bundle)
		{
			listName = "";
		}
		else
		{
			// 获取文件夹名称
			listName = bundle.getString("VideoListName");
			if(null == listName)
			{
				listName = "";
			}
			
			// 如果文件夹名称是一个路径，则取出该路径的最底层文件名
			if(new File(listName).exists())
			{
				// A name that is not an existing path is kept as given.
				listName = FileNameUtils.getFileName(listName);
			}
			
			// 获取该文件夹下的视频列表
			ArgumentWrapper wrapper = (ArgumentWrapper) bundle.getSerializable("VideoList");
			// A missing wrapper or list leaves videoList empty, but the folder name above is
			// already set.
			if(null == wrapper)
			{
				return;
			}
			
			if(null == wrapper.getVideoList())
			{
				return;
			}
			
			videoList.addAll(wrapper.getVideoList());
		}
	}

	@Override
	protected void initViews()
	{
		setContentView(R.layout.media_local_video_detail);
		
		// 设置按钮的事件监听
		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.tv_scan_video, this);
		setClickListener(R.id.iv_select_all, this);
		setClickListener(R.id.tv_cancel_scan, this);
		
		// 获取要动态设计的UI
		scanFolderText = (TextView) findViewById(R.id.tv_scan_folder);
		scanPercentText = (TextView) findViewById(R.id.tv_scan_percent);
		scanTipsLayout = (LinearLayout) findViewById(R.id.ll_scanning_tips);

		headerText = (TextView) findViewById(R.id.tv_header);
		// A TextView only scrolls marquee text while it is selected.
		headerText.setSelected(true);
		
		// 菜单
		actionMenu = new ActionMenu(this, menuIcons, menuTitles, false);
		// menuIcons and menuTitles are declared further down, but field initializers run at
		// construction, so both arrays are filled by the time initViews runs.
		actionMenu.setListener(menuListener);
		
		// 获取listview，初始化adapter并开始加载该文件夹下的视频列表
		videoListView = (IndexListView) findViewById(R.id.lv_local_video);
		// The adapter works on videoList; while loading, the list is hidden behind the progress
		// tips, and onLoadProgress shows the value as a percent, e.g. 42 becomes "42%".
		videoAdapter = new VideoListAdapter(this, videoListView,
				this, actionMenu, videoList, new LoadStateListener()
						{
							@Override
							public void onLoadStart() 
							{
								// 更新标题
								updateHeader();
								
								// 显示加载进度提示
								scanFolderText.setText(R.string.dlg_sorting_video_files);
								scanTipsLayout.setVisibility(View.VISIBLE);
								videoListView.setVisibility(View.GONE);
							}
							
							@Override
							public void onLoadFinish() 
							{
								// 更新标题
								updateHeader();
								
								// 关闭加载进度提示
								scanTipsLayout.setVisibility(View.GONE);
								videoListView.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadProgress(int pos) 
							{
								scanPercentText.setText(pos + "%");
							}
						});
		
		videoListView.setAdapter(videoAdapter);
		videoListView.setFastScrollEnabled(true);
		videoListView.setScrollerPaddingRight(0);
		videoListView.setOnItemClickListener(this);
		// First load; refreshList calls the same method to reload after each media change.
		videoAdapter.startLoad();
		
		// 获取视频变化通知类和视频操作类的对象
		videoChangeNotifier = (MediaScanner) MediaManager.getInstance().getNotifier();
		videoOperator  = (MediaDataStore) MediaManager.getInstance().getOperator();
		// Registered here and removed in onDestroy, so the notifier does not keep calling into a
		// destroyed activity.
		videoChangeNotifier.addListener(videoChangeListener);

		privateManager = (PrivacyVideoRepository) com.lanreza.vidmate.media.local.common.data.manager.MediaManager.getInstance().getPrivacyVideoRepository();
	}

	@Override
	protected void afterInit() {

	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateHeader();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		if(null != videoChangeNotifier)
		{
			videoChangeNotifier.removeListener(videoChangeListener);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
			{
				finish();
				break;
			}
			case R.id.iv_select_all:
			{
				openMultiChoice();
				
				break;
			}
		default:
			break;
		}
	}
	
	// 视频变化监听类
	private MediaChangeListener videoChangeListener = new MediaChangeListener()
	{
		@Override
		public void onMediaChanged()
		{
			// The reload goes through the handler so that refreshList runs on the thread whose
			// looper uiHandler was created with, not on the notifier's calling thread.
			if(null == uiHandler)
			{
				return;
			}
			
			// 1: 刷新视频列表
			uiHandler.obtainMessage(1).sendToTarget();
		}
	};
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * activity.
	 */
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message message) 
		{
			switch (message.what)
			{
				// 刷新视频列表
				case 1 :
				{
					refreshList();

					break;
				}		
				default :
				{
					break;
				}
			}
		};
	};
	
	// listview中每一项的点击事件监听类
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(null == videoAdapter)
		{
			return;
		}
		
		// Returns when ActivityGuard reports the click as blocked, in which case the video is not
		// played and nothing is logged.
		if(ActivityGuard.isClickBlocked(this)) {
			return;
		}

		// 调用播放器播放该视频
		MediaPlayLauncher.playVideo(this, (VideoInfo) videoAdapter.getItemAt(position));
		Analytics.getInstance().log("local_video_item", new Object[0]);
	}

	// 更新标题
	private synchronized void updateHeader() 
	{
		if(null == headerText)
		{
			return;
		}
		
		// applyWindowStyle already turns a null name into "", so this guard only matters if
		// listName is never set.
		if(null == listName)
		{
			headerText.setText("");
		}
		else
		{
			headerText.setText(listName);
		}
	}
	
	// 刷新视频列表
	private void refreshList()
	{
		if(null == videoAdapter)
		{
			return;
		}
		
		videoAdapter.startLoad();
	}
	
	// 打开多选界面
	public synchronized void openMultiChoice() 
	{
		// The adapter's current list is copied into a new list and wrapped in ChoiceDataListInfo,
		// then sent as "ChoiceDataList" with "MultiChoiceMode" set to true to
		// LocalVideoChoiceListActivity.
		if(null == videoAdapter)
		{
			return;
		}
		
		// 将当前视频列表全部放到资源包中，启动多选视频的activity
		List<VideoInfo> selectList = new ArrayList<VideoInfo>();
		selectList.addAll(videoAdapter.getVideoList());
		
		ChoiceListViewAdapter.ChoiceDataListInfo<VideoInfo> choiceDataListInfo = new ChoiceListViewAdapter.ChoiceDataListInfo<VideoInfo>();
		choiceDataListInfo.setChoiceDataList(selectList);  
		
		// 放进bundle中
		Bundle bundle = new Bundle();
		bundle.putBoolean("MultiChoiceMode", true);
		bundle.putSerializable("ChoiceDataList", choiceDataListInfo);
		
		// 启动activity
		Intent intent = new Intent(this, LocalVideoChoiceListActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		Analytics.getInstance().log("local_video_select_all", new Object[0]);
	}

	@Override
	public void onItemSelected(int position)
	{
		if(null == videoAdapter)
		{
			return;
		}
		
		// Records which video the menu actions, delete dialog and import will act on.
		selectedVideo = (VideoInfo) videoAdapter.getItemAt(position);
	}
	
	/**
	 * Rename flow: onConfirm asks videoOperator to rename selectedVideo and maps the returned code
	 * to a toast; dismissal clears the selection.
	 */
	private RenameCallback renameListener = new RenameCallback()
	{
		@Override
		public void onDismiss()
		{
			selectedVideo = null;
		}

		@Override
		public void onTextChanged(String name)
		{
			
		}

		@Override
		public void onConfirm(String name)
		{
			
			if(null == videoOperator || null == selectedVideo)
			{
				return;
			}
			
			// 更改当前视频的名字
			int result = videoOperator.renameVideo(selectedVideo, name);
			switch (result)
			{
				// 成功
				case 1:
				{
					// On success the new path is rebuilt as parent + separator + new name + the
					// old extension. Display name, file name, path, modification time and size are
					// then read back from that file, so the item matches the renamed file.
					String parentPath = FileNameUtils.getParentPath(selectedVideo.getMediaPath());
					String extName = FileNameUtils.getExtension(selectedVideo.getMediaPath());
					
					if(null != parentPath && null != name && null != extName)
					{
						File file = new File(parentPath + File.separator + name + extName);
						selectedVideo.setDisplayName(FileNameUtils.removeExtension(file.getName()));
						selectedVideo.setFileName(file.getName());
						selectedVideo.setData(file.getAbsolutePath());
						selectedVideo.setDateModified(file.lastModified());
						selectedVideo.setSize(file.length());
					}
					
					showLongToast(R.string.media_local_video_rename_dialog_success_tips);
					break;
				}
				
				// 失败
				case 2:
				{
					showLongToast(R.string.media_local_video_rename_dialog_fail_tips);
					break;
				}
				
				// 同名文件已存在
				case 3:
				{
					showLongToast(R.string.media_local_video_rename_dialog_exist_tips);
					break;
				}
				
				// 输入为空，无效
				case 4:
				{
					showLongToast(R.string.media_local_video_rename_dialog_null_tips);
					break;
				}
			}
		}
	};
	
	/**
	 * Deletes selectedVideo on confirm and toasts the outcome; onDismiss clears the selection.
	 */
	private ConfirmCallback deleteListener = new ConfirmCallback()
	{
		@Override
		public void onCancel()
		{

		}

		@Override
		public void onConfirm()
		{
			// 如果当前视频为空，则不进行操作
			if(null == videoOperator || null == selectedVideo)
			{
				return;
			}
			// 否则，删除当前视频
			else
			{
				if(videoOperator.deleteVideo(selectedVideo))
				{
					showLongToast(R.string.media_local_video_delete_dialog_success_tips);
				}
				else
				{
					showLongToast(R.string.media_local_video_delete_dialog_fail_tips);
				}
			}
		}

		@Override
		public void onDismiss()
		{
			selectedVideo = null;
		}

	};
	
	// 菜单点击监听
	private ActionMenuListener menuListener = new ActionMenuListener()
	{
		@Override
		public void onMenuItemSelected(int index)
		{
            // Ignores indexes beyond the titles array and taps made with no video selected.
            if(index > menuTitles.length - 1 || selectedVideo == null)
            {
                return;
            }

            // The switch uses the title resource id, so each action follows its title wherever it
            // sits in the array.
            switch (menuTitles[index])
            {
                case R.string.share:
                {
                    if(selectedVideo != null)
                    {
                        ShareDialog shareDialog = new ShareDialog(LocalVideoDetailActivity.this
                                , ShareType.file.toString(), selectedVideo.getMediaPath());
                        shareDialog.setShareTitle(selectedVideo.getDisplayName());
                        shareDialog.showFrom("local_video");
                        ShareAnalytics.reportSource("my_video");
                    }
                    break;
                }
                case R.string.g_delete:
                {
                    showDeleteDialog();
                    break;
                }
                // selectedVideo stays set while the verify screen is open; onActivityResult then
                // imports it or clears it.
                case R.string.g_hide:
                {
                    // 隐藏前需要先验证
                    PrivateVideoVerifyActivity.startFromActivity(LocalVideoDetailActivity.this);
                    break;
                }
			}
		}
	};
	
	// 菜单图标资源
	private final int[] menuIcons = {R.drawable.ic_share,
			R.drawable.icon_menu_invisible,
			R.drawable.icon_menu_delete};
	
	/**
	 * onMenuItemSelected uses the index to look up this array, so its order has to match menuIcons
	 * item for item.
	 */
	private final int[] menuTitles = {R.string.share,
			R.string.g_hide,
			R.string.g_delete};
	
	// 显示删除确认对话框
	private void showDeleteDialog()
	{
		// Undeletable videos get a toast instead of the confirm dialog.
		if(null == deleteListener || null == selectedVideo)
		{
			return;
		}
		
		// 不可删除的视频只给出提示
		if(MediaPlayLauncher.isUndeletable(selectedVideo)) {
			showShortToast(R.string.media_local_video_delete_cannot_be_deleted_tips);
			return;
		}
		
		try
		{
			// Confirming calls deleteListener.onConfirm; cancel and dismiss lead to its other
			// callbacks.
			ConfirmDialog deleteDialog = new ConfirmDialog(this);
			deleteDialog.setup(getResources().getString(R.string.media_local_video_delete_dialog_title),
					 getResources().getString(R.string.media_local_video_delete_dialog_content), 
        			 getResources().getString(R.string.g_cancel), 
        			 getResources().getString(R.string.g_delete), 
        			 deleteListener);
			deleteDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// 进行导入操作并显示操作结果和回收当前操作视频
	private void onImportResult()
	{
		// 如果当前视频为空，则不进行操作
		if(null == privateManager || null == selectedVideo)
		{
			return;
		}
		
		// Imports the one selected video and toasts success or failure; an exception is only
		// printed.
		try
		{
			if(privateManager.importVideo(selectedVideo))
			{
				showToast(getResources().getString(R.string.g_import) 
						+ " " + getResources().getString(R.string.media_local_private_video_import_success_tips_end));
			}
			else
			{
				showToast(getResources().getString(R.string.g_import)
						+ " " + getResources().getString(R.string.media_local_private_video_import_fail_tips));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Cleared whatever the outcome, so a later menu action cannot reuse this video.
		selectedVideo = null;
	}
	
	// 清空当前选中的视频
	private void clearSelection()
	{
		selectedVideo = null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 验证界面的返回结果
		switch (requestCode)
		{
			// Request code 0 is the verify screen: result 1 imports selectedVideo, result 2 only
			// clears the selection, and any other result leaves it set.
			case 0:
			{
				switch (resultCode) 
				{
					case 1:
					{
						onImportResult();
						break;
					}
					case 2:
					{
						clearSelection();
						break;
					}
					default:
						break;
					}
				break;
			}

			default:
				break;
		}
	}
}
