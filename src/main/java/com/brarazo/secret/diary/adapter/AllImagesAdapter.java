/*
 * Shows each file of the caller's list as a centre-cropped thumbnail loaded by Picasso, and
 * reports taps to the listener by position. The list is kept as given, not copied, so the caller
 * must notify the adapter when it changes the list.
 */
package com.brarazo.secret.diary.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarazo.secret.diary.interfaces.OnRecyclerViewItemClickListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * A grid of picture thumbnails; a tap opens the picture.
 */
public class AllImagesAdapter extends RecyclerView.Adapter<AllImagesAdapter.ViewHolder> {
    private final List<File> files;
    private final OnRecyclerViewItemClickListener listener;

    public AllImagesAdapter(List<File> files, OnRecyclerViewItemClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Each cell is half as tall as the parent is wide, so in a 1080 px wide grid a cell is 540
        // px high.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
        return new ViewHolder(image);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Picasso.get().load(files.get(position)).fit().centerCrop().into((ImageView) holder.itemView);
    }

    @Override public int getItemCount() {
        return files.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(ImageView itemView) {
            super(itemView);
            // The position is read when the cell is tapped, not when it is bound, so it follows
            // items that have moved since.
            itemView.setOnClickListener(v -> listener.onItemClick(getAdapterPosition()));
        }
    }
}
