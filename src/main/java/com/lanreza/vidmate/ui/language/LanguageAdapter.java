package com.lanreza.vidmate.ui.language;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lanreza.vidmat.R;

import java.util.List;

/**
 * The language grid: span items a row with the given spacing, each as wide as ratio times its
 * height, showing the language's own name and whether it is chosen.
 */
public class LanguageAdapter extends BaseQuickAdapter<LanguageItem> {
    private final int span;
    private final int spacing;
    private final float ratio;

    public LanguageAdapter(List<LanguageItem> data, int span, int spacing, float ratio) {
        super(R.layout.item_language, data);
        this.span = span;
        this.spacing = spacing;
        this.ratio = ratio;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        int width = (parent.getWidth() - spacing * span) / span;
        if (width > 0) {
            holder.itemView.getLayoutParams().height = (int) (width / ratio);
        }
        return holder;
    }

    @Override
    protected void convert(ViewHolder helper, LanguageItem item) {
        TextView name = helper.getView(R.id.tv_language_name);
        name.setText(item.getLocalName());
        helper.itemView.setSelected(item.isSelected());
    }
}
