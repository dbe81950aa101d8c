/*
 * Hosts PrivateVideoVerifyFragment in R.id.frame and passes it an external-verify flag read from
 * the launch extras. Both static starters set that flag and launch for a result with request code
 * 0. In that mode, leaving through the back icon or back handling sets result code 2 before
 * closing.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.common.ui.activity.BaseFragmentActivity;

public class PrivateVideoVerifyActivity extends BaseFragmentActivity implements View.OnClickListener {

	private PrivateVideoVerifyFragment fragment = null;
	private boolean externalVerifyMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void applyWindowStyle() {
		// Without launch arguments the flag stays false, so no result is set on exit.
		if (this.getArgumentsBundle() == null) {
			externalVerifyMode = false;
		} else {
			externalVerifyMode = this.getArgumentsBundle().getBoolean("ExternalVerifyMode", false);
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.media_private_video_verify);
		
		setClickListener(R.id.iv_back, this);
	}

	@Override
	protected void afterInit() {
		// An existing fragment is reused, but addFragment is still called each time.
		if (fragment == null) {
			fragment = PrivateVideoVerifyFragment.newInstance(externalVerifyMode);
		}
		addFragment(fragment, R.id.frame);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			if (externalVerifyMode == true) {
				// Result code 2 is set only in external mode; otherwise the activity closes
				// without setting a result.
				setResult(2);
			}
			finish();
			return;
		}
	}
	
	@Override
	protected boolean handleBack() {
		if (externalVerifyMode == true) {
			setResult(2);
		}
		return super.handleBack();
	}

	/**
	 * A null caller is ignored, and launch errors are printed and swallowed.
	 */
	public static void startFromActivity(Activity activity) {
		if (activity == null) {
			return ;
		}
		try {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ExternalVerifyMode", true);
			Intent intent = new Intent(activity, PrivateVideoVerifyActivity.class);
			intent.putExtras(bundle);
			activity.startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void startFromFragment(Fragment fragment) {
		if (fragment == null) {
			return ;
		}
		try {
			Bundle bundle = new Bundle();
			bundle.putBoolean("ExternalVerifyMode", true);
			Intent intent = new Intent(fragment.getActivity(), PrivateVideoVerifyActivity.class);
			intent.putExtras(bundle);
			fragment.startActivityForResult(intent, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
