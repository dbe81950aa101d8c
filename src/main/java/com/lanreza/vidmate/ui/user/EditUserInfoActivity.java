/*
 * Lets the user edit either their nickname or their bio in one text field and send it to the
 * server. The editType intent extra picks the title, length limit and hint in initEditType. That
 * method runs after the listeners are bound, so prefilling the text already goes through the text
 * watcher. The watcher keeps the character counter, the clear button and, for nicknames, the Done
 * button state in step with the text. The Done button and the IME done action both call submit().
 * Its callback posts a UserInfoEvent and closes the screen on code 1000, and onDestroy dismisses
 * the dialog and cancels any pending request.
 */
package com.lanreza.vidmate.ui.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnobex.library.base.util.ToastUtil;
import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.common.eventbus.EventBusSkinFragmentActivity;
import com.lanreza.vidmate.manager.ResponseCallback;
import com.lanreza.vidmate.manager.UserManager;
import com.lanreza.vidmate.media.player.util.PlayerLog;
import com.lanreza.vidmate.model.events.UserInfoEvent;
import com.lanreza.vidmate.model.user.UserUpadteResponse;
import com.lanreza.vidmate.model.user.UserUpdateReq;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoActivity extends EventBusSkinFragmentActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;
    private TextView doneView,tipsView,countTipsView;
    private EditText contentEdit;
    private ImageView clearButton;

    private int editType;  //0:修改昵称  1:修改个人简介
    private Activity activity;

    /**
     * maxLength is set per edit type and shown in the counter, and it stays 0 for an unknown type.
     * currentLength holds the length of the latest non-empty text, starting at 0.
     */
    private int maxLength, currentLength;
    /**
     * Threshold for enabling Done while a nickname is typed; submit() applies its own, stricter
     * check.
     */
    private final int minLength = 4;

    private ProgressDialog progressDialog;

    /**
     * Handle to the update request in flight, kept so that onDestroy can cancel it; each submit
     * overwrites it.
     */
    private retrofit2.Call requestCall;
    /**
     * Text to prefill, read from the "content" extra; it is null when the extra is absent.
     */
    private String initialContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_user_info_activity);
        Intent intent = getIntent();
        if (intent != null) {
            initialContent = intent.getStringExtra("content");
        }
        activity = this;
        initViews();
        bindListeners();
        // The keyboard request is posted with a delay, so it actually runs after onCreate, and
        // after initEditType, has finished.
        showKeyboard();
        // Runs last so that setting the prefilled text fires the watcher bound above, which
        // updates the counter and the clear button.
        initEditType();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageButton) findViewById(R.id.btn_back);
        doneView = (TextView) findViewById(R.id.tv_done);
        tipsView = (TextView) findViewById(R.id.tv_tips);
        countTipsView = (TextView) findViewById(R.id.tv_count_tips);
        contentEdit = (EditText) findViewById(R.id.et_content);
        clearButton = (ImageView) findViewById(R.id.edit_clear);

        doneView.setVisibility(View.VISIBLE);
    }

    private void initEditType()
    {
        Intent intent = getIntent();
        if (null != intent) {
            // Falls back to -1 when the extra is missing; any value other than 0 or 1 keeps the
            // defaults, so maxLength is 0 and no length filter is set.
            editType = intent.getIntExtra("editType", -1);
            switch (editType) {
                case 0:
                    titleView.setText(R.string.edit_user_name);
                    tipsView.setText(getString(R.string.edit_user_name_tips));
                    maxLength = 50;
                    contentEdit.setSingleLine(true);
                    contentEdit.setHint(R.string.user_name);
                    // LengthFilter cuts typed or pasted input at maxLength characters, so the
                    // counter for a nickname stops at 50/50.
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;

                case 1:
                    titleView.setText(R.string.edit_user_bio);
                    // The bio screen has no tip text; INVISIBLE keeps the space the view takes up
                    // in the layout.
                    tipsView.setVisibility(View.INVISIBLE);
                    maxLength = 140;
                    contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    break;

                default:
                    break;
            }
            // Shows 0/max before any prefill; the watcher refreshes it once the text has been set.
            updateCountTips();
            if (!TextUtils.isEmpty(initialContent)) {
                contentEdit.setText(initialContent);
                currentLength = initialContent.length();
                // Places the cursor at the end of the prefilled text.
                contentEdit.setSelection(currentLength);
            }
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        doneView.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Empty text returns early. The counter is written directly as 0/max and
                // currentLength keeps its previous value. The Done state is not touched here;
                // clearContent handles it for nicknames.
                if (TextUtils.isEmpty(content)) {
                    if (countTipsView != null) {
                        countTipsView.setText("0/"+maxLength);
                    }
                    if (clearButton != null) {
                        clearButton.setVisibility(View.GONE);
                    }
                    return;
                }
                currentLength = content.length();
                updateCountTips();
                // For nicknames, Done is enabled only at minLength characters or more: three
                // characters grey it out and four enable it. The length counted here is not
                // trimmed, unlike in submit.
                if(editType == 0)
                {
                    if (doneView != null) {
                        if (content.length() < minLength) {
                            doneView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.tv_color2));
                            doneView.setEnabled(false);
                        } else {
                            doneView.setTextColor(skin.support.content.res.SkinCompatResources.getColor(activity, R.color.tv_color1));
                            doneView.setEnabled(true);
                        }
                    }
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        contentEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6: IME "done" action
                if(actionId == 6){
                    submit();
                }
                return false;
            }
        });
    }

    /**
     * Builds the counter text from the two lengths, for example "12/140" for a 12-character bio.
     */
    private void updateCountTips() {
        if (countTipsView != null) {
            countTipsView.setText(currentLength+"/" + maxLength);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_done:
                submit();
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.edit_clear:
                clearContent();
                break;
        }
    }

    /**
     * Setting empty text also runs the watcher's empty branch, which hides the clear button but
     * leaves Done alone, so the nickname Done state is set here.
     */
    private void clearContent() {
        if (contentEdit != null) {
            contentEdit.setText("");
        }
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
        if (editType == 0) {
            if (doneView != null) {
                doneView.setTextColor(getResources().getColor(R.color.tv_color2));
                doneView.setEnabled(false);
            }
        }
    }

    /**
     * Keeps one dialog per activity. If it is already showing, it is dismissed before the message
     * is replaced and it is shown again, so repeated submits never stack dialogs.
     */
    private void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    private void hideProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends the cleaned text as either the nickname or the bio, depending on editType; each call
     * sets only one field of the request.
     */
    private void submit() {
        String content = getContentText();
        PlayerLog.d("UserInfoActivity", "content = "+content);

        if (editType == 0) {
            // The nickname must be longer than five characters after trimming and collapsing
            // whitespace, so "abcde" gets a warning even though four characters enable Done.
            if (TextUtils.isEmpty(content) || content.length() <= 5) {
                ToastUtil.showWarning(activity, R.string.nick_name_tips);
                return;
            }
        }

        switch(editType){
            case 0:
                UserUpdateReq req = new UserUpdateReq();
                req.nickName = content;
                showProgress(getString(R.string.dlg_please_wait));
                // The returned call is kept so that onDestroy can cancel it if the screen closes
                // before the reply arrives.
                requestCall = UserManager.getInstance().updateUserInfo(req, new ResponseCallback() {
                    @Override
                    public void onSuccess(@Nullable Object response) {
                        hideProgress();
                        if (response != null && response instanceof UserUpadteResponse) {
                            UserUpadteResponse response1 = (UserUpadteResponse) response;
                            // Code 1000 counts as success: the new nickname is posted with type 0
                            // and an empty bio, and the screen closes. Any other code shows the
                            // server's result message and reports a failure.
                            if(response1.getCode()==1000){
                                UserInfoEvent event = new UserInfoEvent(content, "", 0);
                                EventBus.getDefault().post(event);
                                Analytics.getInstance().report("profile_change", "type", "nick_name_succ");
                                activity.finish();
                            }else{
                                if(activity != null){
                                    ToastUtil.showMessage(activity, response1.getResultMsg());
                                }
                                Analytics.getInstance().report("profile_change", "type", "nick_name_fail", "errorinfo", response1.getResultMsg());
                            }
                        } else if (response != null && response instanceof String) {
                            if(activity != null){
                                ToastUtil.showMessage(activity, (String)response);
                            }
                            Analytics.getInstance().report("profile_change", "type", "nick_name_fail", "errorinfo", (String)response);
                        } else {
                            Analytics.getInstance().report("profile_change", "type", "nick_name_fail", "errorinfo", "response null");
                        }
                    }

                    @Override
                    public void onError(String internalMessage) {
                        hideProgress();
                        if(activity != null){
                            ToastUtil.showMessage(activity, internalMessage);
                        }
                        Analytics.getInstance().report("profile_change", "type", "nick_name_fail", "errorinfo", internalMessage);
                    }
                });
                break;
            case 1:
                UserUpdateReq bioRequest = new UserUpdateReq();
                bioRequest.introduction = content;
                showProgress(getString(R.string.dlg_please_wait));
                requestCall = UserManager.getInstance().updateUserInfo(bioRequest, new ResponseCallback() {
                    @Override
                    public void onSuccess(@Nullable Object response) {
                        hideProgress();
                        if (response != null && response instanceof UserUpadteResponse) {
                            UserUpadteResponse response1 = (UserUpadteResponse) response;
                            if(response1.getCode()==1000){
                                // Mirrors the nickname flow: the bio goes in the second field, and
                                // type 1 tells subscribers which field changed.
                                UserInfoEvent bioEvent = new UserInfoEvent("", content, 1);
                                EventBus.getDefault().post(bioEvent);
                                Analytics.getInstance().report("profile_change", "type", "bio_succ");
                                activity.finish();
                            }else{
                                if(activity != null){
                                    ToastUtil.showMessage(activity, response1.getResultMsg());
                                }
                                Analytics.getInstance().report("profile_change", "type", "bio_fail",  "errorinfo", response1.getResultMsg());
                            }
                        } else if (response != null && response instanceof String) {
                            if(activity != null){
                                ToastUtil.showMessage(activity, (String)response);
                            }
                            Analytics.getInstance().report("profile_change", "type", "bio_fail",  "errorinfo",(String)response);
                        } else {
                            Analytics.getInstance().report("profile_change", "type", "bio_fail", "errorinfo", "response null");
                        }
                    }

                    @Override
                    public void onError(String internalMessage) {
                        hideProgress();
                        if(activity != null){
                            ToastUtil.showMessage(activity, internalMessage);
                        }
                        Analytics.getInstance().report("profile_change", "type", "bio_fail",  "errorinfo", internalMessage);
                    }
                });
            default:
                break;
        }
    }

    /**
     * Trims the text. If it contains any run of two or more whitespace characters, every
     * whitespace run, single ones included, becomes one space: "  a   b\tc " gives "a b c". With
     * no such run, the trimmed text is returned unchanged, so a lone tab stays.
     */
    private String getContentText() {
        if (contentEdit == null) {
            return "";
        }

        String text = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            Pattern pattern = Pattern.compile("\\s{2,}");
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                return text.replaceAll("\\s+", " ");
            } else {
                return text;
            }
        }
    }

    private void showKeyboard() {
        if (contentEdit != null) {
            // Posted with a 100 ms delay, so focus and the soft-input request run after onCreate
            // has finished building the views.
            contentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        contentEdit.requestFocus();
                        imm.showSoftInput(contentEdit, 0);
                    }
                }
            }, 100);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and cancels the pending call before teardown, so no request is left
        // running for a closed screen.
        hideProgress();
        releaseRequest();
        super.onDestroy();
    }

    /**
     * Nulls the field after cancelling, so a second call does nothing.
     */
    private void releaseRequest(){
        if(requestCall != null){
            requestCall.cancel();
            requestCall = null;
        }
    }
}
