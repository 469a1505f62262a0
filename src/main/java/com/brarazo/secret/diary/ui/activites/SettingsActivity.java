package com.brarazo.secret.diary.ui.activites;

public class SettingsActivity extends BaseActivity {
}
