package com.lanreza.vidmate.model;

/**
 * One caption of VideoCC: its start and duration in seconds, as read, its language and its text.
 */
public class VideoCCItem {
    String mStart;
    String mDut;
    String mLc;
    String mTxt;
}
