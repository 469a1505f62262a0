package com.brarazo.secret.diary.ui.activites;

public class SlideShowActivity extends BaseActivity {
}
