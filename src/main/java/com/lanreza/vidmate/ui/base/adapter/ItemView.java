package com.lanreza.vidmate.ui.base.adapter;

import android.view.View;

import com.ixnobex.library.base.image.ImageCallback;
import com.lanreza.vidmate.reporter.ReportInfo;

/**
 * The view of one entry of a list: bound to its data and position, it tells its listener of
 * clicks.
 */
public interface ItemView<T> {
    interface ItemClickListener<T> {
        void onClick(View view, T data, int position, ReportInfo reporter);
    }

    void bind(T data, int position, ImageCallback imageCallback);

    void setReporterEntity(ReportInfo entity);

    void setOnItemClickListener(ItemClickListener<T> listener);
}
