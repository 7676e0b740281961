/*
 * Repeats a task on the main thread's looper, once right after start and then intervalMs after
 * each run ends, until stop is called. Exceptions thrown by the task are logged and do not end the
 * loop.
 */
package com.example.codi;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SafeRunner {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean isRunning = false;
    private final long intervalMs;
    private Runnable internalRunnable;

    public SafeRunner(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void start(Runnable task) {
        // A second start while already running is ignored, so the task passed to it is never run.
        if (isRunning) return;

        isRunning = true;
        internalRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isRunning) return;

                try {
                    task.run();
                } catch (Exception e) {
                    Log.e("SafeRunner", "執行任務時出錯", e);
                }

                // Only the current loop goes on: stop() during the task, or a newer start(), ends
                // this one.
                if (isRunning && internalRunnable == this) handler.postDelayed(this, intervalMs);
            }
        };

        handler.post(internalRunnable);
    }

    public void stop() {
        if (isRunning && internalRunnable != null) {
            // Removing the pending post ends the wait, and clearing isRunning also keeps a run
            // that is already queued or in progress from posting again.
            handler.removeCallbacks(internalRunnable);
            isRunning = false;
            Log.i("SafeRunner", "已停止 Runner");
        }
    }

    public boolean isRunning() {
        return isRunning;
    }
}
