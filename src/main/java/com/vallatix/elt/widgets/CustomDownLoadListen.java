/*
 * Base okdownload listener that logs each stage of a task: the start, each block's connection,
 * per-block and overall progress, and each block's completion. infoReady stores the total length,
 * which the overall progress line then prints after the current offset.
 */
package com.vallatix.elt.widgets;

import android.support.annotation.NonNull;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;

import java.util.List;
import java.util.Map;

/**
 * okdownload listener with speed: logs the download's progress and speed; subclasses act on
 * taskEnd.
 */
public abstract class CustomDownLoadListen extends DownloadListener4WithSpeed {
    /**
     * Every log line uses this tag, so all download logs can be filtered together.
     */
    private static final String TAG = "DownLoad";
    /** Total length from the breakpoint info, -1 until known. */
    protected long totalLength = -1;

    @Override
    public void taskStart(@NonNull DownloadTask task) {
        Log.d(TAG, "start " + task.getUrl());
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        Log.d(TAG, "connect block " + blockIndex);
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        Log.d(TAG, "connected block " + blockIndex + ": " + responseCode);
    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        // Progress lines printed before this call show -1 as the total.
        totalLength = info.getTotalLength();
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {
        // Verbose level keeps these per-block lines apart from the task-wide debug lines.
        Log.v(TAG, "block " + blockIndex + ": " + currentBlockOffset + " at " + blockSpeed.speed());
    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        // For example, with 524288 of 1048576 bytes received, the line reads 524288/1048576
        // followed by the speed text from SpeedCalculator.
        Log.d(TAG, currentOffset + "/" + totalLength + " at " + taskSpeed.speed());
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {
        // averageSpeed covers the whole block, whereas progressBlock logs the current speed.
        Log.v(TAG, "block " + blockIndex + " done at " + blockSpeed.averageSpeed());
    }
}
