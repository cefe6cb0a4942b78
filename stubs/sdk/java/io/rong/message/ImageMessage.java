// Stand-in for the RongCloud IM image message (type only).
package io.rong.message;

import io.rong.imlib.RongIMClient;

public class ImageMessage extends RongIMClient.MessageContent {
}
