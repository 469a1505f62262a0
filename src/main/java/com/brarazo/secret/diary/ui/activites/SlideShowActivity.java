package com.brarazo.secret.diary.ui.activites;

/**
 * The slideshow screen, which Themer gives its own theme.
 */
public class SlideShowActivity extends BaseActivity {
}
