// Stand-in for the RongCloud IM text message.
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.RongIMClient;

public class TextMessage extends RongIMClient.MessageContent {
	private final String content;

	public TextMessage(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	@Override
	public byte[] encode() {
		return ("{\"content\":" + JSONObject.quote(content) + "}").getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
