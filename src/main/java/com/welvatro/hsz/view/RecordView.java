/*
 * Hold-to-record voice dialog. Pressing the button starts a MediaRecorder that writes an AMR file
 * in the temp directory. Lifting or cancelling the touch stops the recorder, releases it and
 * closes the dialog. The touch listener enforces the order start then stop, and the recorder, path
 * and start time are shared between the two. stop decides whether the recording counts: it must
 * have stopped normally, last at least one second and be a non-empty file. The listener is called
 * either way, and a file that does not count is deleted.
 */
package com.welvatro.hsz.view;

import java.io.File;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welvatro.hsz.R;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 录音弹框：按住按钮说话，松开结束。录好的文件路径和时长（秒）交给RecordListener；
 * 没录成（录音设备不可用、时间太短、被打断）时路径为空
 */
public class RecordView {
	private Activity activity;
	private Dialog dialog;
	private TextView stateText;
	private Button recordButton;
	private RecordListener recordListener;

	private MediaRecorder recorder;
	private String path;
	/**
	 * Measured with elapsedRealtime, which does not jump when the wall clock is changed.
	 */
	private long startTime;

	public interface RecordListener {
		/** path为空表示没有可发送的录音 */
		void OnFinished(String path, String duration);
	}

	public RecordView(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_record, null);
		stateText = (TextView) view.findViewById(R.id.textview);
		recordButton = (Button) view.findViewById(R.id.button);
		recordButton.setOnTouchListener(new RecordTouchListener());
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void show() {
		stateText.setText("按住按钮说话，松开发送");
		recordButton.setText("按住说话");
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	private class RecordTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				start();
				break;
			case MotionEvent.ACTION_UP:
				stop(true);
				break;
			case MotionEvent.ACTION_CANCEL:
				stop(false);
				break;
			default:
				break;
			}
			// Every touch is consumed so that the button keeps receiving the up and cancel events
			// of the same press.
			return true;
		}
	}

	private void start() {
		stateText.setText("正在录音，松开发送");
		recordButton.setText("松开结束");
		String dir = XtomFileUtil.getTempFileDir(activity);
		new File(dir).mkdirs();
		path = dir + XtomBaseUtil.getFileName() + ".amr";
		// Taken before the recorder is built, so the measured length includes setup time and still
		// exists when starting fails.
		startTime = SystemClock.elapsedRealtime();
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// 录音设备不可用
			releaseRecorder();
			// A null path marks a failed start. stop uses it to choose the "cannot record"
			// message.
			path = null;
		}
	}

	private void stop(boolean send) {
		long millis = SystemClock.elapsedRealtime() - startTime;
		// made is false after a failed start, because the recorder was released and set to null
		// there.
		boolean made = recorder != null;
		if (made) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				// 录音太短或没有录到数据
				made = false;
			}
		}
		releaseRecorder();
		dialog.dismiss();

		File file = path == null ? null : new File(path);
		// A cancel never counts. made is false whenever path is null, so file is not null when its
		// length is read. Example: lifting after 1500 ms with a non-empty file gives ok.
		boolean ok = send && made && millis >= 1000 && file.length() > 0;
		if (!ok) {
			if (file != null)
				file.delete();
			// The toast shows the first reason that applies: no recorder, then under one second,
			// then any other failure. A cancel shows no toast.
			if (send && path == null)
				XtomToastUtil.showShortToast(activity, "无法录音");
			else if (send && millis < 1000)
				XtomToastUtil.showShortToast(activity, "录音时间太短");
			else if (send)
				XtomToastUtil.showShortToast(activity, "录音失败");
		}
		// 不足一秒的部分按一秒计
		long seconds = (millis + 999) / 1000;
		// Rounds up, so 1500 ms gives 2 and 1000 ms gives 1.
		if (recordListener != null)
			recordListener.OnFinished(ok ? path : "", ok ? String.valueOf(seconds) : "0");
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}
}
