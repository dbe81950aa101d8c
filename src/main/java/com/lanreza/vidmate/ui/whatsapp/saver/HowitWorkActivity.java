/*
 * Shows the "how it works" screen: a back button, a title, and a HowItWorkFragment that receives
 * the caller's optional "from" string from the launching intent.
 */
package com.lanreza.vidmate.ui.whatsapp.saver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.skin.BaseSkinFragmentActivity;

public class HowitWorkActivity extends BaseSkinFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vid_how_it_work_activity);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.how_it_works);
        Intent intent = getIntent();
        String from = "";
        if (intent != null) {
            // If the extra is absent, this returns null and replaces the empty default, so the
            // fragment may receive null.
            from = intent.getStringExtra("from");
        }
        // The fragment manager restores the fragment itself after recreation, so adding it only on
        // a fresh start keeps one copy in fl_content.
        if (savedInstanceState == null) {
            HowItWorkFragment fragment = HowItWorkFragment.newInstance(from);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fl_content, fragment, HowItWorkFragment.class.getName());
            transaction.commit();
        }
    }

    /**
     * Starts this screen, adding the "from" extra only when it is non-empty.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, HowitWorkActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        context.startActivity(intent);
    }
}
