/*
 * Builds one padded TextView per theme and pairs THEMES with COLORS by index, so both arrays must
 * keep the same order and length; getItemCount counts only THEMES. A tap writes the chosen key and
 * the theme-chosen flag to the default SharedPreferences. It then calls Themer.initNgetInstance
 * and dismisses the dialog passed to the constructor.
 */
package com.brarazo.secret.diary.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Keys;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.ui.dialogs.ThemeChooserDialog;

/**
 * Lists the eight themes, each with its name and a swatch of its main colour. A tap stores the
 * theme, renews Themer and dismisses the dialog.
 */
public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {
    private static final String[] THEMES = {Keys.PREF_THEME_PINK, Keys.PREF_THEME_BROWN, Keys.PREF_THEME_BLUE,
            Keys.PREF_THEME_GREEN, Keys.PREF_THEME_ORANGE, Keys.PREF_THEME_RED, Keys.PREF_THEME_PURPLE, Keys.PREF_THEME_DARK};
    private static final int[] COLORS = {R.color.MainColor_Pink, R.color.MainColor, R.color.MainColor_Indigo,
            R.color.MainColor_Green, R.color.MainColor_Orange, R.color.MainColor_Red, R.color.MainColor_Purple, R.color.MainColor_Black};
    private final ThemeChooserDialog dialog;

    public ThemeAdapter(ThemeChooserDialog dialog) {
        this.dialog = dialog;
    }

    @NonNull @Override public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding and icon spacing are raw pixels, not dp, while the text size of 20 is in sp.
        view.setPadding(32, 32, 32, 32);
        view.setCompoundDrawablePadding(32);
        view.setTextSize(20);
        return new ViewHolder(view);
    }

    @Override public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ColorDrawable swatch = new ColorDrawable(context.getResources().getColor(COLORS[position]));
        // setCompoundDrawables draws at the drawable's bounds, and a ColorDrawable has no
        // intrinsic size, so without these bounds the swatch would not appear.
        swatch.setBounds(0, 0, 96, 96);
        holder.name.setCompoundDrawables(swatch, null, null, null);
        // Only the first character of the key is upper-cased for display, so a key abc reads Abc.
        holder.name.setText(THEMES[position].substring(0, 1).toUpperCase() + THEMES[position].substring(1));
        holder.name.setOnClickListener(v -> {
            // The position is taken at tap time. apply updates the in-memory preferences at once,
            // so they already hold the new theme before Themer is called.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString(Keys.PREF_THEME_WHICH, THEMES[holder.getAdapterPosition()])
                    .putBoolean(Keys.PREF_IS_THEME_CHOOSEN, true).apply();
            Themer.initNgetInstance(context);
            dialog.dismiss();
        });
    }

    @Override public int getItemCount() {
        return THEMES.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
