// Stand-in for the RongCloud IM library's RongIMClient: the nested types the app uses.
package io.rong.imlib;

public class RongIMClient {

	public static abstract class ConnectCallback {
		public abstract void onSuccess(String userId);

		public abstract void onError(ErrorCode errorCode);

		public enum ErrorCode {
			TOKEN_INCORRECT
		}
	}

	public enum ConversationType {
		PRIVATE
	}

	public static class Conversation {
		private final String targetId;
		private final String title;
		private final long time = System.currentTimeMillis();

		public Conversation(String targetId, String title) {
			this.targetId = targetId;
			this.title = title;
		}

		public String getTargetId() {
			return targetId;
		}

		public ConversationType getConversationType() {
			return ConversationType.PRIVATE;
		}

		public String getConversationTitle() {
			return title;
		}

		/**
		 * Always null here, whereas the SDK returns the conversation's latest message.
		 */
		public MessageContent getLatestMessage() {
			return null;
		}

		public long getReceivedTime() {
			return time;
		}
	}

	public static class UserInfo {
		private final String userId;
		private final String name;

		public UserInfo(String userId, String name, String portraitUri) {
			this.userId = userId;
			this.name = name;
		}

		public String getUserId() {
			return userId;
		}

		public String getName() {
			return name;
		}
	}

	public static abstract class MessageContent {
		public byte[] encode() {
			return "{}".getBytes();
		}
	}

	public static class Message {
	}
}
