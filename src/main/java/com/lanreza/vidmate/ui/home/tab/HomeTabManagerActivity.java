/*
 * Lets the user choose which home tabs are shown. Tabs loaded from HomeTabState go into a
 * draggable user grid (tabs flagged as home) or an other grid, and each list is sorted. In edit
 * mode, tapping a tab in one grid moves it to the other. The tab gets a new display order and home
 * flag and is appended to the target adapter. A bitmap snapshot then slides between the grids on
 * an overlay added to the decor view, and the source adapter drops the tab when the slide ends. On
 * leaving, changes are saved and the result code (1 changed, 2 unchanged) is set with the tapped
 * tag as an extra.
 */
package com.lanreza.vidmate.ui.home.tab;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.manager.ConfigManager;
import com.lanreza.vidmate.model.HomeTab;
import com.lanreza.vidmate.model.HomeTabs;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.DrawableUtils;
import com.lanreza.vidmate.widgets.DragGridView;
import com.lanreza.vidmate.widgets.NoScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as its own listener for the three header buttons and for item taps in both grids, so the
 * handlers tell the sources apart by view identity or grid id.
 */
public class HomeTabManagerActivity extends BaseSkinFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton backButton;
    private ImageButton editButton;
    private TextView doneButton;
    private DragGridView userGridView;
    private NoScrollGridView otherGridView;
    private UserTabAdapter userAdapter;
    private OtherTabAdapter otherAdapter;
    private TextView userTipView;
    private TextView otherTipView;
    private View otherSection;
    private TextView otherTitle;

    /**
     * Both lists are filled once in initTabs and handed to the adapters; later moves go through
     * the adapters rather than these fields.
     */
    private ArrayList<HomeTab> userTabs = new ArrayList<>();
    private ArrayList<HomeTab> otherTabs = new ArrayList<>();

    /**
     * Set when a move starts and cleared when its animation ends or the delayed start throws;
     * onItemClick ignores taps while it is true, so only one tab moves at a time.
     */
    private boolean animating = false;
    private boolean editMode = false;
    /**
     * Set by every add or remove move; together with userAdapter.isChanged() it decides whether
     * finishWithResult saves homeTabs.
     */
    private boolean tabsChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_tab_manager_activity);
        applyWindowStyle();
        initTabs();
    }

    /**
     * Holds everything loaded by initTabs and is saved as a whole by finishWithResult when
     * something changed.
     */
    private HomeTabs homeTabs;

    private void applyWindowStyle() {
        backButton = findViewById(R.id.btn_hback);
        backButton.setOnClickListener(this);
        editButton = findViewById(R.id.btn_hedit);
        editButton.setOnClickListener(this);
        doneButton = findViewById(R.id.tv_hdone);
        doneButton.setOnClickListener(this);
        userTipView = findViewById(R.id.tv_user_tip);
        otherTipView = findViewById(R.id.tv_other_tip);
        otherSection = findViewById(R.id.v_other);
        otherTitle = findViewById(R.id.tv_other_title);
        userGridView = findViewById(R.id.userGridView);
        otherGridView = findViewById(R.id.otherGridView);
    }

    private void initTabs() {
        homeTabs = HomeTabState.load();
        // With nothing loaded, both adapters stay null, which is why setEditMode,
        // updateOtherSectionStyle and finishWithResult check them before use.
        if (homeTabs == null) {
            return;
        }
        boolean hideMeme = ConfigManager.isMemeTabHidden();

        for (HomeTab tab : homeTabs.getListHomeTab()) {
            // When the config hides it, a tab whose type is "meme" (any letter case) is put in
            // neither grid.
            if (hideMeme && tab.getType().equalsIgnoreCase("meme")) {
                continue;
            }
            if (tab.isHomeTab()) {
                userTabs.add(tab);
            } else {
                otherTabs.add(tab);
            }
        }

        // Ordering comes from HomeTab's own compareTo, so both grids start in stored order.
        Collections.sort(userTabs);
        Collections.sort(otherTabs);

        userAdapter = new UserTabAdapter(this, userTabs);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(this);
        // Starting a drag in the user grid switches on edit mode, so later taps there move tabs
        // instead of closing with a tag.
        userGridView.setOnDragGridViewListener(new DragGridView.OnDragGridViewListener() {
            @Override
            public void onDragStart() {
                setEditMode(true);
            }
        });

        otherAdapter = new OtherTabAdapter(this, otherTabs);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        // Restyles the other section whenever that adapter reports a change, such as a tab being
        // added or removed; the call after it applies the initial style.
        otherAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateOtherSectionStyle();
            }
        });
        updateOtherSectionStyle();
    }

    private void updateOtherSectionStyle() {
        if (otherAdapter == null) {
            return;
        }
        List<HomeTab> otherTabs = otherAdapter.getTabs();
        // A null or empty list falls through to tv_color2 for both the section background and its
        // title.
        if (otherTabs != null && !otherTabs.isEmpty()) {
            otherSection.setBackgroundColor(resources.getColor(R.color.cred));
            otherTitle.setTextColor(SkinCompatResources.getColor(this, R.color.tv_color1));
        } else {
            otherSection.setBackgroundColor(SkinCompatResources.getColor(this, R.color.tv_color2));
            otherTitle.setTextColor(SkinCompatResources.getColor(this, R.color.tv_color2));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onBackPressed();
        } else if (v == editButton) {
            setEditMode(true);
        } else if (v == doneButton) {
            setEditMode(false);
        }
    }

    /**
     * The early return keeps repeated drag starts from re-notifying both adapters. Otherwise it
     * swaps the edit and done buttons, shows the tip only in edit mode, and pushes the flag into
     * each adapter before redrawing it.
     */
    private void setEditMode(boolean isEdit) {
        if (isEdit == editMode) {
            return;
        }
        editMode = isEdit;
        editButton.setVisibility(editMode ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(editMode ? View.VISIBLE : View.GONE);
        userTipView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        if (userAdapter != null) {
            userAdapter.editMode = editMode;
            userAdapter.notifyDataSetChanged();
        }

        if (otherAdapter != null) {
            otherAdapter.editMode = editMode;
            otherAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (animating) {
            return;
        }

        int parentId = parent.getId();
        // A tap in the other grid always moves the tab into the user grid, whether or not edit
        // mode is on.
        if (parentId == R.id.otherGridView) {
            // 快照
            final ImageView snapshot = createViewSnapshot(view);
            if (snapshot != null) {
                int[] startLocation = new int[2];
                // 动画开始xy
                view.getLocationInWindow(startLocation);
                OtherTabAdapter adapter = (OtherTabAdapter) parent.getAdapter();
                final HomeTab tab = adapter.getTab(position);
                animating = true;
                userAdapter.setVisible(false);
                // The order is computed from the target list before the tab joins it, so the tab
                // sorts after the current last tab there.
                tab.setDorder(computeNewOrder(userAdapter.getTabs()));
                tab.addHome();
                tabsChanged = true;
                Analytics.getInstance().report("channel", "action", "add", "tag", tab.getTag());
                userAdapter.addTab(tab);
                // The 50 ms delay gives the user grid time to lay out the added tab before its end
                // point is read from the child at index getLastVisiblePosition(). If that lookup
                // throws, animating is cleared so taps work again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            // 动画结束xy
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            animateTabMove(snapshot, startLocation, endLocation, tab, otherGridView);
                            // Only records the source position; the tab is removed from this
                            // adapter in onAnimationEnd.
                            otherAdapter.setRemovePosition(position);
                        } catch (Exception e) {
                            animating = false;
                            e.printStackTrace();
                        }
                    }
                }, 50);
            }
        } else if (parentId == R.id.userGridView) {
            // Outside edit mode a tap closes the screen with the tapped tab's tag.
            if (!userAdapter.editMode) {
                // 不是编辑模式点击时跳转
                String tag = ((UserTabAdapter) parent.getAdapter()).getTab(position).getTag();
                closeWithTag(tag);
            } else if (position != 0) {
                // 快照
                final ImageView snapshot = createViewSnapshot(view);
                // Only positions other than 0 reach this branch, so the first user tab can never
                // be moved out.
                if (snapshot != null) {
                    int[] startLocation = new int[2];
                    // 动画开始xy
                    view.getLocationInWindow(startLocation);
                    UserTabAdapter adapter = (UserTabAdapter) parent.getAdapter();
                    final HomeTab tab = adapter.getTab(position);
                    animating = true;
                    otherAdapter.setVisible(false);
                    // Mirrors the add branch: the tab is ordered after the other list's last tab,
                    // loses its home flag and is appended to the other adapter.
                    tab.setDorder(computeNewOrder(otherAdapter.getTabs()));
                    tab.removeHome();
                    tabsChanged = true;
                    Analytics.getInstance().report("channel", "action", "remove", "tag", tab.getTag());
                    otherAdapter.addTab(tab);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 动画结束xy
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateTabMove(snapshot, startLocation, endLocation, tab, userGridView);
                                userAdapter.setRemovePosition(position);
                            } catch (Exception e) {
                                animating = false;
                                e.printStackTrace();
                            }
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * Returns the midpoint between the last tab's order and that value plus one, using its dorder
     * instead when dorder is not -1. For example, order 4 with dorder -1 gives (4+5)/2 = 4.5, and
     * dorder 4.5 gives 5.0. A null or empty list gives 1. The list passed in is sorted in place.
     */
    private float computeNewOrder(List<HomeTab> tabs) {
        if (tabs == null || tabs.isEmpty()) {
            return 1;
        }
        Collections.sort(tabs);
        HomeTab lastTab = tabs.get(tabs.size() - 1);
        float startOrder = lastTab.getOrder();
        float endOrder = lastTab.getOrder() + 1;
        if (lastTab.getDorder() != -1) {
            startOrder = lastTab.getDorder();
            endOrder = lastTab.getDorder() + 1;
        }
        return (startOrder + endOrder) / 2;
    }

    /**
     * 执行动画
     *
     * @param startLocation 开始位置
     * @param endLocation   结束位置
     * @param sourceGrid    动画起始的列表
     */
    private void animateTabMove(View snapshot, final int[] startLocation, int[] endLocation, final HomeTab tab, final GridView sourceGrid) {
        // 开始位置
        int[] tempStartLocation = new int[2];
        snapshot.getLocationInWindow(tempStartLocation);
        // The overlay fills the decor view, so the snapshot can travel over both grids; it is
        // removed again in onAnimationEnd.
        final ViewGroup moveLayer = createOverlayLayer();
        final View moveView = placeViewAt(moveLayer, snapshot, tempStartLocation);

        // animatiion
        TranslateAnimation translation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translation.setDuration(300L);// 动画时间
        AnimationSet animationSet = new AnimationSet(true);
        // The snapshot does not stay at the end point; it and the overlay are taken down when the
        // animation ends.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translation);
        moveView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveLayer.removeView(moveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveLayer);
                // 移动后需要进行添加
                if (sourceGrid instanceof DragGridView) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                animating = false;
            }
        });
    }

    /**
     * Positions the view inside the LinearLayout overlay through margins: start margin x and top
     * margin y, with wrap-content size.
     */
    private View placeViewAt(ViewGroup container, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        container.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DrawableUtils.setMarginStart(params, x);
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    private ViewGroup createOverlayLayer() {
        final ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        final LinearLayout overlay = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);
        decor.addView(overlay);
        return overlay;
    }

    /**
     * 快照,view生成bitmap
     */
    private ImageView createViewSnapshot(View v) {
        // Clearing the cache first avoids reusing an old drawing. The cached bitmap is copied into
        // a new bitmap before the cache is switched off, so the ImageView keeps a picture that
        // outlives the cache.
        v.destroyDrawingCache();
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(b);
        return iv;
    }

    private void finishWithResult(String tag) {
        Intent data = new Intent();
        data.putExtra("tag", tag);
        // Saving happens only on this path. On the back path the tag extra is null.
        if (tabsChanged || (userAdapter != null && userAdapter.isChanged())) {
            HomeTabState.save(homeTabs);
            setResult(1, data);
        } else {
            setResult(2, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed() finishes the activity.
        finishWithResult(null);
        super.onBackPressed();
    }

    public void closeWithTag(String tag) {
        finishWithResult(tag);
        // Calls the superclass directly, because the overridden onBackPressed would set the result
        // again with a null tag.
        super.onBackPressed();
    }
}
