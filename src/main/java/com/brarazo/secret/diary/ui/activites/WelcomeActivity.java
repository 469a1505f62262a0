package com.brarazo.secret.diary.ui.activites;

public class WelcomeActivity extends BaseActivity {
    public static String OldFilename;
    public static String SelectedDate;
}
