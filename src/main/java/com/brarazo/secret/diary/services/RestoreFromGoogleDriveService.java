package com.brarazo.secret.diary.services;

import android.app.IntentService;
import android.content.Intent;

public class RestoreFromGoogleDriveService extends IntentService {
    public RestoreFromGoogleDriveService() {
        super(RestoreFromGoogleDriveService.class.getName());
    }

    @Override protected void onHandleIntent(Intent intent) {
    }
}
