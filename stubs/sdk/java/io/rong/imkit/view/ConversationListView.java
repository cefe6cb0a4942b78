// Stand-in for the RongCloud IM kit conversation list: a ListView filled with UIConversation items.
package io.rong.imkit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

public class ConversationListView extends ListView {

	public ConversationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		List<UIConversation> items = new ArrayList<UIConversation>();
		for (RongIMClient.Conversation c : RongIM.getInstance().getConversationList()) {
			RongIMClient.UserInfo u = RongIM.userInfo(c.getTargetId());
			items.add(new UIConversation(u != null ? u : new RongIMClient.UserInfo(c.getTargetId(), c.getConversationTitle(), null)));
		}
		setAdapter(new ArrayAdapter<UIConversation>(getContext(), android.R.layout.simple_list_item_1, items));
	}
}
