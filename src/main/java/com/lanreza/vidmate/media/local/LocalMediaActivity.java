/*
 * Full-screen host for the local media list. It builds one LocalMediaFragment flagged as opened
 * from the home menu and places it as the only page of a ViewPager through MediaPagerAdapter. The
 * screen closes when the back icon is tapped.
 */
package com.lanreza.vidmate.media.local;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class LocalMediaActivity extends BaseFragmentActivity {

    private ViewPager viewPager;

    private LocalMediaFragment mediaFragment;

    private List<Fragment> fragments;

    private MediaPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate. The base class's onCreate calls initViews, which sets
        // the content view, and window features cannot be requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.media_local);
        setClickListener(R.id.iv_back, this);

        fragments = new ArrayList<>();
        mediaFragment = new LocalMediaFragment();
        // buildArguments supplies the fragment's base bundle; the extra flag is added before
        // setArguments so the fragment sees it when it is created.
        Bundle bundle = mediaFragment.buildArguments();
        bundle.putBoolean("IsOpenFromHomeMenu", true);
        mediaFragment.setArguments(bundle);
        fragments.add(mediaFragment);

        //find viewpager component
        viewPager = (ViewPager)findViewById(R.id.vp_module);
        // fragmentManager is already assigned here, because the base onCreate sets it before
        // calling initViews.
        pagerAdapter = new MediaPagerAdapter(fragmentManager, this, fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected void applyWindowStyle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
