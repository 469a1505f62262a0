/*
 * Lists either diary entries or saved pictures, depending on the "images" boolean extra, which
 * onCreate, UpdateList and onItemClick each read again. The `files` list is the same object given
 * to the adapter, so UpdateList clears and refills it in place and then notifies the adapter.
 * Tapping a row opens the picture gallery (request 40) or the entry editor (request 210), and
 * onActivityResult reloads the list when either returns. A long press asks for confirmation, then
 * deletes an entry together with every image path listed in its JSON.
 */
package com.brarazo.secret.diary.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.brarazo.secret.diary.Application;
import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.adapter.AllImagesAdapter;
import com.brarazo.secret.diary.adapter.DiaryHistoryAdapter;
import com.brarazo.secret.diary.adsHelper.Activity;
import com.brarazo.secret.diary.adsHelper.AdsManager;
import com.brarazo.secret.diary.interfaces.OnRecyclerViewItemClickListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllListActivity extends BaseActivity implements OnRecyclerViewItemClickListener {
    private RecyclerView recyclerView;
    /**
     * The adapter holds this exact list, so it must never be reassigned; only clear and addAll
     * keep the screen in step with it.
     */
    private List<File> files = new ArrayList<>();
    /**
     * Absolute paths in the same order as `files`, handed to the gallery; they are filled once,
     * from the first load in onCreate.
     */
    private ArrayList<String> filePaths = new ArrayList<>();

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        AdsManager.getInstance().LoadAd(Activity.ALL_LIST);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Any exception from the action bar calls is ignored, so the screen still opens, just
        // without the up arrow or the pictures title.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent().getBooleanExtra("images", false))
                getSupportActionBar().setTitle(R.string.sljvnsdlkj);
        } catch (Exception e) {
        }
        recyclerView = findViewById(R.id.welcomeRecyclerView);
        recyclerView.setHasFixedSize(true);
        if (getIntent().getBooleanExtra("images", false)) {
            // Pictures show as a two-column grid; entries show as a single vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
            recyclerView.setAdapter(new AllImagesAdapter(files, this));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new DiaryHistoryAdapter(files, this));
        }
        // Must run after setAdapter, because UpdateList calls getAdapter().notifyDataSetChanged().
        UpdateList();
        // Built after the load so that index N here names the same file as `files.get(N)`, which
        // the gallery relies on through the tapped position.
        for (File file : files) filePaths.add(file.getAbsolutePath());
    }

    /**
     * Reloads from the file manager. A null result or an empty list leaves `files` empty and hides
     * the RecyclerView instead of showing an empty list.
     */
    private void UpdateList() {
        files.clear();
        List<File> list;
        if (getIntent().getBooleanExtra("images", false)) {
            list = Application.fileManager().getAllPictures();
        } else
            list = Application.fileManager().getAllEntries();
        if (list != null)
            files.addAll(list);
        if (files == null || files.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 210 is the editor and 40 the gallery, both started from onItemClick; either may have
        // changed files on disk, so the list is reread.
        if ((requestCode == 210 || requestCode == 40)) {
            UpdateList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        files.clear();
        filePaths.clear();
    }

    @Override public void onItemClick(final int position) {
        if (getIntent().getBooleanExtra("images", false)) {
            Intent i = new Intent(this, ImageGalleryActivity.class);
            // The gallery gets the position plus one: tapping the third tile (position 2) sends 3.
            i.putExtra("currentitem", position + 1);
            i.putStringArrayListExtra("images", filePaths);
            startActivityForResult(i, 40);
        } else {
            // The editor gets its input through static fields, so all of these must be set before
            // startActivityForResult. The entry's parent folder name serves as its date.
            WelcomeActivity.OldFilename = files.get(position).getName();
            WelcomeActivity.SelectedDate = files.get(position).getParentFile().getName();
            StringBuilder text = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new FileReader(files.get(position)));
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined with no separator, which JSON parsing tolerates because
                    // line breaks between tokens are only whitespace.
                    text.append(line);
                }
                br.close();
                // A parse failure jumps to the catch, so the editor is never started with half-set
                // static fields.
                AddNoteActivity.Data2Set = new JSONObject(text.toString());
                AddNoteActivity.ORIENTATION = getResources().getConfiguration().orientation;
                startActivityForResult(new Intent(this, AddNoteActivity.class), 210);
            } catch (Exception e) {
                // An unreadable entry is not opened, so the editor never shows another entry's data.
                e.printStackTrace();
                Toast.makeText(this, R.string.unable_to_open_entry, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override public void onItemLongClick(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.delete_diary_entry))
                .setTitle(getString(R.string.delete))
                .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            // If the entry file is already gone, the confirmation does nothing and
                            // shows no toast.
                            if (files.get(position).exists()) {
                                StringBuilder text = new StringBuilder();
                                BufferedReader br = null;
                                try {
                                    br = new BufferedReader(new FileReader(files.get(position)));
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        text.append(line);
                                    }
                                    br.close();
                                    JSONObject jsonObject = new JSONObject(text.toString());
                                    // A missing images key throws here, before anything is
                                    // deleted. The entry then stays on disk and the failure toast
                                    // is shown.
                                    JSONArray jsonArray = jsonObject.getJSONArray(Keys.JSON_IMAGES);
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        new File(jsonArray.getString(i)).delete();
                                    }
                                    // The entry file is removed only after each of its images has
                                    // been deleted, and the return values of delete are not
                                    // checked.
                                    files.get(position).delete();
                                    // Reloading rebuilds `files`, so the positions the adapter
                                    // uses match the disk again.
                                    UpdateList();
                                    Toast.makeText(getApplicationContext(), R.string.entry_dltd, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), R.string.unable_to_delete_entry, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                )
                .setNegativeButton(getString(R.string.no), null);
        builder.show();
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // The ad is requested after the activity has handled back, using the ALL_LIST slot loaded
        // in onCreate.
        AdsManager.getInstance().showAd(Activity.ALL_LIST);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home-as-up arrow, is treated as back.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
