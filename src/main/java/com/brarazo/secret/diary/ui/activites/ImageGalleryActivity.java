package com.brarazo.secret.diary.ui.activites;

public class ImageGalleryActivity extends BaseActivity {
}
