/*
 * Reports a problem with one item whose "type" and "id" arrive as intent extras. The type picks a
 * fixed list of reason strings ("movie", "tvshow" or "music", compared case-insensitively), and
 * showReasons turns them into rows. selectOnlyOne keeps at most one row ticked. Submitting
 * requires a reason; it then tracks a "report" analytics event with the type, id, reason and
 * optional text, calls FeedbackSubmitter.submit and closes the screen. applyWindowStyle must run
 * before showReasons, because it fills the reason ids that showReasons reads.
 */
package com.lanreza.vidmate.ui.me;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class FeedbackFQActivity extends BaseSkinFragmentActivity implements View.OnClickListener {

    private ImageButton backButton;
    private Button submitButton;
    private ViewGroup container;
    private EditText contentInput;

    /**
     * Either extra may be null; both are passed to the analytics event unchanged.
     */
    private String reportType;
    private String reportId;
    /**
     * String resource ids of the reasons for the current type. Stays null for any other or missing
     * type.
     */
    private int[] reasonResIds;
    private List<RadioButton> radioButtons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_fq_activity);

        Intent intent = getIntent();
        reportType = intent.getStringExtra("type");
        reportId = intent.getStringExtra("id");

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.btnFeedBackSubmit);
        submitButton.setOnClickListener(this);

        container = (ViewGroup) findViewById(R.id.layFb);
        contentInput = (EditText) findViewById(R.id.et_feedback_content);
        applyWindowStyle();

        container.setVisibility(View.VISIBLE);
        showReasons();
    }

    private void applyWindowStyle() {
        if ("movie".equalsIgnoreCase(reportType)) {
            reasonResIds = new int[] {
                    R.string.report_cannot_download, R.string.report_no_fullmovie,
                    R.string.report_quality_poor, R.string.report_other
            };

        } else if ("tvshow".equalsIgnoreCase(reportType)) {
            reasonResIds = new int[] {
                    R.string.report_cannot_download, R.string.report_lack_episodes,
                    R.string.report_other
            };

        } else if ("music".equalsIgnoreCase(reportType)) {
            reasonResIds = new int[] {
                    R.string.report_cannot_download, R.string.report_no_song,
                    R.string.report_other
            };
        }
    }

    private void showReasons() {
        // With no reasons, no rows are built, and submitReport then refuses every attempt with the
        // select-reason toast.
        if (reasonResIds == null) {
            return ;
        }

        // Every row shares this one set of 45 dp-high layout params.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(45, this));

        for (int i = 0; i < reasonResIds.length; i ++) {
            String reason = resources.getString(reasonResIds[i]);
            final RadioButton radioButton = new RadioButton(FeedbackFQActivity.this);
            radioButton.setButtonDrawable(R.drawable.cb_selector);
            radioButton.setLayoutParams(params);
            radioButton.setBackgroundResource(R.drawable.list_item_selector);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setTag(false);
            radioButton.setTextColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.tv_color1));
            radioButton.setTextSize(16);
            int padding = radioButton.getPaddingLeft();
            // On API 17 and above, the left padding is fixed at 10 dp; otherwise the button's own
            // padding is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                padding = DensityUtils.dpToPx(10, this);
            }
            radioButton.setPadding(padding, 0, 0, 0);
            radioButton.setText(reason);

            // The tag tracks the intended state because a tapped RadioButton cannot uncheck
            // itself. A second tap on the ticked row clears it, so the user can end with nothing
            // selected.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean tag = (Boolean) radioButton.getTag();
                    radioButton.setChecked(!tag);
                    radioButton.setTag(!tag);
                    // Runs after this row's state is set, so when the row becomes ticked, every
                    // other ticked row is cleared.
                    selectOnlyOne(radioButton);
                }
            });
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

            // The divider colour is read from the skin resources once, when the row is created.
            View line = new View(this);
            line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(0.5F, this)));
            line.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(this, R.color.divider_color));

            container.addView(radioButton);
            container.addView(line);
            radioButtons.add(radioButton);
        }
    }

    /**
     * Unchecks every other checked row and resets its tag. The passed row stays as it is, checked
     * or not.
     */
    private void selectOnlyOne(RadioButton radioButton) {
        for (RadioButton btn : radioButtons) {
            if (btn.isChecked() && radioButton != btn) {
                btn.setChecked(false);
                btn.setTag(false);
            }
        }
    }

    /**
     * Joins checked labels with ";". Because only one row can be ticked, this gives one label, or
     * an empty string when nothing is ticked.
     */
    private String getSelectedReasons() {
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
        if (v == backButton) {
            this.onBackPressed();

        } else if (v == submitButton) {
            // The screen closes only after a report succeeds; a refused one stays open with the
            // toast.
            if (submitReport()) {
                FeedbackSubmitter.submit(this);
                this.finish();
            }
        }
    }

    /**
     * Only the reason is required; the free text is trimmed and may be empty. Returns false before
     * any tracking when nothing is ticked.
     */
    private boolean submitReport() {
        String reason = getSelectedReasons();
        if (reason.length() == 0) {
            Toast.makeText(this, getString(R.string.toast_select_reason),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        String content = contentInput.getText().toString().trim();

        Analytics.getInstance().track("report",
                "type", reportType, "id", reportId,
                "reason", reason, "content", content);

        Toast.makeText(this, getString(R.string.toast_report_done),
                Toast.LENGTH_SHORT).show();

        return true;
    }
}
