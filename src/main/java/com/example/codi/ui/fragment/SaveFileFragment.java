package com.example.codi.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.example.codi.DataManager;
import com.example.codi.MyBleManager;
import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.PracticeFileList;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.databinding.ActivityLoadMovementRenameBinding;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Dialog asking for a file name. "recorded" saves the trimmed take of every connected sensor into
 * codi/<name>.csv as a type-1 RecordFile; "practice" saves the take as a type-2 RecordFile linked
 * to the file it was practised against; the file-name overload renames a file and its row. An
 * empty name or one already used by a file or a row is refused.
 */
public class SaveFileFragment extends DialogFragment {

    public interface SaveFileListener {
        void onSaveComplete(String filePath);
    }

    private Context context;
    // "recorded", "practice", or null for a rename
    private String source;
    private float startRatio, endRatio;
    // The reference file in "practice", the file to rename otherwise
    private String fileName;
    private SaveFileListener listener;

    /**
     * Saves a new recording, cut to startRatio..endRatio (percentages of the take).
     */
    public static SaveFileFragment newInstance(Context context, String source, float startRatio, float endRatio, SaveFileListener listener) {
        SaveFileFragment fragment = new SaveFileFragment();
        fragment.context = context;
        fragment.source = source;
        fragment.startRatio = startRatio;
        fragment.endRatio = endRatio;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Saves a practice take against referenceFileName, over the range the take's chart shows.
     */
    public static SaveFileFragment newInstance(Context context, String source, String referenceFileName, SaveFileListener listener) {
        SaveFileFragment fragment = new SaveFileFragment();
        fragment.context = context;
        fragment.source = source;
        fragment.fileName = referenceFileName;
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Renames fileName, on disk and in its RecordFile row.
     */
    public static SaveFileFragment newInstance(Context context, String fileName, SaveFileListener listener) {
        SaveFileFragment fragment = new SaveFileFragment();
        fragment.context = context;
        fragment.fileName = fileName;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (source == null) {
            ActivityLoadMovementRenameBinding binding = ActivityLoadMovementRenameBinding.inflate(inflater, container, false);
            int dotIndex = fileName.lastIndexOf('.');
            binding.nameRenameInput.setText(dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName);
            binding.btnRenameSave.setOnClickListener(v -> save(binding.nameRenameInput));
            binding.loadCloseButton.setOnClickListener(v -> dismiss());
            return binding.getRoot();
        }
        View view = inflater.inflate(R.layout.fragment_save_file, container, false);
        EditText input = view.findViewById(R.id.input_file_name);
        view.findViewById(R.id.save_button).setOnClickListener(v -> save(input));
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismiss());
        return view;
    }

    private void save(EditText input) {
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(context, "Please enter a file name", Toast.LENGTH_SHORT).show();
            return;
        }
        String newFileName = name + ".csv";
        File codiDir = new File(context.getExternalFilesDir(null), "codi");
        if (!codiDir.exists()) codiDir.mkdir();
        File file = new File(codiDir, newFileName);

        // Room refuses queries on the main thread; the result comes back through runOnUiThread.
        Executors.newSingleThreadExecutor().execute(() -> {
            RecordFileDao recordFileDao = AppDatabase.getDatabase(context).recordFileDao();
            if (file.exists() || recordFileDao.getRecordFileByFileName(newFileName) != null) {
                ((Activity) context).runOnUiThread(() ->
                        Toast.makeText(context, "File name already exists", Toast.LENGTH_SHORT).show());
                return;
            }
            if (source == null) {
                new File(codiDir, fileName).renameTo(file);
                recordFileDao.updateFileName(fileName, newFileName);
            } else {
                // saveToCSVFile_V3 reads MyBleManager.trajectory_keep, so each device's take is
                // selected in turn and the chosen one restored afterwards. "practice" keeps the
                // range of the take on screen.
                DataManager.Trajectory_Keep selected = MyBleManager.trajectory_keep;
                float start = source.equals("recorded") ? startRatio : selected.rangeList.get(0);
                float end = source.equals("recorded") ? endRatio : selected.rangeList.get(1);
                for (MyBleManager manager : MyBleManager.multiManagers.values()) {
                    if (!manager.isConnected()) continue;
                    MyBleManager.trajectory_keep = manager.trajectory_keep_self;
                    manager.trajectory_keep_self.rangeList.set(0, start);
                    manager.trajectory_keep_self.rangeList.set(1, end);
                    manager.trajectory_keep_self.saveToCSVFile_V3(file.getAbsolutePath(), manager.selectedPart);
                }
                MyBleManager.trajectory_keep = selected;

                // length is the trimmed take in seconds, kept current by the range slider
                RecordFile recordFile = new RecordFile(newFileName, selected.length, source.equals("practice") ? 2 : 1);
                recordFileDao.insert(recordFile);
                if (source.equals("practice")) {
                    RecordFile reference = recordFileDao.getRecordFileByFileName(fileName);
                    AppDatabase.getDatabase(context).practiceFileListDao().insert(new PracticeFileList(recordFile.id, reference.id));
                }
            }
            ((Activity) context).runOnUiThread(() -> {
                dismiss();
                listener.onSaveComplete(file.getAbsolutePath());
            });
        });
    }
}
