/*
 * Checks for an app update on the IntentService worker thread. It first checks that the URL uses
 * http or https, then runs the blocking VersionCheckUpdate. Only when a newer version is found
 * does it send MESSAGE_POST_RESULT with the VersionInfo through the caller's Messenger. When there
 * is no update, a bad URL or a failure, it sends nothing, and errors are only logged.
 */
package com.syrazo.hytwms.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class VersionUpdateService extends IntentService {

	static final String TAG = VersionUpdateService.class.getSimpleName();

	public static final String EXTRA_URL = "com.yypclient.version.VersionUpdateService.EXTRA_URL";
	public static final String EXTRA_MESSAGER = "com.yypclient.version.VersionUpdateService.EXTRA_MESSAGER";

	public static final int MESSAGE_POST_RESULT = 0x1;

	public VersionUpdateService() {
		super("VersionUpdateService");
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		String url = intent.getStringExtra(EXTRA_URL);
		if (null != url && (url.startsWith("http:") || url.startsWith("https:"))) {
			VersionCheckUpdate checkUpdate = new VersionCheckUpdate(this);
			checkUpdate.checkUpdate(url, new VersionCheckUpdate.ICheckUpdateCallback() {

				@Override
				public void onCheckUpdate(VersionInfo info) {
					// The messenger is read only when an update is found, and a missing extra
					// simply skips the reply.
					Messenger mesenger = intent.getParcelableExtra(EXTRA_MESSAGER);
					if (mesenger != null) {
						try {
							sendMessage(mesenger, MESSAGE_POST_RESULT, info);
						} catch (RemoteException e) {
							Log.e(TAG, "onHandleIntent: ", e);
						}
					}
				}
			});
		} else {
			Log.e(TAG, "url error: " + url);
		}

	}

	private void sendMessage(Messenger mesenger, int what, Object obj) throws RemoteException {
		// obtain takes a Message from the shared pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		mesenger.send(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * This intent carries no URL extra, so handling it alone ends in the url error log.
	 */
	static public Intent getIntent(Context context) {
		return new Intent(context, VersionUpdateService.class);
	}
}
