/*
 * Passes connectivity-change broadcasts on to every handler in the static mListeners list and
 * ignores any other action. Because the list is static, handlers added anywhere are reached by
 * whichever receiver instance the system creates.
 */
package com.brilevex.bb.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络变化广播
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {
	public static List<NetEventHandler> mListeners = new ArrayList<NetEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
			System.out.println("-----------onNetChange-----------" + mListeners.size());
			for (NetEventHandler handler : mListeners) {
				handler.onNetChange();
			}
		}
	}

	public interface NetEventHandler {
		void onNetChange();
	}
}
