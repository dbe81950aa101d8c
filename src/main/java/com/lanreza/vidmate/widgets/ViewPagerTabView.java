/*
 * Draws a single coloured indicator bar that slides under the tabs of a paged view. initTab sets
 * the colour and page count and adds the bar as the only child. onLayout places the bar centred in
 * the first page-width slot, and onPageScrolled moves it by scrolling this view's content, so
 * paging needs no new layout. pageSize must be set before layout or scrolling, since both divide
 * by it.
 */
package com.lanreza.vidmate.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class ViewPagerTabView extends ViewGroup{
    /**
     * Indicator width in pixels, used directly without dp conversion.
     */
    private int tabWidth = 56;
    private int viewWidth;
    private int viewHeight;
    private Context context;
    private Scroller scroller;
    private int pageSize;
    /**
     * Each constructor reads this value, so changing it affects only views created afterwards.
     */
    public static int defaultTabColor = Color.parseColor("#EA3F40");
    private int tabColor;
    public ViewPagerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.scroller = new Scroller(this.context);
        this.tabColor = defaultTabColor;
    }

    public ViewPagerTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.scroller = new Scroller(this.context);
        this.tabColor = defaultTabColor;
    }

    public ViewPagerTabView(Context context) {
        super(context);
        this.context = context;
        this.scroller = new Scroller(this.context);
        this.tabColor = defaultTabColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.getChildCount() > 0){
            View view = this.getChildAt(0);
            // Centres the bar in the first slot; a width of 1080, 3 pages and tabWidth 56 give a
            // 360 px slot and a bar from 152 to 208.
            int leftx = this.viewWidth / this.pageSize / 2 - this.tabWidth / 2;
            int rightx = this.viewWidth / this.pageSize / 2 + this.tabWidth / 2;
            view.layout(leftx, 0, rightx, this.viewHeight);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Continues a running scroller by moving to its current offset and requesting another
        // frame until the scroller finishes.
        if (scroller.computeScrollOffset()){
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            postInvalidate();
        }
    }

    public void initTab(int color, int viewPageSize){
        // Only the first call has any effect; later calls ignore their colour and page count.
        if (this.getChildCount() == 0){
            this.setTabViewColor(color);
            this.setViewPageSize(viewPageSize);
            ImageView mTabView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            mTabView.setBackgroundColor(this.tabColor);
            mTabView.setLayoutParams(params);
            addView(mTabView);
        }
    }

    public void setTabViewColor(int color){
        this.tabColor = color;
    }

    public void setTabViewWidth(int width){
        this.tabWidth = width;
    }

    public void setViewPageSize(int size){
        this.pageSize = size;
    }

    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // A negative scroll shifts the bar right; position 1 with offset 0.5 at width 1080 and 3
        // pages gives scrollTo(-540), which centres the bar at 720, halfway between the second and
        // third slots.
        scrollTo(-position * viewWidth / pageSize
                - (Math.round(positionOffset * viewWidth / pageSize)), 0);
    }
}
