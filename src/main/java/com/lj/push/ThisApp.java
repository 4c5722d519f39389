/*
 * The Application class keeps its own instance in a static so static code can reach a Context. It
 * builds the push list from the JSON asset shipped with the app, merged with each entry's closed
 * flag kept in SharedPreferences.
 */
package com.lj.push;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lj.push.bean.PushInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThisApp extends Application {
	private static String LOG_TAG = ThisApp.class.getSimpleName();

	/**
	 * The push list that AlwaysOnService checks; it reloads it while it is null or empty.
	 */
	public static List<PushInfo> pushInfos;

	private static ThisApp app;

	@Override
	public void onCreate() {
		super.onCreate();
		// readPushInfo uses this instance for assets and preferences, so it works only after
		// onCreate has run.
		app = this;
	}

	/**
	 * Reads the push list shipped in assets/push_info.json. Each entry's isClosed is the value that
	 * AlwaysOnService stored under "<PushID>_IsClosed", OPEN where none is stored.
	 */
	public static List<PushInfo> readPushInfo() {
		List<PushInfo> list = new ArrayList<PushInfo>();
		SharedPreferences sp = app.getSharedPreferences("org.heydota.SP",
				Context.MODE_PRIVATE);
		try {
			InputStream in = app.getAssets().open("push_info.json");
			// The "\\A" delimiter makes Scanner return the whole stream as one token. An empty
			// file makes next() throw, and the catch turns that into an empty list.
			JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			// A missing key or a wrong type throws JSONException partway through the loop. The
			// entries read before it stay in the returned list and the rest are dropped.
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				String pushID = o.getString("PushID");
				list.add(new PushInfo(pushID, o.getString("PushType"),
						o.getString("Time"), o.getString("Title"),
						o.getString("Content"), o.getString("PromptType"),
						o.getString("Switch"), o.getString("UserType"),
						sp.getString(pushID + "_IsClosed", Constants.IsClosed.OPEN)));
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "push list not read", e);
		}
		return list;
	}
}
