/*
 * Drives a MediaRecorder from touch events: a press starts recording into a new AMR file in the
 * cache directory, and a release or cancel stops it. finishRecord decides whether the file goes to
 * the listener or is deleted. startRecord has to run first, because finishRecord does nothing
 * while recorder is null.
 */
package com.obvotra.glib.chaui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.obvotra.glib.chaui.util.LogUtil;

import java.io.File;

/**
 * Hold to talk: records while pressed; on release a recording of at least one second is handed
 * to the listener, sliding off the button cancels it.
 */
public class RecordButton extends AppCompatButton {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    /**
     * Path of the current recording, named from the current time in milliseconds plus .amr.
     */
    private String file;
    private long start;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                setText("松开 结束");
                break;
            case MotionEvent.ACTION_UP:
                // Release position in view coordinates; a point outside the bounds counts as
                // sliding off, so the recording is dropped.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecord(inside);
                setText("按住 说话");
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                setText("按住 说话");
                break;
        }
        // Returning true for every action keeps this view receiving the later UP or CANCEL event
        // of the gesture.
        return true;
    }

    private void startRecord() {
        file = new File(getContext().getCacheDir(), System.currentTimeMillis() + ".amr").getAbsolutePath();
        start = System.currentTimeMillis();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.d("录音失败：" + e);
            // Null marks a failed start, so the matching finishRecord returns at once.
            recorder = null;
        }
    }

    private void finishRecord(boolean send) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // stop can throw, for instance when no audio data was received; the file is then
            // deleted rather than sent.
            send = false;
        }
        recorder.release();
        recorder = null;
        // Whole seconds, truncated: a 1999 ms press gives 1 and is sent, a 999 ms press gives 0
        // and is deleted.
        int seconds = (int) ((System.currentTimeMillis() - start) / 1000);
        if (send && seconds >= 1 && listener != null) {
            listener.onFinishedRecord(file, seconds);
        } else {
            new File(file).delete();
        }
    }
}
