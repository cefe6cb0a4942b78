// Stand-in for the RongCloud IM kit entry point: token check and per-user conversations in memory.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.Conversation;

public class RongIM {
	private static final RongIM instance = new RongIM();
	private static final Map<String, List<Conversation>> store = new HashMap<String, List<Conversation>>();
	private static String userId;
	private static GetUserInfoProvider provider;

	public interface GetUserInfoProvider {
		RongIMClient.UserInfo getUserInfo(String userId);
	}

	public interface OnReceiveMessageListener {
		void onReceived(RongIMClient.Message message, int left);
	}

	public static RongIM getInstance() {
		return instance;
	}

	public static void init(Context ctx, String appKey, int iconResId) {
	}

	/**
	 * Checks the token locally against the same SHA-256 form that BackendServer.imToken builds,
	 * then calls back at once on the calling thread. The RongCloud SDK instead checks the token
	 * with its server and answers asynchronously.
	 */
	public static synchronized void connect(String token, RongIMClient.ConnectCallback cb) {
		int end = token == null ? -1 : token.lastIndexOf('-');
		String id = end > 3 && token.startsWith("rc-") ? token.substring(3, end) : null;
		if (id != null && token.equals("rc-" + id + "-" + hash(id))) {
			userId = id;
			cb.onSuccess(id);
		} else {
			userId = null;
			cb.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
		}
	}

	private static String hash(String id) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(("bb-im:" + id).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", d[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static void setGetUserInfoProvider(GetUserInfoProvider p, boolean flag) {
		provider = p;
	}

	/** The provider's answer when it is for this id, else null. */
	public static RongIMClient.UserInfo userInfo(String id) {
		try {
			RongIMClient.UserInfo u = provider.getUserInfo(id);
			return id.equals(u.getUserId()) ? u : null;
		} catch (Exception e) {
			return null;
		}
	}

	public void startPrivateChat(Context ctx, String targetUserId, String title) {
		synchronized (RongIM.class) {
			if (userId != null && targetUserId != null) {
				add(userId, targetUserId, title);
				add(targetUserId, userId, null);
			}
		}
		// The app's manifest names the activity that takes this address.
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + ctx.getPackageName()).buildUpon()
				.appendPath("conversation").appendPath("private").appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title).build()));
	}

	private static void add(String owner, String target, String title) {
		List<Conversation> list = store.get(owner);
		if (list == null) {
			store.put(owner, list = new ArrayList<Conversation>());
		}
		remove(list, target);
		list.add(0, new Conversation(target, title));
	}

	private static void remove(List<Conversation> list, String target) {
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getTargetId().equals(target)) {
				list.remove(i);
			}
		}
	}

	public synchronized List<Conversation> getConversationList() {
		List<Conversation> list = userId == null ? null : store.get(userId);
		return list == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(list);
	}

	public synchronized void removeConversation(Context ctx, RongIMClient.ConversationType type, String targetId) {
		List<Conversation> list = userId == null ? null : store.get(userId);
		if (list != null) {
			remove(list, targetId);
		}
	}

	/**
	 * Does nothing here, so no message ever arrives; the SDK delivers incoming messages to this
	 * listener.
	 */
	public void setReceiveMessageListener(OnReceiveMessageListener l) {
	}
}
