/*
 * Multi-select screen for local videos: the user checks items, then marks or unmarks them as new,
 * hides them into the private store after a verify screen, or deletes them. After each check
 * change, onSelectionChanged recomputes which buttons are enabled and what they say. Hide and
 * delete run through the base class's task started by startAsyncTask: onTaskStart shows the
 * progress dialog, runTask works through the checked items and tallies counters, and
 * onTaskComplete shows a toast and zeroes the counters. All three callbacks switch on the action
 * type, so it must be set before the task starts. Videos that MediaPlayLauncher reports as
 * undeletable are kept unchecked.
 */
package com.lanreza.vidmate.media.local.localvideo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.helper.MediaPlayLauncher;
import com.lanreza.vidmate.media.local.common.data.video.MediaDataStore;
import com.lanreza.vidmate.media.local.common.data.video.MediaManager;
import com.lanreza.vidmate.media.local.common.data.manager.PrivacyVideoRepository;
import com.lanreza.vidmate.media.local.common.model.VideoInfo;
import com.lanreza.vidmate.media.local.common.ui.activity.ChoiceListActivity;
import com.lanreza.vidmate.media.local.common.ui.adapter.ChoiceListViewAdapter;
import com.lanreza.vidmate.media.local.privatevideo.PrivateVideoVerifyActivity;

import java.util.List;

public class LocalVideoChoiceListActivity extends ChoiceListActivity<VideoInfo>
{
	/**
	 * Buttons whose enabled state and label are rewritten by onSelectionChanged.
	 */
	private TextView selectAllText = null;
	private TextView markAsNewText = null;
	private TextView hideText = null;
	private TextView deleteText = null;
	
	/**
	 * Used both to test and set the new-mark and to delete videos.
	 */
	private MediaDataStore fileManager = null;
	private PrivacyVideoRepository privateManager = null;
	
	/**
	 * Filled by countHideTargets, then read and zeroed by showHideResult; they only ever increase
	 * while a run lasts, so the reset keeps one run's counts out of the next.
	 */
	private int hideTotal = 0;
	private int hideSuccessCount = 0;
	private int hideFailCount = 0;
	
	/**
	 * Same lifecycle as the hide counters, driven by countDeleteTargets and showDeleteResult.
	 */
	private int deleteTotal = 0;
	private int deleteSuccessCount = 0;
	private int deleteFailCount = 0;
	
	@Override
	protected int getLayoutId() 
	{
		return R.layout.media_local_video_choice_list;
	}
	
	@Override
	protected void initViews() 
	{
		super.initViews();
		
		// 设置按钮的事件监听
		setClickListener(R.id.iv_back, this);
		setClickListener(R.id.tv_select_all, this);
		setClickListener(R.id.tv_mark_as_new, this);
		setClickListener(R.id.tv_hide, this);
		setClickListener(R.id.tv_delete, this);
		
		// 获取要动态更新的按钮
		selectAllText = (TextView) findViewById(R.id.tv_select_all);
		markAsNewText = (TextView) findViewById(R.id.tv_mark_as_new);
		hideText = (TextView) findViewById(R.id.tv_hide);
		deleteText = (TextView) findViewById(R.id.tv_delete);
		
		// 获取数据管理类实例来进行相关操作，使用私有变量保存
		fileManager = (MediaDataStore) MediaManager.getInstance().getOperator();
		// This MediaManager comes from the data.manager package, not the data.video MediaManager
		// imported above, so the full name is required.
		privateManager = (PrivacyVideoRepository) com.lanreza.vidmate.media.local.common.data.manager.MediaManager.getInstance().getPrivacyVideoRepository();
	}
	
	@Override
	protected ChoiceListViewAdapter createAdapter()
	{
		return new VideoChoiceAdapter(this, listView);
	}
	
	@Override
	protected void onSelectionChanged()
	{
		// Returns early if called before initViews has filled these fields.
		if(null == fileManager || null == adapter) 
		{
			return;
		}
		
		if(null == selectAllText || null == markAsNewText || null == hideText || null == deleteText)
		{
			return;
		}
		
		// 获取所有选中项
		int checkedCount = getCheckedCount();
		//如果当前选中数目为0，则标记、隐藏、删除按钮都不能点击
		if(checkedCount > 0)
		{
			selectAllText.setEnabled(true);
			markAsNewText.setEnabled(true);
			hideText.setEnabled(true);
			deleteText.setEnabled(true);
		}
		else
		{
			// Select-all stays enabled with nothing checked so the user can still select
			// everything; the other actions need at least one checked video.
			selectAllText.setEnabled(true);
			markAsNewText.setEnabled(false);
			hideText.setEnabled(false);
			deleteText.setEnabled(false);
		}
		
		// 如果所有视频都被选中了，改成全不选，否则全选，并添上当前已选数量
		if(isAllChecked())
		{
			selectAllText.setText(getResources().getString(R.string.g_unselect_all) + " (" + checkedCount + ")");
		}
		else
		{
			selectAllText.setText(getResources().getString(R.string.g_select_all) + " (" + checkedCount + ")");
		}
		
		// 根据选中的视频是否已被标记为新，显示取消标记或标记为新的文字
		if(fileManager.isAllMarkedNew(adapter.getCheckedItems()))
		{
			markAsNewText.setText(getResources().getString(R.string.media_local_choice_list_un_mark_new_btn_text));
		}
		else
		{
			markAsNewText.setText(getResources().getString(R.string.media_local_choice_list_mark_new_btn_text));
		}
	}
	
