package com.brarazo.secret.diary.ui.activites;

import android.media.MediaPlayer;

import org.json.JSONObject;

public class AddNoteActivity extends BaseActivity {
    public static JSONObject Data2Set;
    public static int ORIENTATION;
    public String MUSICFILEPATH = "";
    public MediaPlayer mediaPlayer;
    public boolean isChanged;
    public int AppliedTypeface;
}
