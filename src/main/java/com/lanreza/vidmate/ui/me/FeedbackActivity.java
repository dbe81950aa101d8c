/*
 * Collects general feedback. It builds one checkable row per entry of a string array, lets the
 * user tick any number of rows, and requires a non-empty description. On submit, the ticked
 * labels, contact text and description go out as a "feedback" analytics event; the form is then
 * cleared and FeedbackSubmitter.submit is called. The screen stays open for another entry. The
 * radioButtons list and each button's Boolean tag are the state shared by the row builder, the
 * reader and the reset.
 */
package com.lanreza.vidmate.ui.me;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.common.Analytics;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;
import com.lanreza.vidmate.utils.FeedbackSubmitter;
import com.lanreza.vidmate.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatView;

public class FeedbackActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private ViewGroup container;
    private EditText contactInput;
    private EditText contentInput;
    /**
     * Rows in creation order, which follows the string array. getSelectedItems reads them, and
     * submitFeedback clears them after a submit.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnFeedBackSubmit).setOnClickListener(this);

        container = (ViewGroup) findViewById(R.id.layFb);
        contactInput = (EditText) findViewById(R.id.et_feedback_contact);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);
        applyWindowStyle();
    }

    /**
     * The rows go into a plain container rather than a RadioGroup, so they are not mutually
     * exclusive and several can be ticked.
     */
    private void applyWindowStyle() {
        String[] items = resources.getStringArray(R.array.feedback_item);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(45, this));

        for (int i = 0; i < items.length; i ++) {
            String item = items[i];
            final RadioButton radioButton = new RadioButton(FeedbackActivity.this);
            radioButton.setButtonDrawable(R.drawable.cb_selector);
            radioButton.setLayoutParams(params);
            radioButton.setBackgroundResource(R.drawable.list_item_selector);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            // The tag holds the row's intended checked state. It must start false to match the
            // unchecked button, and stay in step with setChecked wherever either changes.
            radioButton.setTag(false);
            radioButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.tv_color1));
            radioButton.setTextSize(16);
            // On API 17 and above, the left padding is fixed at 10 dp; on older versions, the
            // button's own left padding is kept.
            int padding = radioButton.getPaddingLeft();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                padding = DensityUtils.dpToPx(10, this);
            }
            radioButton.setPadding(padding, 0, 0, 0);
            radioButton.setText(item);

            // A tap on a RadioButton can check it but never uncheck it, so this listener sets the
            // state from the tag instead. A tap on an unchecked row checks it, a second tap
            // unchecks it, and the tag flips each time.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean tag = (Boolean) radioButton.getTag();
                    radioButton.setChecked(!tag);
                    radioButton.setTag(!tag);
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            // Half-dp divider added after each row, so the container alternates row, line, row,
            // line.
            View line = new SkinCompatView(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.5F, this)));
            line.setBackgroundResource(R.color.divider_color);

            container.addView(radioButton);
            container.addView(line);
            radioButtons.add(radioButton);
        }
    }

    /**
     * Joins the labels of checked rows with ";" in list order; with the first and third rows
     * checked, it gives "first;third". Returns an empty string when none are checked, which
     * submitFeedback accepts.
     */
    private String getSelectedItems() {
        String items = "";
        for (RadioButton radioButton: radioButtons) {
            if (radioButton.isChecked()) {
                String selectedItem = radioButton.getText().toString();
                if ("".equals(items)) {
                    items = selectedItem;
                } else {
                    items = items + ";" + selectedItem;
                }
            }
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnFeedBackSubmit) {
            // FeedbackSubmitter runs only after the local check and event tracking have succeeded.
            if (submitFeedback()) {
                FeedbackSubmitter.submit(this);
            }

        } else if (id == R.id.btnBack) {
            this.onBackPressed();
        }
    }

    /**
     * Only the description is required; contact and topics may be empty. On an empty description,
     * it focuses the field and returns false without clearing anything.
     */
    private boolean submitFeedback() {
        String title = getSelectedItems();
        String contact = contactInput.getText().toString().trim();
        String content = contentInput.getText().toString().trim();
        if (content.equals("")) {
            Toast.makeText(this, getString(R.string.toast_desc_not_be_empty),
                    Toast.LENGTH_SHORT).show();

            contentInput.requestFocus();
            return false;
        }

        Analytics.getInstance().track("feedback",
                "contact", contact, "content", content, "title", title);

        Toast.makeText(this, getString(R.string.toast_feedback_done),
                Toast.LENGTH_SHORT).show();
        contentInput.setText("");
        contactInput.setText("");

        // Resets both the checked state and the tag. A stale true tag would make the next tap on
        // that row leave it unchecked.
        for (RadioButton radioButton: radioButtons) {
            radioButton.setChecked(false);
            radioButton.setTag(false);
        }

        return true;
    }
}
