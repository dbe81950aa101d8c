/*
 * Builds an editable list of navigation entries from NavExProvider and lets the user open them,
 * drag new ones into the home group, or open an add-site dialog. loadNavs fills the navs field,
 * and setupListView then binds that list to a NavListAdapter and a click handler. The list holds
 * the normal navs and the home navs, each group sorted, with a null separator between them. A
 * drag-add gets an order after the last home nav, is saved through NavStore, and is announced
 * through the static OnNavChangeListener. If HomeTabState is outdated, the list is shown at once
 * and rebuilt once the update callback fires.
 */
package com.lanreza.vidmate.ui.nav;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.browser.helper.BrowserHelper;
import com.lanreza.vidmate.data.NavStore;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.AppConstants;
import com.lanreza.vidmate.common.VidmateApplication;
import com.lanreza.vidmate.manager.Restrictions;
import com.lanreza.vidmate.manager.location.LocaleCacheManager;
import com.lanreza.vidmate.model.Nav;
import com.lanreza.vidmate.model.NavEx;
import com.lanreza.vidmate.ui.home.tab.HomeTabState;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NavExEditActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private NavEx navEx;
    private List<Nav> navs;
    private NavStore navStore;

    private ListView navListView;
    private ImageButton backButton;

    /**
     * Static, so it is shared by every instance and must be set before the screen opens; onDestroy
     * clears it, so it has to be set again for each new screen.
     */
    private static OnNavChangeListener sListener;

    public static void setListener(OnNavChangeListener listener) {
        sListener = listener;
    }

    public static void clearListener() {
        sListener = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nav_ex_edit_activity);
        navStore = NavStore.getInstance(VidmateApplication.getInstance());
        backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);
        navListView = findViewById(R.id.listview);
        // loadNavs must run before setupListView, because the adapter and the click handler both
        // read the navs field.
        loadNavs();
        setupListView();
        // The current data is shown first, and the list is rebuilt only when the refreshed tab
        // state arrives.
        if (HomeTabState.isOutdated()) {
            HomeTabState.update(() -> {
                // Replaces the navs field and installs a new adapter; the click handler reads the
                // field, so taps then resolve against the new list.
                loadNavs();
                setupListView();
            });
        }
    }

    @Override
    protected void onDestroy() {
        clearListener();
        super.onDestroy();
    }

    /**
     * Only entries whose isNav() is true are kept. A null NavEx or a null list leaves navs holding
     * just the null separator. Example: [A(home), B, C] becomes [B, C, null, A].
     */
    private void loadNavs() {
        // 获取NavEx
        navEx = NavExProvider.getNavEx();
        navs = new ArrayList<>();
        // 分组
        List<Nav> normalNavs = new ArrayList<>();
        List<Nav> homeNavs = new ArrayList<>();
        if (navEx != null && navEx.getListNav() != null) {
            for (Nav nav : navEx.getListNav()) {
                if (nav.isNav()) {
                    if (nav.isHomeNav()) {
                        homeNavs.add(nav);
                    } else {
                        normalNavs.add(nav);
                    }
                }
            }
        }

        // Each group is sorted by Nav's natural ordering on its own, so home navs always stay
        // after the separator.
        Collections.sort(normalNavs);
        // 添加
        navs.addAll(normalNavs);
        // 添加分隔符
        navs.add(null);
        // 首页导航
        Collections.sort(homeNavs);
        // 添加
        navs.addAll(homeNavs);
    }

    private void setupListView() {
        // 拖拽添加处理
        NavListAdapter.OnDragAddListener dragAddListener = new NavListAdapter.OnDragAddListener() {
            @Override
            public void onNavAdded(Nav nav) {
                // 计算drag order
                float dragOrder = computeDragOrder();
                // The order is computed from navEx's full list, not from navs, so the new nav
                // lands just after the current last home nav.
                System.out.println("Drag add " + dragOrder);
                // 设置dragOrder
                nav.setDorder(dragOrder);
                // The nav is marked as added and saved before listeners are told, so a listener
                // that reloads sees the stored change.
                nav.navAdd();
                // 保存
                navStore.save(nav);
                if (sListener != null) {
                    sListener.onChanged();
                }
            }
        };

        // 创建adapter
        NavListAdapter adapter = new NavListAdapter(this, navs, dragAddListener);
        navListView.setAdapter(adapter);
        // 设置点击打开
        navListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entry is the separator row; tapping it opens the add-site dialog instead
                // of a URL.
                if (navs.get(position) != null) {

                    Nav nav = navs.get(position);
                    String url = nav.getUrl2();
                    // 统一用nav_open事件,用code区分

                    Analytics.getInstance().track("nav_open", "code", nav.getCode());
                    // 处理youtube local
                    if ("youtube".equals(nav.getCode())) {
                        url = LocaleCacheManager.transformUrl(url);
                    } else if ("nonolive".equals(nav.getCode())) {
                        // When restricted, the tap does nothing further, although the nav_open
                        // event above has already been tracked.
                        if (Restrictions.isRestricted(NavExEditActivity.this)) {
                            return;
                        }

                    }

                    // 打开到新的webview
                    BrowserHelper.openUrl(NavExEditActivity.this, url, "nav_ex", true, AppConstants.RefererEnum.nav_edit.toString(), nav.getCode(), false);
                } else {
                    // 显示添加窗口
                    showAddSiteDialog(view);
                }
            }
        });

    }

    // 计算拖拽位置
    private float computeDragOrder() {
        // Returns the midpoint between the last home nav's position and one past it, which is
        // always that position plus 0.5. Example: order 4 with dorder -1 gives (4+5)/2 = 4.5. A
        // nav already moved to dorder 4.5 gives (4.5+5.5)/2 = 5.0. With no home navs it returns
        // 1.0. It expects navEx and its list to be set.
        List<Nav> homeNavs = new ArrayList<>();
        // 首页导航
        for (Nav nav : navEx.getListNav()) {
            if (nav.isNav() && nav.isHomeNav()) {
                homeNavs.add(nav);
            }
        }
        // 已有首页导航
        if (!homeNavs.isEmpty()) {
            Collections.sort(homeNavs);
            // 最后一个
            Nav last = homeNavs.get(homeNavs.size() - 1);
            float left = last.getOrder();
            float right = last.getOrder() + 1;
            // 已经移动过
            if (last.getDorder() != -1) {
                left = last.getDorder();
                right = last.getDorder() + 1;
            }
            return (left + right) / 2.0f;
        }
        return 1.0f;
    }

    private void showAddSiteDialog(View trigger) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_site, null);
        final EditText etName = view.findViewById(R.id.etAddSiteName);
        final EditText etUrl = view.findViewById(R.id.etAddSiteURL);
        final Dialog dialog =  new Dialog(this, R.style.TransparentDialog);
        dialog.setCancelable(true);
        // The back key cancels the dialog, but a tap outside it does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        final WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is 90% of the screen, truncated. Example: 1080 px gives 972.
        attributes.width = (int) (outMetrics.widthPixels * 0.9);

        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input made only of spaces counts as empty. The name
                // is checked first, and focus moves to the field that failed.
                String txName = etName.getEditableText().toString().trim();
                String txUrl = etUrl.getEditableText().toString().trim();
                if (txName.equals("")) {
                    Toast.makeText(NavExEditActivity.this, R.string.nav_add_name_empty, Toast.LENGTH_SHORT).show();
                    etName.requestFocus();
                    return;
                }
                if (txUrl.equals("")) {
                    Toast.makeText(NavExEditActivity.this, R.string.nav_add_url_empty, Toast.LENGTH_SHORT).show();
                    etUrl.requestFocus();
                    return;
                }
                // A valid entry is only reported through analytics and confirmed with a toast;
                // nothing is added to navs or NavStore here.
                Analytics.getInstance().track("add_site", "name", txName, "url", txUrl);
                Toast.makeText(NavExEditActivity.this, R.string.nav_add_result, Toast.LENGTH_SHORT).show();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();

        etName.requestFocus();
        // The keyboard is requested 500 ms after the dialog is shown. The task runs on the Timer's
        // own thread and cancels the timer, so it runs only once.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputMethodManager = (InputMethodManager) etName.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etName, 0);
            }
        },500);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v == backButton) {
            onBackPressed();
        }
    }

    /**
     * 监听导航栏变化
     *
     */
    public interface OnNavChangeListener {
        /**
         * 变化回调
         */
        void onChanged();
    }


}
