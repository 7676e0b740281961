/*
 * Fills a RecyclerView with the names of recorded files from the database and gives each row a
 * pop-up menu of actions on that file. The constructor observes the record-file query and, each
 * time it emits, rebuilds two parallel lists: names for display and RecordFile rows for lookup.
 * Tapping a row's more button runs showPopupWindow, which either finishes a pending comparison or
 * opens the menu. Menu actions start ProtoRecordingActivity in upload, practice or compare mode,
 * show dialogs, share the CSV, or upload it. Picking Compare stores the first file and sets source
 * to "compare", so the next tap on any row supplies the second file.
 */
package com.example.codi.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.example.codi.BuildConfig;
import com.example.codi.R;
import com.example.codi.data.db.AppDatabase;
import com.example.codi.data.model.dao.PracticeFileListDao;
import com.example.codi.data.model.dao.RecordFileDao;
import com.example.codi.data.model.tbl.PracticeFileList;
import com.example.codi.data.model.tbl.PracticeStat;
import com.example.codi.data.model.tbl.RecordFile;
import com.example.codi.databinding.ActivityLoadMovementStatsBinding;
import com.example.codi.ui.activity.ProtoRecordingActivity;
import com.example.codi.ui.fragment.DeleteFragment;
import com.example.codi.ui.fragment.SaveFileFragment;
import com.example.codi.ui.fragment.SuccessFragment;
import com.example.codi.utils.TrajectoryServerApi;

import java.io.File;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * FileAdapter 类用于在 RecyclerView 中显示文件列表，并处理文件的点击事件和更多操作。
 */
