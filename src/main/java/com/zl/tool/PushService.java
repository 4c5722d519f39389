/*
 * A started, unbound service that logs each start command and shows short debug toasts when
 * created and started. When destroyed, it starts itself again with an explicit intent, so stopping
 * it brings it straight back.
 */
package com.zl.tool;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

public class PushService extends Service {

	/**
	 * Returning null means clients cannot bind; the service only runs when started.
	 */
	public IBinder onBind(Intent intent) {

		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("TrafficService", "startCommand");
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	   @Override
	   public void onDestroy() {
		Toast.makeText(this, "ccccccccccccc", Toast.LENGTH_SHORT).show();
		
		Log.d("test", "==================2");
		
	    // restart the service whenever it is destroyed
	    Intent intent = new Intent();  
        intent.setClass(this, PushService.class);  
        startService(intent);  
	   }
	   @Override
	   public void onCreate() {
		   Toast.makeText(this, "bbbbbbbbbbbb", Toast.LENGTH_SHORT).show();

		   Log.d("test", "==================1");
	   }
	   @Override
	   public void onStart(Intent intent, int startId) {
			Toast.makeText(this, "aaaaaaaaaa", Toast.LENGTH_SHORT).show();
	   }
}
