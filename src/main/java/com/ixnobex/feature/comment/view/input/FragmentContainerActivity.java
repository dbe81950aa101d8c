/*
 * Opens any fragment on a page of its own. start packs the fragment's class name, its arguments
 * and a title into the intent. onCreate shows the title above a back button that finishes the
 * activity, and rebuilds the fragment from that name and those arguments, so nothing else set on
 * the instance passed in carries over.
 */
package com.ixnobex.feature.comment.view.input;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.ixnobex.feature.comment.R;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * A page of the comment module's: the fragment given (made again from its class and arguments)
 * under a title bar with a back button.
 */
public class FragmentContainerActivity extends FragmentActivity {
    public static void start(Context context, ISupportFragment fragment, String title) {
        // The fragment passed in must also be a support Fragment, or this cast throws
        // ClassCastException.
        Fragment page = (Fragment) fragment;
        context.startActivity(new Intent(context, FragmentContainerActivity.class)
                .putExtra("fragment", page.getClass().getName())
                .putExtra("args", page.getArguments())
                .putExtra("title", title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        ((TextView) findViewById(R.id.container_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.container_back).setOnClickListener(v -> finish());
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the fragment it already holds, so this
            // runs only on a first creation; adding here again would stack a second copy in the
            // container.
            getSupportFragmentManager().beginTransaction().add(R.id.container,
                    Fragment.instantiate(this, getIntent().getStringExtra("fragment"), getIntent().getBundleExtra("args")))
                    .commit();
        }
    }
}
