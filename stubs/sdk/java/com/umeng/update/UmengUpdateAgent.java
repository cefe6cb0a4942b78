// Stand-in for Umeng's update check: never finds an update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void update(Context c) {
	}
}
