// Stand-in for Umeng analytics: events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context c, String eventId) {
	}

	public static void onResume(Context c) {
	}

	public static void onPause(Context c) {
	}
}
