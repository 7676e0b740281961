/*
 * Runs queued Runnables one at a time in arrival order, with a 50 ms gap between them. enqueue
 * starts processing only when idle, and processNext reschedules itself on the main looper until
 * the queue empties.
 */
package com.example.codi;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

public class BleOperationQueue {

    private static final Queue<Runnable> queue = new LinkedList<>(); // 存放待執行的事件
    private static boolean isRunning = false; // 是否正在執行事件

    /**
     * 將新的事件傳入佇列並依序執行
     */
    public static synchronized void enqueue(Runnable task) {
        queue.offer(task);
        if (!isRunning) {
            isRunning = true;
            processNext();
        }
    }

    // 執行下一個事件
    private static synchronized void processNext() {
        // The first task runs on the thread that called enqueue; later tasks run on the main
        // thread.
        Runnable task = queue.poll();
        if (task == null) {
            isRunning = false; // 已無事件可執行
            return;
        }
        // 執行事件
        task.run();

        // 下個事件於事件執行後的50毫秒執行
        new Handler(Looper.getMainLooper()).postDelayed(
                BleOperationQueue::processNext, 50);
    }
}
