/*
 * Lists themes in a RecyclerView driven by ThemeAdapter, which is given this dialog, and reports
 * closing through the supplied dismiss listener. With forceCheck set, back presses and outside
 * taps cannot cancel the dialog, and the cancel listener it installs would end the process.
 */
package com.brarazo.secret.diary.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.brarazo.secret.diary.R;
import com.brarazo.secret.diary.Utils.Themer;
import com.brarazo.secret.diary.adapter.ThemeAdapter;

public class ThemeChooserDialog extends Dialog{

    public ThemeChooserDialog(Context context, DialogInterface.OnDismissListener onDismissListener, boolean forceCheck) {
        // Built with Themer's current theme so the dialog matches the rest of the app.
        super(context, Themer.getInstance().getTheme());
        setOnDismissListener(onDismissListener);

        // When forceCheck is false, the dialog keeps the default cancel behaviour and has no
        // cancel listener.
        if (forceCheck) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            setOnCancelListener(dialogInterface -> System.exit(0));
        }

        RecyclerView mRecyclerView = new RecyclerView(context);
        setContentView(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(new ThemeAdapter(this));
        // The toast appears as soon as the dialog is constructed, before show() is called.
        Toast.makeText(getContext(), R.string.acascasc, Toast.LENGTH_LONG).show();
    }

}
