/*
 * Shows a dialog that lists the downloadable emoji packs returned by EmojiLoadingManager.getData,
 * one row per pack with its image and name. The list is read once in the constructor and shared by
 * the anonymous adapter, which binds rows from it, and by the view holder, which reads the tapped
 * pack from it. Tapping a row dismisses the dialog and starts EmojiPackDownloaderService with that
 * pack's url and key as extras.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.services.EmojiPackDownloaderService;
import com.squareup.picasso.Picasso;
import com.vanniktech.emoji.loader.EmojiLoadingManager;
import com.vanniktech.emoji.models.EMojiDownloadModel;

import java.util.List;

public class EmojiDownloaderDialog extends AppCompatDialog {

    private List<EMojiDownloadModel> emojis;

    public EmojiDownloaderDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.casdsd));
        setContentView(R.layout.dialog_emoji_download);
        // Adapter positions index straight into this list, both when binding rows and when a row
        // is tapped.
        emojis = EmojiLoadingManager.getData(context);

        RecyclerView recyclerView = findViewById(R.id.recyclerviewDialogEmoji);
        if (recyclerView != null) {
            recyclerView.setAdapter(new RecyclerView.Adapter<ViewHolder>() {
                @NonNull
                @Override
                public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_download_item, parent, false));
                }

                @Override
                public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                    // Packs with an empty image string get no Picasso load, because Picasso's load
                    // throws on an empty path.
                    if (!emojis.get(position).getImage().isEmpty())
                        Picasso.get().load(emojis.get(position).getImage()).into(holder.icon);
                    holder.name.setText(emojis.get(position).getName());
                }

                @Override
                public int getItemCount() {
                    return emojis.size();
                }
            });
        }
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() so the full-width, content-height size applies to the window that
        // is now showing, rather than the theme's default dialog width.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private TextView name;

        private ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            icon = itemView.findViewById(R.id.emojiIcon);
            name = itemView.findViewById(R.id.emojiName);
        }

        @Override
        public void onClick(View v) {
            // The dialog closes first, then the tapped row's layout position picks the pack whose
            // url and key go to the service as the "link" and "key" extras.
            dismiss();
            getContext().startService(new Intent(getContext(), EmojiPackDownloaderService.class)
                    .putExtra("link", emojis.get(getLayoutPosition()).getUrl())
                    .putExtra("key", emojis.get(getLayoutPosition()).getKey()));
        }
    }
}
