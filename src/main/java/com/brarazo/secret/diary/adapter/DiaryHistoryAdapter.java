/*
 * Binds each entry file of the caller's list to an item_entry row. Every bind reads and parses the
 * file's JSON, labels the row with its parent folder's name, and shows the modification time
 * formatted by FileManager. Taps and long presses pass the current adapter position to the
 * listener.
 */
package com.brarazo.secret.diary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.FileManager;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.interfaces.OnRecyclerViewItemClickListener;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;

/**
 * A row per entry file: its title (else the start of its text), its day and when it was last
 * changed. A tap opens it, a long press offers to delete it.
 */
public class DiaryHistoryAdapter extends RecyclerView.Adapter<DiaryHistoryAdapter.ViewHolder> {
    private final List<File> files;
    private final OnRecyclerViewItemClickListener listener;

    public DiaryHistoryAdapter(List<File> files, OnRecyclerViewItemClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_entry, parent, false));
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        File file = files.get(position);
        String title;
        try {
            // The whole file is read and parsed as UTF-8 JSON. Any read or parse failure falls
            // back to the file name as the title.
            JSONObject entry = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            title = entry.optString(Keys.JSON_TITTLE);
            if (title.isEmpty()) {
                String text = entry.optString(Keys.JSON_TEXT);
                // A 55-character text shows its first 40 characters plus an ellipsis, and 40 or
                // fewer show in full. With neither a title nor a text, the title is empty.
                title = text.length() > 40 ? text.substring(0, 40) + "…" : text;
            }
        } catch (Exception e) {
            title = file.getName();
        }
        holder.title.setText(title);
        // The day comes from the enclosing folder's name, with underscores turned into spaces.
        holder.day.setText(file.getParentFile().getName().replace('_', ' '));
        holder.modified.setText(FileManager.getLastModifiedDate(file.lastModified()));
    }

    @Override public int getItemCount() {
        return files.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title, day, modified;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.entry_title);
            day = itemView.findViewById(R.id.entry_day);
            modified = itemView.findViewById(R.id.entry_modified);
            itemView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                listener.onItemLongClick(getAdapterPosition());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }
}
