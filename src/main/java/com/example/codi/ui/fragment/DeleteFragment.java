/*
 * Shows a confirm or cancel dialog. Confirming deletes the file from the external codi folder and
 * its database row on a worker thread. Then, on the UI thread, it closes the dialog and passes the
 * name to the listener. The context must be an Activity, because the result is posted through
 * runOnUiThread.
 */
package com.example.codi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Asks before deleting a movement; on confirmation removes codi/<fileName> and its RecordFile row.
 */
public class DeleteFragment extends DialogFragment {

    public interface DeleteListener {
        void onFileDeleted(String fileName);
    }

    /**
     * These are set only by newInstance; they are plain fields, not fragment arguments.
     */
    private Context context;
    private String fileName;
    private DeleteListener listener;

    public static DeleteFragment newInstance(Context context, String fileName, DeleteListener listener) {
        DeleteFragment fragment = new DeleteFragment();
        fragment.context = context;
        fragment.fileName = fileName;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delete, container, false);
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.delete_button).setOnClickListener(v -> {
            // The row is deleted off the main thread, as Room requires.
            Executors.newSingleThreadExecutor().execute(() -> {
                // The result of delete is not checked, so the row below is removed whether or not
                // a file was there.
                new File(new File(context.getExternalFilesDir(null), "codi"), fileName).delete();
                AppDatabase.getDatabase(context).recordFileDao().deleteByFileName(fileName);
                ((Activity) context).runOnUiThread(() -> {
                    // The dialog is dismissed before the listener is told, so the caller reacts
                    // after the dialog starts closing.
                    dismiss();
                    listener.onFileDeleted(fileName);
                });
            });
        });
        return view;
    }
}
