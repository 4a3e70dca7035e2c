/*
 * Starts VersionUpdateService with the check URL and a Messenger that wraps this object's handler.
 * The service replies with MESSAGE_POST_RESULT carrying a newer VersionInfo. The handler then
 * shows a dialog whose download button runs VersionDownloadTask against the activity. Instances
 * are created only through the static startService methods, and the handler is created on the
 * calling thread, so that thread needs a looper (normally the main thread).
 */
package com.syrazo.hytwms.upgrade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

public final class VersionServiceManager {

	public interface ICheckUpdateCallback {

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VersionUpdateService.MESSAGE_POST_RESULT:
				// The service only sends this message with a VersionInfo as its object.
				VersionInfo verInfo = (VersionInfo) msg.obj;
				showNoticeDialog(verInfo);
				break;

			default:
				break;
			}
		}

	};

	private Activity activity;
	private ICheckUpdateCallback call;

	/**
	 * Private; use startService to create an instance and begin the check.
	 */
	private VersionServiceManager(Activity activity, ICheckUpdateCallback call) {
		this.activity = activity;
		this.call = call;
	}

	public static void startService(Activity activity, String url) {
		startService(activity, url, null);
	}

	public static void startService(Activity activity, String url, ICheckUpdateCallback call) {
		VersionServiceManager serviceMgr = new VersionServiceManager(activity, call);
		serviceMgr.checkUpdate(url);
	}

	public void checkUpdate(String url) {
		Intent intent = new Intent(activity, VersionUpdateService.class);
		intent.putExtra(VersionUpdateService.EXTRA_URL, url);
		// The Messenger is parcelable, which lets the service send its reply back to this handler.
		intent.putExtra(VersionUpdateService.EXTRA_MESSAGER, new Messenger(handler));

		activity.startService(intent);
	}

	private void showNoticeDialog(final VersionInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		builder.setTitle("更新提示v" + info.versionName);
		builder.setMessage("系统有更新，请下载最新版本!");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				VersionDownloadTask downTask = new VersionDownloadTask(activity);
				downTask.execute(info.apkLink);
			}
		});
		// A null listener just closes the dialog, and nothing is downloaded.
		builder.setNegativeButton("以后再说", null);
		builder.show();
	}

}
