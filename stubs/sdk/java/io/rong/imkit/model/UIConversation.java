// Stand-in for the RongCloud IM kit conversation list item.
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

public class UIConversation {
	private final RongIMClient.UserInfo userInfo;

	public UIConversation(RongIMClient.UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public RongIMClient.UserInfo getUserInfo() {
		return userInfo;
	}

	@Override
	public String toString() {
		return userInfo.getName() != null ? userInfo.getName() : userInfo.getUserId();
	}
}
