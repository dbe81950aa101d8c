/*
 * A one-button password screen whose mode depends on whether a value is stored under KEY. With a
 * value, each tap checks the typed text through PrivateAppLeadHelper.verifyPrivacyKey. Without
 * one, two taps set it: the first entry is held in firstPassword and the second is compared with
 * it. The external flag from newInstance travels in the arguments bundle and is read in
 * onCreateView. On success, pass() finishes the host activity in both modes.
 */
package com.lanreza.vidmate.media.local.privatevideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.AppPrefs;
import com.lanreza.vidmate.utils.CryptoUtils;

/**
 * The password of the private space. Without one, the password is set (typed twice, then kept
 * encrypted with the device's imei under "privacy_video_verify_key"); with one, it is checked,
 * and a wrong one is refused. A right one opens the private videos, or in external mode answers
 * the asking screen with result 1.
 */
public class PrivateVideoVerifyFragment extends Fragment implements View.OnClickListener {
    /**
     * Preference key of the stored password. isPasswordSet only tests that its value is non-empty.
     */
    private static final String KEY = "privacy_video_verify_key";

    private boolean externalVerifyMode;
    private TextView tipsText;
    private EditText passwordInput;
    /**
     * First of the two entries while a password is being set. null means the next entry counts as
     * a first one. It lives only in this fragment instance.
     */
    private String firstPassword;

    /**
     * The flag goes through the arguments bundle so the fragment keeps it when Android creates it
     * again. onCreateView reads it back.
     */
    public static PrivateVideoVerifyFragment newInstance(boolean externalVerifyMode) {
        PrivateVideoVerifyFragment fragment = new PrivateVideoVerifyFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("ExternalVerifyMode", externalVerifyMode);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or a missing flag mean normal mode.
        externalVerifyMode = getArguments() != null && getArguments().getBoolean("ExternalVerifyMode", false);
        View view = inflater.inflate(R.layout.media_private_video_verify_fragment, container, false);
        tipsText = view.findViewById(R.id.tv_verify_tips);
        passwordInput = view.findViewById(R.id.et_password);
        view.findViewById(R.id.tv_verify_ok).setOnClickListener(this);
        // The tip is chosen once here. While a password is being set, onClick changes it.
        tipsText.setText(isPasswordSet() ? R.string.media_private_video_verify_enter_tips : R.string.media_private_video_verify_set_tips);
        return view;
    }

    private static boolean isPasswordSet() {
        return !TextUtils.isEmpty(AppPrefs.getString(KEY));
    }

    @Override
    public void onClick(View v) {
        String password = passwordInput.getText().toString();
        // The field is cleared before any check, so a wrong or mismatched entry must be typed
        // again from scratch.
        passwordInput.setText("");
        // An empty entry is ignored and leaves firstPassword as it was.
        if (password.isEmpty()) {
            return;
        }
        if (isPasswordSet()) {
            if (PrivateAppLeadHelper.verifyPrivacyKey(password)) {
                pass();
            } else {
                ToastUtil.show(getActivity(), R.string.media_private_video_verify_wrong_tips);
            }
        } else if (firstPassword == null) {
            firstPassword = password;
            tipsText.setText(R.string.media_private_video_verify_confirm_tips);
        } else if (!firstPassword.equals(password)) {
            firstPassword = null;
            tipsText.setText(R.string.media_private_video_verify_set_tips);
            ToastUtil.show(getActivity(), R.string.media_private_video_verify_mismatch_tips);
        } else {
            String imei = AppPrefs.getDeviceString("imei");
            // A missing imei is passed to the encryption as an empty string.
            String key = CryptoUtils.encrypt(imei == null ? "" : imei, password);
            AppPrefs.putString(KEY, TextUtils.isEmpty(key) ? password : key);
            pass();
        }
    }

    private void pass() {
        Activity activity = getActivity();
        if (externalVerifyMode) {
            // External mode answers the calling screen with result code 1 and does not open the
            // private videos.
            activity.setResult(1);
        } else {
            startActivity(new Intent(activity, PrivateVideoActivity.class));
        }
        // Finishes in both modes, so this screen leaves the back stack.
        activity.finish();
    }
}
