package com.lanreza.vidmate.ui.whatsapp.saver;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmat.R;

/**
 * The steps to save a status: watch it in WhatsApp, then find it here and save it.
 */
public class HowItWorkFragment extends Fragment {
    public static HowItWorkFragment newInstance(String from) {
        HowItWorkFragment fragment = new HowItWorkFragment();
        Bundle args = new Bundle();
        args.putString("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vid_how_it_work_fragment, container, false);
    }
}
