/*
 * Downloads the APK at the URL passed as the first execute argument into a fixed temporary file
 * under YypClient.DIR_ROOT. While it runs, it shows a dialog with a progress bar and a cancel
 * button. The background loop writes 2 KB chunks and updates the progress, fileSize and downSize
 * fields, publishing at most once every 200 ms. onProgressUpdate reads those fields rather than
 * the values passed to it. When the loop ends, onPostExecute dismisses the dialog and either shows
 * a failure toast or, if the user did not cancel, starts installing the file.
 */
package com.syrazo.hytwms.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.config.YypClient;
import com.alrevia.android.util.IntentUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.FileSystemUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VersionDownloadTask extends AsyncTask<String, Integer, Void> {

	private static final String savePath = YypClient.DIR_ROOT;
	/**
	 * Every download uses this same path, so a new download overwrites the previous file.
	 */
	private static final String saveFileName = savePath + "/~temp.apk";

	/**
	 * Minimum gap in milliseconds between progress publishes.
	 */
	private static final int UPDATE_TIME = 200;

	private Context context;

	/* 界面控件相关 */
	private Dialog downDlg;
	private ProgressBar mProgress;
	private TextView txtFileSize;
	private TextView txtDownSize;
	private TextView txtPercent;

	/* 任务变量 */
	private boolean isCancel = false;
	/**
	 * Set on any exception in the background; onPostExecute checks it to choose between the
	 * failure toast and the install.
	 */
	private Exception error;
	/**
	 * Percent from 0 to 100, written on the background thread and read in onProgressUpdate.
	 */
	private int progress;
	private int fileSize;
	private int downSize;

	public VersionDownloadTask(Context context) {
		this.context = context;
	}

	private View getDownView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.version_download, null);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		txtFileSize = (TextView) view.findViewById(R.id.txtFileSize);
		txtDownSize = (TextView) view.findViewById(R.id.txtTitle);
		txtPercent = (TextView) view.findViewById(R.id.txtPercent);

		return view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		 // The back key cannot close the dialog, so the cancel button is the only way out.
		 builder.setCancelable(false);
		builder.setTitle("软件版本更新");
		View v = getDownView(context);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The loop checks this flag before each read; once set, the loop stops, the
				// partial file stays on disk and the install is skipped.
				isCancel = true;
			}
		});
		downDlg = builder.create();
		downDlg.show();
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			String linkUrl = params[0];
			URL url = new URL(linkUrl);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			// This is -1 when the server sends no length, and progress then stays at 0.
			fileSize = conn.getContentLength();

			InputStream is = conn.getInputStream();
			File dirApk = new File(savePath);
			if (!dirApk.exists()) {
				// mkdir creates only the last directory, so the parent of savePath must already
				// exist.
				dirApk.mkdir();
			}
			File fileApk = new File(saveFileName);
			FileOutputStream fout = new FileOutputStream(fileApk);

			byte[] buf = new byte[2 * 1024];
			int len;
			downSize = 0;
			long lastPublishTime = 0;
			while (!isCancel && (len = is.read(buf)) != -1) {

				fout.write(buf, 0, len);
				downSize += len;
				// For example, 512000 of 1024000 bytes gives (512000 / 1024000) * 100 = 50.
				progress = fileSize > 0 ? (int) (((float) downSize / fileSize) * 100) : 0;

				// Throttles UI updates to roughly five per second.
				if (System.currentTimeMillis() - lastPublishTime > UPDATE_TIME) {
					lastPublishTime = System.currentTimeMillis();
					publishProgress(progress);
				}
			}
			// Also reached after a cancel; since onProgressUpdate shows the progress field, this
			// only forces a final refresh.
			publishProgress(100);
			fout.close();
			is.close();
		} catch (Exception e) {
			// Kept so onPostExecute on the UI thread can report the failure.
			error = e;
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		downDlg.dismiss();

		if (error != null) {
			MessageBox.showToast(context, "下载失败，请重试");
		} else if (!isCancel) {
			// Installs only when no exception occurred and the user did not cancel.
			IntentUtils.installApk(context, saveFileName);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Shows the fields set in doInBackground; the values argument is not read.
		txtFileSize.setText(FileSystemUtils.getFileSizeString(fileSize));
		txtDownSize.setText(FileSystemUtils.getFileSizeString(downSize));
		txtPercent.setText(progress + "%");
		mProgress.setProgress(progress);
	}

}
