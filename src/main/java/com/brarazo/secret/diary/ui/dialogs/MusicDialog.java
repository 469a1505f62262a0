/*
 * Lets the user pick, preview or remove background music for a note by working directly on
 * AddNoteActivity's MUSICFILEPATH and mediaPlayer fields, so playback outlives the dialog. Picking
 * launches a chooser through the activity with request code PICK_MUSIC, so the result reaches the
 * activity rather than this dialog. The play button toggles between starting a looping player from
 * the stored path and stopping and releasing it. Its label starts as stop if the activity's player
 * is already playing.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.ui.activites.AddNoteActivity;
import com.brarazo.secret.diary.ui.views.MyTextView;

import java.io.File;

public class MusicDialog extends Dialog {
    /**
     * Holds the shared music state that every listener reads and writes.
     */
    private final AddNoteActivity addNoteActivity;

    private MyTextView textView;
    private Button Choosesong, play_pause, cancel_Song;

    public MusicDialog(AddNoteActivity addNoteActivity) {
        super(addNoteActivity);

        this.addNoteActivity = addNoteActivity;

        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.music_dialog);

        // The width fills the screen and the height wraps the layout.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // parseColor reads eight hex digits as ARGB, so the first pair sets the backdrop's
        // transparency.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#31313131")));

        initviews();

        // An empty path means no song. Otherwise only the file name is shown: "/music/a.mp3"
        // appears after the label and " - " as "a.mp3".
        if (addNoteActivity.MUSICFILEPATH.equals(""))
            textView.setText(addNoteActivity.getResources().getString(R.string.selected_song) + " - " + addNoteActivity.getResources().getString(R.string.none));

        else
            textView.setText(addNoteActivity.getResources().getString(R.string.selected_song) + " - " + new File(addNoteActivity.MUSICFILEPATH).getName());

        // Tries ACTION_PICK on the media-store audio collection first. If no activity can handle
        // it, startActivityForResult throws, and the same intent is reused as ACTION_GET_CONTENT
        // for any audio type.
        Choosesong.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            try {
                addNoteActivity.startActivityForResult(intent, AddNoteActivity.PICK_MUSIC);
            } catch (Exception e) {
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                addNoteActivity.startActivityForResult(intent, AddNoteActivity.PICK_MUSIC);
            }
            // Dismisses in both cases, right after the chooser is launched.
            dismiss();
        });

        play_pause.setOnClickListener(view -> {

            // The button's label picks the mode: text equal to "PLAY" starts playback, and any
            // other text stops it.
            if (play_pause.getText().toString().equals("PLAY")) {

                if (addNoteActivity.MUSICFILEPATH.equals(""))
                    Toast.makeText(getContext(), R.string.no_song_selected, Toast.LENGTH_SHORT).show();

                else {

                    // A new player is assigned to the activity field, replacing whatever it held.
                    addNoteActivity.mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(addNoteActivity.MUSICFILEPATH));
                    // create gives null for a file that is gone or cannot be decoded.
                    if (addNoteActivity.mediaPlayer == null) {
                        Toast.makeText(getContext(), R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Looping keeps the track repeating until it is stopped.
                    addNoteActivity.mediaPlayer.setLooping(true);

                    try {
                        // The label switches to stop only after start returns. A thrown exception
                        // shows a toast and leaves the label unchanged.
                        if (addNoteActivity.mediaPlayer.isPlaying() == false) {
                            addNoteActivity.mediaPlayer.start();
                            play_pause.setText(R.string.stop);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.unable_to_play, Toast.LENGTH_SHORT).show();
                    }
                    addNoteActivity.mediaPlayer.start();
                }
            } else {
                // Acts only when a player exists and is playing. Stop, release and null happen in
                // that order, so the field does not keep a released player.
                if (addNoteActivity.mediaPlayer != null && addNoteActivity.mediaPlayer.isPlaying()) {
                    addNoteActivity.mediaPlayer.stop();
                    addNoteActivity.mediaPlayer.release();
                    addNoteActivity.mediaPlayer = null;
                    play_pause.setText(R.string.play);
                }
            }
        });

        cancel_Song.setOnClickListener(view -> {
            // Clearing the path means the next dialog shows none and hides this button.
            addNoteActivity.MUSICFILEPATH = "";
            if (addNoteActivity.mediaPlayer != null && addNoteActivity.mediaPlayer.isPlaying()) {
                addNoteActivity.mediaPlayer.stop();
                addNoteActivity.mediaPlayer.release();
                addNoteActivity.mediaPlayer = null;
            }
            dismiss();
        });
    }

    private void initviews() {
        textView = findViewById(R.id.musicdialog_selectedsong);
        Choosesong = findViewById(R.id.musicdialog_selectsong);
        play_pause = findViewById(R.id.musicdialog_playpause);
        cancel_Song = findViewById(R.id.musicdialog_removesong);

        // With no song there is nothing to remove, so the remove button is hidden.
        if (addNoteActivity.MUSICFILEPATH.equals(""))
            cancel_Song.setVisibility(View.GONE);

        // Reflects playback started from an earlier opening of the dialog that is still running.
        if (addNoteActivity.mediaPlayer != null && addNoteActivity.mediaPlayer.isPlaying())
            play_pause.setText(R.string.stop);
    }
}
