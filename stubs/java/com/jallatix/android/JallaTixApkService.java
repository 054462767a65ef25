// Stand-in for the JallaTix ad SDK: its download service, which does nothing.
package com.jallatix.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JallaTixApkService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
