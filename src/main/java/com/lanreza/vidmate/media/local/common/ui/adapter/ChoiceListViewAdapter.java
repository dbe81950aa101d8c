/*
 * Extends the choice adapter with a ListView whose checked positions decide which data items count
 * as selected. It also adds a bulk reload and a serializable holder for passing a selected list.
 */
package com.lanreza.vidmate.media.local.common.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ListView 带选择功能的 Adapter
 */
public abstract class ChoiceListViewAdapter<V> extends ChoiceBaseAdapter<V> {

	protected ListView listView;

	/**
	 * 设置 ListView
	 */
	public ChoiceListViewAdapter(Context context, ListView listView) {
		super(context);
		this.listView = listView;
	}

	/**
	 * Replaces all items with the given list. A null list leaves the adapter empty, and the change
	 * notice is sent either way.
	 */
	public void reload(List<V> items) {
		clear();
		if (items != null) {
			addAll(items);
		}
		notifyDataSetChanged();
	}

	@Override
	protected void onRelease() {
	}

	@Override
	public void onItemsCleared() {
	}

	/**
	 * 获取选中的项目
	 */
	public List<V> getCheckedItems() {
		List<V> checkedList = new ArrayList<V>();
		// Walks every adapter position and asks the ListView whether it is checked, skipping
		// positions whose data item is null, so the result keeps adapter order.
		for (int i = 0; i < getCount(); i++) {
			if (this.listView.isItemChecked(i)) {
				V checkedItem = getDataItem(i);
				if (checkedItem != null) {
					checkedList.add(checkedItem);
				}
			}
		}
		return checkedList;
	}

	/**
	 * 选中数据列表的 Data 类型
	 *
	 * @param <V>
	 */
	public static class ChoiceDataListInfo<V> implements Serializable {

		private static final long serialVersionUID = -2851054769569082264L;

		private List<V> mChoiceDataList;

		/**
		 * 获取数据
		 */
		public List<V> getChoiceDataList() {
			return mChoiceDataList;
		}

		/**
		 * 设置数据
		 */
		public void setChoiceDataList(List<V> choiceDataList) {
			this.mChoiceDataList = choiceDataList;
		}

	}

}
