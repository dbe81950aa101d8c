/*
 * A list row view that shows one YouTube history entry. The constructors inflate ytb_history_item
 * and look up its child views, and bind fills them from a model and records the row position. The
 * whole row and its more button both forward clicks to a listener set from outside. The entry,
 * position and report info set by bind and setReporterEntity are the state those clicks pass on,
 * so they should be set before the row can be tapped.
 */
package com.lanreza.vidmate.ui.youtube.history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.image.ImageCallback;
import com.ixnobex.library.base.image.ImageLoader;
import com.lanreza.hotfix.base.ytb.model.YoutubeHistory;
import com.lanreza.hotfix.base.ytb.model.YoutubeModelType;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.reporter.ReportInfo;
import com.lanreza.vidmate.ui.base.adapter.ItemView;
import com.lanreza.vidmate.utils.ViewCountFormatter;

public class YtbHistoryViewItem extends FrameLayout implements ItemView<YoutubeModelType> {
    private ImageView videoImage;
    private ImageView moreButton;
    private TextView titleText;
    private TextView descText;
    private TextView viewsText;
    private TextView durationText;
    private YoutubeHistory history;
    private int position = 0;
    private ReportInfo reporterEntity;
    private ItemClickListener<YoutubeModelType> itemClickListener;

    /**
     * Returns the same value as getItemData: the last bound history entry, or null before any
     * matching bind.
     */
    public Object getData() {
        return getItemData();
    }

    public YtbHistoryViewItem(Context context) {
        super(context);
        initView(context);
    }

    public YtbHistoryViewItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public YtbHistoryViewItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout with this view as its parent, so the inflated children become this
     * FrameLayout's own children. Each constructor calls it once.
     */
    public void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.ytb_history_item, this);
        videoImage = (ImageView) contentView.findViewById(R.id.iv_video_image);
        moreButton = (ImageView) contentView.findViewById(R.id.iv_more);
        durationText = (TextView) contentView.findViewById(R.id.iv_video_time);
        titleText = (TextView) contentView.findViewById(R.id.tv_video_title);
        descText = (TextView) contentView.findViewById(R.id.tv_video_desc);
        viewsText = (TextView) contentView.findViewById(R.id.tv_video_views);

        // The row and the more button send identical arguments, so the listener tells them apart
        // only by the View it receives.
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setOnItemClickListener are dropped. history can still
                // be null here if no matching bind has run.
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, history, position, reporterEntity);
                }
            }
        });
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, history, position, reporterEntity);
                }
            }
        });
    }

    @Override
    public void bind(YoutubeModelType model, int position, ImageCallback impressionImageCallback) {
        // position is stored on every call, even when the model is skipped below.
        this.position = position;
        // Only type code 30001 is cast to YoutubeHistory and shown. For null or any other type,
        // the texts, the image and history keep what the last matching bind set.
        if (model != null && model.getType() == 30001) {
            this.history = (YoutubeHistory) model;
            titleText.setText(history.getTitle());
            descText.setText(history.getDesc());
            // The formatted count gets a fixed English " views" suffix rather than a string
            // resource.
            viewsText.setText(ViewCountFormatter.format(history.getViews()) + " views");
            durationText.setText(history.getDuration());
            // Passes the caller's impressionImageCallback straight to the image loader along with
            // the thumbnail URL.
            ImageLoader.getInstance().getImageLoader().display(history.getImage(), videoImage, impressionImageCallback);
        }
    }

    @Override
    public void setReporterEntity(ReportInfo entity) {
        this.reporterEntity = entity;
    }

    @Override
    public void setOnItemClickListener(ItemClickListener<YoutubeModelType> listener) {
        this.itemClickListener = listener;
    }

    public YoutubeModelType getItemData() {
        return history;
    }
}
