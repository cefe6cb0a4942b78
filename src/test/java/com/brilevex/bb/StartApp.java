/*
 * Starts the loopback backend, opens MainActivity under Robolectric and waits until its
 * nutritionist list has rows, then prints each row's realname and certificate_name.
 */
package com.brilevex.bb;

import android.widget.HeaderViewListAdapter;

import com.brilevex.bb.adapter.XListAdapter;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: backend stand-in, App and MainActivity; prints what the first screen lists. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		// Must run before the activity is built, since it points UrlConst.host at the loopback
		// server and clears login state that the first screen reads.
		TestUtil.startServer();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		XListView list = (XListView) activity.findViewById(R.id.xListView);
		// The list's adapter is a HeaderViewListAdapter, so the XListAdapter inside it is
		// unwrapped to read the loaded rows.
		final XListAdapter adapter = (XListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Rows come from an asynchronous request; waitFor drains the main looper until they land,
		// or fails after 15 seconds.
		TestUtil.waitFor(() -> adapter.getCount() > 0);
		System.out.println("First screen lists " + adapter.getCount() + " nutritionists:");
		for (BangBangNutritioner n : adapter.datas) {
			System.out.println("  " + n.realname + " | " + n.certificate_name);
		}
	}
}
