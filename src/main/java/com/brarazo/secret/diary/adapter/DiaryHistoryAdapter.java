package com.brarazo.secret.diary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.secret.diary.interfaces.OnRecyclerViewItemClickListener;

import java.io.File;
import java.util.List;

public class DiaryHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<File> files;

    public DiaryHistoryAdapter(List<File> files, OnRecyclerViewItemClickListener listener) {
        this.files = files;
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
        };
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    @Override public int getItemCount() {
        return files.size();
    }
}