public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    /**
     * Must be an Activity that is also a LifecycleOwner. The constructor casts it to observe the
     * database, and the menu code casts it to read display metrics and to post work back to the UI
     * thread.
     */
    private Context context; // 上下文环境
    /**
     * Only the value "compare" changes behaviour: while it is set, tapping a row's more button
     * starts the comparison instead of opening the menu. The caller supplies it, and
     * handlepracticeMoreButtonClick also sets it.
     */
    private String source;
    /**
     * The first and second files of a comparison. chosenFile1 is stored when Compare is picked
     * from the menu and chosenFile2 when the next row is tapped; both go into the compare intent.
     */
    public String chosenFile1, chosenFile2; //这样在compare时方便读取
    /**
     * The fragment that shows this list. Each action that leaves for ProtoRecordingActivity
     * removes it through fragmentManager.
     */
    private Fragment fragment;
    private FragmentManager fragmentManager;
    /**
     * Names shown by the rows, kept in the same order as recordFileList; getItemCount and
     * onBindViewHolder read only this list.
     */
    private List<String> fileList; // 存储文件列表的数据源
    /**
     * RecordFile rows matching fileList. showPopupWindow searches them by name to get the file
     * type, id, length and remote id.
     */
    private List<RecordFile> recordFileList;
    private RecordFileDao recordFileDao; // RecordFile数据访问对象

    /**
     * Set by handlepracticeMoreButtonClick to the row picked as the first comparison file.
     */
    private int selectedPosition = RecyclerView.NO_POSITION; // 记录当前选中的位置

    /**
     * 构造函数，初始化适配器，并加载文件列表数据。
     *
     * @param context 上下文环境
     */
    public FileAdapter(Context context, String source, Fragment fragment, FragmentManager fragmentManager) {
        this.context = context;
        this.source = source;
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;
        fileList = new ArrayList<>();
        recordFileList = new ArrayList<>();

        //Use database
        AppDatabase db = AppDatabase.getDatabase(context);
        // Taken from the shared database instance; only the observer below uses it.
        RecordFileDao recordFileDao = db.recordFileDao();
        // The observer is bound to the context as LifecycleOwner and runs once per emission. Each
        // run rebuilds fileList from the new rows and redraws every row, since the count and all
        // positions may change.
        recordFileDao.getAllRecordFiles().observe((LifecycleOwner) context, recordFiles -> {
            fileList.clear();
            recordFileList.clear();
            // Reverses the emitted list in place, so rows appear in the reverse of the DAO's
            // order; rows A, B, C show as C, B, A. Reversing before both lists are filled keeps
            // fileList and recordFileList in the same order.
            Collections.reverse(recordFiles);
            for (RecordFile recordFile : recordFiles) {
                fileList.add(recordFile.fileName);
            }
            // recordFileList now refers to the emitted list itself, so index i in both lists names
            // the same file.
            this.recordFileList = recordFiles;
            notifyDataSetChanged();
        });
    }

    /**
     * 创建新的 ViewHolder 实例。
     *
     * @param parent  ViewGroup
     * @param viewType int
     * @return FileViewHolder 实例
     */
    @NonNull
    @Override
    public FileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row view itself;
        // passing parent still lets the row's layout parameters apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_with_button, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * 从指定路径刷新文件列表。
     * <p>此方法已过时，将被弃用。</p>
     */
    @Deprecated
    public void refreshFileList() {
        // Rebuilds only the names, from each regular file directly inside the codi folder of the
        // app's external files directory, and skips subdirectories. It neither touches
        // recordFileList nor notifies the adapter, so callers must call notifyDataSetChanged
        // afterwards.
        fileList.clear();
        File externalDir = context.getExternalFilesDir(null);
        File codiDir = new File(externalDir, "codi");

        if (codiDir.exists() && codiDir.isDirectory()) {
            // listFiles returns null on an I/O error, which leaves the list empty instead of
            // throwing.
            File[] files = codiDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        fileList.add(file.getName());
                    }
                }
            }
        }
    }

    /**
     * 绑定 ViewHolder 的数据。
     *
     * @param holder ViewHolder
     * @param position 位置索引
     */
    @Override
    public void onBindViewHolder(@NonNull FileViewHolder holder, final int position) {
        // 获取当前位置的文件名
        final String fileName = fileList.get(position);

        // 设置文件名到 TextView 中，显示文件名而不包括扩展名
        holder.fileNameTextView.setText(getDisplayName(fileName));

        // 设置“更多”按钮的点击事件
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            // Uses the position captured when the row was bound; showPopupWindow reads the name at
            // that index from fileList again.
            @Override
            public void onClick(View v) {
                // 显示自定义 PopupWindow
                showPopupWindow(holder, v, position);
            }
        });
    }

    /**
     * 获取文件名的显示名称（不包括扩展名）。
     *
     * @param fileName 文件名
     * @return 显示名称
     */
    private String getDisplayName(String fileName) {
        // lastIndexOf keeps inner dots, so "run.v2.csv" shows as "run.v2". A name with no dot, or
        // with its only dot at index 0 such as ".csv", is returned unchanged.
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex > 0 ? fileName.substring(0, dotIndex) : fileName;
    }

    /**
     * 显示自定义 PopupWindow，提供不同的操作选项。
     *
     * @param holder ViewHolder
     * @param anchorView 触发 PopupWindow 的 View
     */
    private void showPopupWindow(FileViewHolder holder, View anchorView, int position) {
        // 设置条目的背景颜色为灰色
        holder.itemView.setBackgroundColor(Color.parseColor("#2B3643"));

        // Read from fileList by the bound position, so it names the file that row showed when it
        // was bound.
        String fileName = fileList.get(position);

        // In compare mode, tapping "more" on any row no longer opens the menu. The tapped file
        // becomes the second file, and the comparison starts with chosenFile1, which
        // handlepracticeMoreButtonClick stored when Compare was picked.
        if ("compare".equals(source)) { //第二次点击时，跳转到比较界面,第二次点击文件的内容为filename2，第一次为filename
            // No menu is built in this branch. The tapped row's name becomes the second file, so
            // tapping the same row that was picked first compares a file with itself.
            chosenFile2 = fileName;

            Intent intent = new Intent(context, ProtoRecordingActivity.class);
            // These extras are the contract with ProtoRecordingActivity: mode selects compare,
            // filename holds the first file and filename2 the second.
            intent.putExtra("mode", "compare");
            intent.putExtra("filename", chosenFile1);
            intent.putExtra("filename2", chosenFile2);
            context.startActivity(intent);

            // Removing the list fragment after startActivity is the same step every action that
            // opens ProtoRecordingActivity takes.
            fragmentManager.beginTransaction().remove(fragment).commit();
        } else {
            RecordFile thisRecordFile = null;
            // Linear search by name. When names are duplicated, the last match wins.
            for (RecordFile recordFile : recordFileList) {
                if (recordFile.fileName.equals(fileName)) {
                    thisRecordFile = recordFile;
                }
            }

            // A name with no matching RecordFile gets no menu.
            if (thisRecordFile == null) {
                return;
            }

            // An effectively-final copy, so the anonymous listeners below can capture it.
            final RecordFile finalThisRecordFile = thisRecordFile;

            // 加载自定义菜单布局
            View popupView = LayoutInflater.from(context).inflate(R.layout.custom_menu_layout, null);

            // 获取屏幕宽度和计算宽度为屏幕宽度的 0.75
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            // The menu is three quarters of the screen width; a screen 1080 px wide gives 810 px.
            int width = screenWidth * 3 / 4;

            // 创建 PopupWindow
            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    width,   // 宽度
                    ViewGroup.LayoutParams.WRAP_CONTENT, // 高度
                    true);

            popupWindow.setAnimationStyle(R.style.PopupAnimation);

            // 设置 PopupWindow 的外部触摸行为
            popupWindow.setOutsideTouchable(true);
            // Being focusable and outside-touchable lets a tap outside the menu or the back key
            // dismiss it, which fires the dismiss listener that clears the row tint.
            popupWindow.setFocusable(true);

            // 获取 anchorView 的位置
            int[] location = new int[2];
            // Screen coordinates of the more button; location[1] is its top edge.
            anchorView.getLocationOnScreen(location);

            // 获取屏幕高度
            Rect displayFrame = new Rect();
            // The window's visible area, excluding system bars, used as the top and bottom bounds
            // for placing the menu.
            anchorView.getWindowVisibleDisplayFrame(displayFrame);

            // 计算 PopupWindow 的位置
            int popupX = screenWidth - popupWindow.getWidth();
            // popupX right-aligns the menu: 1080 − 810 = 270. The menu goes below the button only
            // when it fits both below and above; otherwise its bottom sits on the button's top.
            // For example, with the button top at 500, height 96, menu height 400 and a frame from
            // 0 to 1920, 996 ≤ 1920 and 100 ≥ 0, so popupY is 596.
            int popupY;
            if (location[1] + anchorView.getHeight() + popupView.getMeasuredHeight() <= displayFrame.bottom
                    && location[1] - popupView.getMeasuredHeight() >= displayFrame.top) {
                popupY = location[1] + anchorView.getHeight();
            } else {
                popupY = location[1] - popupView.getMeasuredHeight();
            }

            // 显示 PopupWindow
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, popupX, popupY);

            // Clears the tint set at the start of this method whenever the menu closes, whether by
            // a choice or by an outside tap.
            popupWindow.setOnDismissListener(() -> {
                // 消除条目背景颜色
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            });

            // 设置 PopupWindow 内部各个选项的动画效果和点击事件
            setupMenuItemAnimations(popupView, popupWindow, fileName, finalThisRecordFile);

            // These are the same layouts setupMenuItemAnimations wired. The setOnClickListener
            // calls below replace its click listeners for seven options, so only its
            // press-feedback touch listeners remain for them. Remote upload alone keeps the click
            // listener installed there.
            LinearLayout optionOpen = popupView.findViewById(R.id.option_open_layout);
            LinearLayout optionStats = popupView.findViewById(R.id.option_stats_layout);
            LinearLayout optionShare = popupView.findViewById(R.id.option_share_layout);
            LinearLayout optionRename = popupView.findViewById(R.id.option_rename_layout);
            LinearLayout optionDelete = popupView.findViewById(R.id.option_delete_layout);
            LinearLayout optionPractise = popupView.findViewById(R.id.option_practise_layout);
            LinearLayout optionCompare = popupView.findViewById(R.id.option_compare_layout);
            LinearLayout optionRemoteUpload = popupView.findViewById(R.id.option_remote_upload_layout);

            // Type 2 files offer no Rename, Practise or Compare, and their Open leads to the
            // linked comparison instead.
            if (finalThisRecordFile.fileType == 2) {
                optionRename.setVisibility(View.GONE);
                optionPractise.setVisibility(View.GONE);
                optionCompare.setVisibility(View.GONE);
            }

            // A file that already has a remote id is not offered for upload again;
            // handleRemoteUpload is what stores that id.
            if (finalThisRecordFile.remoteId != null) {
                optionRemoteUpload.setVisibility(View.GONE);
            }

            optionOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 opens in upload mode. Any other type opens as a comparison with the
                    // file linked to it.
                    if (finalThisRecordFile.fileType == 1) {
                        Intent intent = new Intent(context, ProtoRecordingActivity.class);
                        intent.putExtra("mode", "upload");
                        intent.putExtra("filename", fileName);
                        context.startActivity(intent);

                        popupWindow.dismiss();
                        fragmentManager.beginTransaction().remove(fragment).commit();
                    } else { // 查找关联的文件并进入比较模式
                        // The three lookups run in sequence on a worker thread, each needing the
                        // id from the one before: this file's row, then its practice link, then
                        // the other file.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(() -> {
                            AppDatabase db = AppDatabase.getDatabase(context);
                            RecordFileDao recordFileDao = db.recordFileDao();
                            RecordFile recordFile1 = recordFileDao.getRecordFileByFileName(fileName);
                            PracticeFileListDao practiceFileListDao = db.practiceFileListDao();
                            PracticeFileList practiceFileList = practiceFileListDao.getPracticeFileListsByRecordFileId(recordFile1.id);
                            // anotherRecordFileId names the file this one is paired with; that
                            // file's name becomes filename2.
                            RecordFile recordFile2 = recordFileDao.getRecordFileById(practiceFileList.anotherRecordFileId);

                            ((Activity) context).runOnUiThread(() -> {
                                // Back on the UI thread for the intent, the popup and the fragment
                                // transaction. This file is first in the pair and the linked file
                                // is second.
                                Intent intent = new Intent(context, ProtoRecordingActivity.class);
                                intent.putExtra("mode", "compare");
                                intent.putExtra("filename", fileName);
                                intent.putExtra("filename2", recordFile2.fileName);
                                context.startActivity(intent);

                                popupWindow.dismiss();
                                fragmentManager.beginTransaction().remove(fragment).commit();
                            });
                        });
                        // Its thread ends once the lookup has run.
                        executor.shutdown();
                    }
                }
            });

            optionStats.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // showStats loads its data in the background, so the popup closes at once.
                    showStats(finalThisRecordFile);
                    popupWindow.dismiss();
                }
            });

            optionShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareFile(fileName);
                    popupWindow.dismiss();
                }
            });

            optionRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处理 Rename 操作
                    SaveFileFragment saveFileFragment = SaveFileFragment.newInstance(context, fileName, new SaveFileFragment.SaveFileListener() {
                        @Override
                        public void onSaveComplete(String filePath) {
                            SuccessFragment success_activeFragment = new SuccessFragment();
                            success_activeFragment.show(fragmentManager, "fragment_success");
                        }
                    });
                    // The rename dialog stays open after the popup is dismissed; on completion
                    // only a success dialog is shown.
                    saveFileFragment.show(fragmentManager, "saveFileFragment");

                    // 关闭 PopupWindow
                    popupWindow.dismiss();
                }
            });

            optionDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处理 Delete 操作
                    DeleteFragment deleteFragment = DeleteFragment.newInstance(context, fileName, new DeleteFragment.DeleteListener() {
                        @Override
                        public void onFileDeleted(String deletedFileName) {
                            SuccessFragment successFragment = new SuccessFragment();
                            successFragment.show(fragmentManager, "fragment_success");
                        }
                    });
                    // The delete dialog stays open after the popup is dismissed; once it reports a
                    // deletion, a success dialog is shown.
                    deleteFragment.show(fragmentManager, "delete_fragment");

                    // 关闭 PopupWindow
                    popupWindow.dismiss();
                }
            });
            optionPractise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Practice mode receives only the one file name.
                    Intent intent = new Intent(context, ProtoRecordingActivity.class);
                    intent.putExtra("mode", "practice");
                    intent.putExtra("filename", fileName);
                    context.startActivity(intent);

                    popupWindow.dismiss();
                    fragmentManager.beginTransaction().remove(fragment).commit();
                }
            });
            // Compare only arms the comparison. handlepracticeMoreButtonClick records this file
            // and sets source to "compare", and the next tap on any more button, caught at the top
            // of showPopupWindow, completes it.
            optionCompare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 处理Compare操作
                    handlepracticeMoreButtonClick(position, fileName, holder);

                    // 关闭 PopupWindow
                    popupWindow.dismiss();
                }
            });
        }
    }


    /**
     * 设置 PopupWindow 内部各个选项的动画效果和点击事件。
     *
     * @param popupView PopupWindow 的视图
     * @param popupWindow PopupWindow 实例
     * @param fileName 文件名
     */
    private void setupMenuItemAnimations(View popupView, final PopupWindow popupWindow, String fileName, RecordFile recordFile) {
        // Looks up the layout, icon and label of each of the eight options by id. Each triple goes
        // to setMenuItemClickAnimation, so the icon and label react to presses anywhere on the
        // option's row.
        LinearLayout optionOpenLayout = popupView.findViewById(R.id.option_open_layout);
        ImageView optionIconOpen = popupView.findViewById(R.id.option_icon_open);
        TextView optionOpen = popupView.findViewById(R.id.option_open);

        LinearLayout optionStatsLayout = popupView.findViewById(R.id.option_stats_layout);
        ImageView optionIconStats = popupView.findViewById(R.id.option_icon_stats);
        TextView optionStats = popupView.findViewById(R.id.option_stats);

        LinearLayout optionShareLayout = popupView.findViewById(R.id.option_share_layout);
        ImageView optionIconShare = popupView.findViewById(R.id.option_icon_share);
        TextView optionShare = popupView.findViewById(R.id.option_share);

        LinearLayout optionRenameLayout = popupView.findViewById(R.id.option_rename_layout);
        ImageView optionIconRename = popupView.findViewById(R.id.option_icon_rename);
        TextView optionRename = popupView.findViewById(R.id.option_rename);

        LinearLayout optionDeleteLayout = popupView.findViewById(R.id.option_delete_layout);
        ImageView optionIconDelete = popupView.findViewById(R.id.option_icon_delete);
        TextView optionDelete = popupView.findViewById(R.id.option_delete);

        LinearLayout optionPractiseLayout = popupView.findViewById(R.id.option_practise_layout);
        ImageView optionIconPractise = popupView.findViewById(R.id.option_icon_practise);
        TextView optionPractise = popupView.findViewById(R.id.option_practise);

        LinearLayout optionCompareLayout = popupView.findViewById(R.id.option_compare_layout);
        ImageView optionIconCompare = popupView.findViewById(R.id.option_icon_compare);
        TextView optionCompare = popupView.findViewById(R.id.option_compare);

        LinearLayout optionRemoteUploadLayout = popupView.findViewById(R.id.option_remote_upload_layout);
        ImageView optionIconRemoteUpload = popupView.findViewById(R.id.option_icon_remote_upload);
        TextView optionRemoteUpload = popupView.findViewById(R.id.option_remote_upload);

        // Open 选项：跳转到 ProtoRecordingActivity
        setMenuItemClickAnimation(optionOpenLayout, optionIconOpen, optionOpen, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理 Open 操作，跳转到 ProtoRecordingActivity
                Intent intent = new Intent(context, ProtoRecordingActivity.class);
                intent.putExtra("mode", "upload");
                intent.putExtra("filename", fileName);
                context.startActivity(intent);

                // 移除当前 Fragment
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        });

        // Stats 选项：暂无操作
        setMenuItemClickAnimation(optionStatsLayout, optionIconStats, optionStats, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Share 选项：暂无操作
        setMenuItemClickAnimation(optionShareLayout, optionIconShare, optionShare, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Rename 选项：显示重命名文件界面
        setMenuItemClickAnimation(optionRenameLayout, optionIconRename, optionRename, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理 Rename 操作
                SaveFileFragment saveFileFragment = SaveFileFragment.newInstance(context, fileName, new SaveFileFragment.SaveFileListener() {
                    @Override
                    public void onSaveComplete(String filePath) {
                        // Reloads the names from the directory and then redraws, because
                        // refreshFileList does not notify the adapter itself.
                        refreshFileList();
                        notifyDataSetChanged();
                        SuccessFragment success_activeFragment = new SuccessFragment();
                        success_activeFragment.show(fragmentManager, "fragment_success");
                    }
                });
                saveFileFragment.show(fragmentManager, "saveFileFragment");
            }
        });

        // Delete 选项：删除文件
        setMenuItemClickAnimation(optionDeleteLayout, optionIconDelete, optionDelete, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理 Delete 操作
                DeleteFragment deleteFragment = DeleteFragment.newInstance(context, fileName, new DeleteFragment.DeleteListener() {
                    @Override
                    public void onFileDeleted(String deletedFileName) {
                        notifyDataSetChanged();
                        SuccessFragment successFragment = new SuccessFragment();
                        successFragment.show(fragmentManager, "fragment_success");
                    }
                });
                deleteFragment.show(fragmentManager, "delete_fragment");
            }
        });

        // Practise 选项：暂无操作
        setMenuItemClickAnimation(optionPractiseLayout, optionIconPractise, optionPractise, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Compare 选项：暂无操作
        setMenuItemClickAnimation(optionCompareLayout, optionIconCompare, optionCompare, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Remote upload is the one option showPopupWindow does not re-wire, so this listener is
        // the one that runs: the popup closes, then the upload starts with the record's id and
        // length.
        setMenuItemClickAnimation(optionRemoteUploadLayout, optionIconRemoteUpload, optionRemoteUpload, popupWindow, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理 Remote Upload 操作
                handleRemoteUpload(fileName, recordFile.id, recordFile.fileLength);
            }
        });
    }

    /**
     * 设置菜单项的点击动画效果和点击事件。
     *
     * @param menuItemLayout 菜单项的布局
     * @param icon 菜单项的图标
     * @param text 菜单项的文本
     * @param popupWindow PopupWindow 实例
     * @param clickListener 点击事件监听器
     */
    private void setMenuItemClickAnimation(final LinearLayout menuItemLayout, final ImageView icon, final TextView text, final PopupWindow popupWindow, View.OnClickListener clickListener) {
        // The colour is resolved once per option and reused by the touch listener on every press.
        int orangeColor = ContextCompat.getColor(context, R.color.orange);

        // 设置触摸监听器，处理按下和抬起事件
        menuItemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press feedback: down shrinks the icon and label to 95% and tints both orange. Up
                // or cancel restores full size, clears the icon tint and sets the label white, so
                // the label ends white whatever colour the layout gave it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下时缩小并改变颜色
                        icon.setScaleX(0.95f);
                        icon.setScaleY(0.95f);
                        text.setScaleX(0.95f);
                        text.setScaleY(0.95f);
                        icon.setColorFilter(orangeColor, PorterDuff.Mode.SRC_IN);
                        text.setTextColor(orangeColor);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 抬起或取消时恢复原始大小和颜色
                        icon.setScaleX(1f);
                        icon.setScaleY(1f);
                        text.setScaleX(1f);
                        text.setScaleY(1f);
                        icon.clearColorFilter();
                        text.setTextColor(ContextCompat.getColor(context, R.color.white));
                        break;
                }
                return false; // 返回 false 以继续处理点击事件
            }
        });

        // 设置点击事件监听器
        menuItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before calling the listener means actions that open dialogs or
                // activities start with the menu already closed.
                popupWindow.dismiss();
                clickListener.onClick(view); // 执行传入的点击事件监听器
            }
        });
    }

    /**
     * 获取文件列表的大小。
     *
     * @return 文件列表的大小
     */
    @Override
    public int getItemCount() {
        // The count comes from fileList alone, so recordFileList is never indexed by position.
        return fileList.size();
    }

    /**
     * ViewHolder 类用于缓存和复用视图。
     */
    public static class FileViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a recycled row needs no findViewById.
         */
        TextView fileNameTextView;
        ImageButton moreButton;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            fileNameTextView = itemView.findViewById(R.id.file_name);
            moreButton = itemView.findViewById(R.id.btn_more);
        }
    }

    //compare
    private void handlepracticeMoreButtonClick(int position, String fileName, FileViewHolder holder) {
        // 处理更多按钮的点击事件
        Toast.makeText(context, "Clicked on: " + getDisplayName(fileName) + " at position: " + position, Toast.LENGTH_SHORT).show();

        // Only arms compare mode; nothing launches until a more button is tapped again.
        chosenFile1 = fileName;
        // The orange label marks which row was picked first.
        holder.fileNameTextView.setTextColor(context.getResources().getColor(R.color.orange));
        // Nothing shown assigns source again, so later taps keep taking the compare branch.
        source = "compare"; // 更新source信息为compare
        selectedPosition = position; // 更新选中的位置
    }

    //upload
    private void handleuploadMoreButtonClick(int position, String fileName) {
        // 处理更多按钮的点击事件
        Toast.makeText(context, "Clicked on: " + getDisplayName(fileName) + " at position: " + position, Toast.LENGTH_SHORT).show();

        // The same upload-mode launch the menu's Open performs for type 1 files, preceded by a
        // toast naming the row.
        Intent intent = new Intent(context, ProtoRecordingActivity.class);
        intent.putExtra("mode", "upload");
        intent.putExtra("filename", fileName);
        context.startActivity(intent);

        fragmentManager.beginTransaction().remove(fragment).commit();
    }

    /**
     * Shows the file's PracticeStat (written by each comparison) on activity_load_movement_stats;
     * a file never compared shows 0 and dashes. Precision and change are percentages.
     */
    private void showStats(RecordFile recordFile) {
        // The query runs on a single worker thread. shutdown lets that one task finish and then
        // ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            PracticeStat stat = AppDatabase.getDatabase(context).practiceStatDao().getPracticeStatByRecordFileId(recordFile.id);
            ((Activity) context).runOnUiThread(() -> {
                ActivityLoadMovementStatsBinding binding = ActivityLoadMovementStatsBinding.inflate(LayoutInflater.from(context));
                // A file never compared has no stat row, so each field falls back: 0 for moves and
                // "-" for the rest. Precision 87.456 shows as "87.46%", and a change of 2.5 as
                // "+2.50%" or −1.234 as "-1.23%". Locale.US keeps the decimal point.
                binding.movePracticed.setText(String.valueOf(stat == null ? 0 : stat.movePracticed));
                binding.precision.setText(stat == null ? "-" : String.format(Locale.US, "%.2f%%", stat.precision));
                binding.change.setText(stat == null ? "-" : String.format(Locale.US, "%+.2f%%", stat.precisionChange));
                // Also shows "-" when a stat exists but has no last practice time.
                binding.lastTimePracticed.setText(stat == null || stat.lastTimePracticed == null ? "-"
                        : stat.lastTimePracticed.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
                Dialog dialog = new Dialog(context);
                dialog.setContentView(binding.getRoot());
                // Set after setContentView so the dialog spans the full width and fits its content
                // in height.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                binding.loadCloseButton.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            });
        });
        executor.shutdown();
    }

    /**
     * Hands the file's CSV to another app through the app's FileProvider.
     */
    private void shareFile(String fileName) {
        // The codi folder inside the app's external files directory, the same place
        // refreshFileList reads.
        File file = new File(new File(context.getExternalFilesDir(null), "codi"), fileName);
        // The authority must match a provider declared for the app with this suffix. getUriForFile
        // throws IllegalArgumentException for a file outside the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to this one URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser is titled with the display name, for example "Share walk" for walk.csv.
        context.startActivity(Intent.createChooser(intent, "Share " + getDisplayName(fileName)));
    }

    /**
     * recordId is the RecordFile id whose remote id column receives the value the upload returns.
     */
    private void handleRemoteUpload(String fileName, String recordId, float length) {
        // 处理远程上传按钮的点击事件
        Toast.makeText(context, "Upload: " + getDisplayName(fileName), Toast.LENGTH_SHORT).show();

        // The upload and the database write run in order on one worker thread, so the remote id is
        // stored only after uploadTrajectory returns. The toast above shows on the UI thread at
        // once.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // getExternalFilesDir("codi") resolves to the same codi folder under the app's
            // external files directory that shareFile builds by hand.
            File file = new File(context.getExternalFilesDir("codi"), fileName);
            String remoteId = TrajectoryServerApi.uploadTrajectory(file, getDisplayName(fileName), length);
            AppDatabase db = AppDatabase.getDatabase(context);
            // Once stored, the non-null remote id hides Remote upload the next time this file's
            // menu opens.
            db.recordFileDao().updateRemoteId(recordId, remoteId);
        });
        executor.shutdown();
    }
}