	@Override
	protected void onTaskStart()
	{
		if(null == progressDialog)
		{
			return;
		}
		
		// Only Hide and Delete set a message; mark-as-new runs directly in markAsNew, not through
		// this task.
		switch (getActionType()) 
		{
			case Hide:
			{
				progressDialog.setMessage(getResources().getString(R.string.media_local_private_video_import_video_dialog_msg));
				break;
			}
			case Delete:
			{
				progressDialog.setMessage(getResources().getString(R.string.media_local_video_choice_list_delete_start_tips));
				break;
			}
			default:
				break;
		}
		
		progressDialog.show();
	}
	
	/**
	 * Returns true whatever happens per item, because failures are reported through the counters
	 * rather than this result.
	 */
	@Override
	protected boolean runTask()
	{
		// 根据操作类型来调用不同操作放法
		switch (getActionType()) 
		{
			case Hide:
			{
				countHideTargets();
				break;
			}
			case Delete:
			{
				countDeleteTargets();
				break;
			}
			default:
				break;
		}
		
		return true;
	}
	
	@Override
	protected void onTaskComplete()
	{
		// 根据操作类型来调用不同操作的结果展示方法
		switch (getActionType()) 
		{
			case Hide:
			{
				showHideResult();
				break;
			}
			case Delete:
			{
				showDeleteResult();
				break;
			}
			default:
				break;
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
			case R.id.tv_select_all:
			{
				toggleSelectAll();
				break;
			}
			case R.id.tv_mark_as_new:
			{
				setActionType(ActionType.MarkAsNew);
				markAsNew();
				break;
			}
			case R.id.tv_hide:
			{
				setActionType(ActionType.Hide);
				// Hiding waits for the verify screen; the task itself starts from
				// onActivityResult.
				PrivateVideoVerifyActivity.startFromActivity(this);
				break;
			}
			case R.id.tv_delete:
			{
				setActionType(ActionType.Delete);
				
				// deleteFromPlaylist is inherited state; the delete task starts only when it is
				// false.
				if(false == deleteFromPlaylist)
				{
					startAsyncTask();
				}
				break;
			}
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if(null == listView || null == adapter)
		{
			return;
		}
		
		VideoInfo videoInfo = ((VideoChoiceAdapter) adapter).getVideoInfo(position);
		if(null == videoInfo)
		{
			return;
		}
		
		// Undeletable videos are unchecked again right after the tap, so they can never enter the
		// checked set.
		if(MediaPlayLauncher.isUndeletable(videoInfo))
		{
			listView.setItemChecked(position, false);
			showShortToast(R.string.media_local_video_delete_cannot_be_deleted_tips);
		}
		
		// 刷新视频列表
		adapter.notifyDataSetChanged();
		
		// 改变标题上的选中数目
		onSelectionChanged();
	}
	
	@Override
	protected void setAllChecked(boolean all)
	{
		if(null == listView || null == adapter)
		{
			return;
		}
		
		// Undeletable videos are forced off even when all is true, so select-all checks only the
		// videos that can be deleted.
		for(int i = 0; i < adapter.getCount(); ++i)
		{
			// 获取到该位置上的视频信息
			VideoInfo videoInfo = ((VideoChoiceAdapter) adapter).getVideoInfo(i);
			if(null == videoInfo)
			{
				continue;
			}
			
			if(MediaPlayLauncher.isUndeletable(videoInfo))
			{
				// 不可删除的视频不能被选中
				listView.setItemChecked(i, false);
			}
			else
			{
				// 设置该位置上的视频的选中状态的改变
				listView.setItemChecked(i, all);
			}
		}
		
		// 刷新视频列表
		adapter.notifyDataSetChanged();
		
		// 改变标题上的选中数目
		onSelectionChanged();
	}
	
	@Override
	protected boolean isAllChecked()
	{
		// True when every row is either checked or undeletable; an empty adapter also gives true.
		// Example: rows A checked and B undeletable but unchecked gives true; any null row gives
		// false.
		if(null == listView || null == adapter)
		{
			return false;
		}

		for (int i = 0; i < adapter.getCount(); ++i) 
		{
			VideoInfo videoInfo = ((VideoChoiceAdapter) adapter).getVideoInfo(i);
			
			if(null == videoInfo)
			{
				return false;
			}
			
			if (listView.isItemChecked(i) || MediaPlayLauncher.isUndeletable(videoInfo)) 
			{
				continue;
			}
			
			return false;
		}

		return true;
	}

	/**
	 * Toggles the mark: if every checked video is already new the mark is cleared, otherwise all
	 * are marked. The screen closes afterwards in every case, including when an exception is
	 * caught.
	 */
	private void markAsNew()
	{
		// 如果未初始化数据，则不进行操作
		if(null == adapter || null == fileManager)
		{
			return;
		}
		
		if(null == adapter.getCheckedItems())
		{
			return;
		}
		
		try 
		{
			//  如果这些视频已经被标记为新，则是取消标记
			if(fileManager.isAllMarkedNew(adapter.getCheckedItems()))
			{
				if(fileManager.setMarkedNew(adapter.getCheckedItems(), false))
				{
					showLongToast(R.string.media_local_choice_list_un_mark_new_success_tips);
				}
				else
				{
					showLongToast(R.string.media_local_choice_list_un_mark_new_fail_tips);
				}
			}
			// 否则就是标记为新
			else
			{
				if(fileManager.setMarkedNew(adapter.getCheckedItems(), true))
				{
					showLongToast(R.string.media_local_choice_list_mark_new_success_tips);
				}
				else
				{
					showLongToast(R.string.media_local_choice_list_mark_new_fail_tips);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			showLongToast(R.string.media_local_choice_list_mark_new_fail_tips);
		}
		
		finish();
	}
	
	private void hideSelected()
	{
		try
		{
			// The task callbacks switch on the action type, so Hide is set just before the task
			// starts.
			setActionType(ActionType.Hide);
			
			startAsyncTask();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 验证界面的返回结果
		switch (requestCode)
		{
			// Request code 0 is the verify screen: result 1 starts hiding, result 2 goes to
			// onVerifyCancelled, and anything else is ignored.
			case 0:
			{
				switch (resultCode) 
				{
					case 1:
					{
						// 开始隐藏选中的视频
						hideSelected();
						break;
					}
					case 2:
					{
						onVerifyCancelled();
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
	
	/**
	 * Imports each checked video into the private store and counts the outcomes; example: 3
	 * checked where 2 imports return true gives success 2, fail 1. An exception ends the loop and
	 * leaves the counts covering only the items handled so far.
	 */
	private boolean countHideTargets()
	{
		try
		{
			List<VideoInfo> checkedItems = adapter.getCheckedItems();
			
			if(checkedItems.size() <= 0)
			{
				return false;
			}
			
			hideTotal = checkedItems.size();
			
			for (int i = 0; i < checkedItems.size(); ++i) 
			{
				VideoInfo videoInfo = checkedItems.get(i);
				
				if(privateManager.importVideo(videoInfo))
				{
					hideSuccessCount++;
				}
				else
				{
					hideFailCount++;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			return false;
		}

		return true;
	}
	
	private void showHideResult()
	{
		try
		{
			// The toast joins the import word, the success count, the success text, the fail count
			// and the fail text.
			showToast(getResources().getString(R.string.g_import)
					+ " " + hideSuccessCount
					+ " " + getResources().getString(R.string.media_local_private_video_import_success_tips_end) 
					+ ", " + hideFailCount 
					+ " " + getResources().getString(R.string.media_local_private_video_import_fail_tips));
			
			// Zeroed before onTaskFinished so the next hide starts from 0.
			hideTotal = 0;
			hideSuccessCount = 0;
			hideFailCount = 0;
			
			onTaskFinished();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void onVerifyCancelled()
	{

	}
	
	/**
	 * Deletes each checked video and tallies the results; a null or empty checked list leaves the
	 * counters at 0, so the result toast reports 0 and 0.
	 */
	private void countDeleteTargets()
	{
		if(null == adapter || null == fileManager)
		{
			return;
		}
		
		if(null == adapter.getCheckedItems())
		{
			return;
		}
		
		try
		{
			List<VideoInfo> checkedItems = adapter.getCheckedItems();
			
			if(checkedItems.size() <= 0)
			{
				return;
			}
			
			deleteTotal = checkedItems.size();
			
			for (VideoInfo videoInfo : checkedItems) 
			{
				if(fileManager.deleteVideo(videoInfo))
				{
					deleteSuccessCount++;
				}
				else
				{
					deleteFailCount++;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void showDeleteResult()
	{
		try
		{
			// Built the same way as the hide toast, but with a space instead of ", " before the
			// fail count.
			showToast(getResources().getString(R.string.g_delete)
					+ " " + deleteSuccessCount
					+ " " + getResources().getString(R.string.media_local_video_choice_list_delete_success_tips_end) 
					+ " " + deleteFailCount 
					+ " " + getResources().getString(R.string.media_local_video_choice_list_delete_fail_tips));
			
			// Zeroed so the next delete run does not add to these totals.
			deleteTotal = 0;
			deleteSuccessCount = 0;
			deleteFailCount = 0;
			
			onTaskFinished();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
