/*
 * Base for fragment-hosting screens. onCreate gets the support FragmentManager and wraps it in a
 * FragmentNavigator. It then calls the subclass hooks applyWindowStyle, initViews and afterInit in
 * that order, so a hook may use fragmentManager and any values read by an earlier hook. The class
 * also maps back and menu key releases to overridable handlers and offers toast and click-listener
 * helpers.
 */
package com.lanreza.vidmate.media.local.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lanreza.vidmate.media.local.common.ui.navigator.FragmentNavigator;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public abstract class BaseFragmentActivity extends BaseSkinFragmentActivity implements View.OnClickListener {
    protected FragmentManager fragmentManager;
    protected FragmentNavigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentManager = getSupportFragmentManager();
        navigator = new FragmentNavigator(fragmentManager);

        applyWindowStyle();

        initViews();

        afterInit();
    }

    protected abstract void applyWindowStyle();

    protected abstract void initViews();

    protected abstract void afterInit();

    /**
     * Pops one fragment off the back stack, or finishes the screen when the stack is empty. It
     * reports the key as handled in both cases.
     */
    protected boolean handleBack() {

        if(fragmentManager.getBackStackEntryCount() <= 0) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }
        return true;
    }

    /**
     * By default the menu key is consumed, so the framework does nothing further with it.
     */
    protected boolean onMenuPressed() {
        return true;
    }

    /**
     * Back and menu are handled on key release; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return handleBack();
            case KeyEvent.KEYCODE_MENU:
                return onMenuPressed();
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Views that are not found are skipped without error.
     */
    protected void setClickListener(int id, View.OnClickListener handler) {
        View clickView = this.findViewById(id);
        if(clickView != null)
            clickView.setOnClickListener(handler);
    }

    /**
     * 显示长时间提示信息
     *
     * @param resId
     *            要显示的资源Id
     */
    protected void showLongToast(int resId) {

        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_LONG).show();
    }

    /**
     * 显示提示信息
     *
     * @param msg
     *            要显示的资源字符串
     */
    protected void showToast(String msg) {
        if(msg == null)
            return;

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    protected void showShortToast(int resId) {

        Toast.makeText(this, getResources().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * 延时关闭界面
     */
    protected void finishDelayed() {
        // A null fragmentManager means onCreate has not yet run, and in that case nothing is
        // scheduled.
        if(fragmentManager == null) {
            return;
        }

        // The Handler is bound to the calling thread's looper, so finish runs only after the
        // current message has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /** Shows the fragment in the container of this screen. */
    protected void addFragment(Fragment fragment, int containerId) {
        navigator.add(fragment, containerId);
    }

    protected Bundle getArgumentsBundle() {
        // Null when there is no intent; otherwise the intent's extras, which may themselves be
        // null.
        return getIntent() == null ? null : getIntent().getExtras();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
