/*
 * Shows a layout with three entries and opens a screen for whichever is tapped: the local video
 * list, the local music list or the private video check. onCreateView routes each entry's click to
 * this fragment, and onClick maps the tapped view's id to the activity it starts.
 */
package com.lanreza.vidmate.media.local;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanreza.vidmat.R;
import com.lanreza.vidmate.media.local.localmusic.LocalMusicActivity;
import com.lanreza.vidmate.media.local.localvideo.LocalVideoActivity;
import com.lanreza.vidmate.media.local.privatevideo.PrivateVideoVerifyActivity;

/**
 * The entries of the local media: the videos, the music and the private videos (behind their
 * password).
 */
public class LocalMediaFragment extends Fragment implements View.OnClickListener {
    public Bundle buildArguments() {
        return new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.media_local_fragment, container, false);
        view.findViewById(R.id.tv_local_video).setOnClickListener(this);
        view.findViewById(R.id.tv_local_music).setOnClickListener(this);
        view.findViewById(R.id.tv_private_video).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the video and music ids are tested, so any other view that clicks through here
        // opens the private video check.
        Class<?> screen = v.getId() == R.id.tv_local_video ? LocalVideoActivity.class
                : v.getId() == R.id.tv_local_music ? LocalMusicActivity.class : PrivateVideoVerifyActivity.class;
        startActivity(new Intent(getActivity(), screen));
    }
}
