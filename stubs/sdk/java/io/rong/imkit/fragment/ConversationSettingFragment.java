// Stand-in for the RongCloud IM kit conversation settings fragment (type only).
package io.rong.imkit.fragment;

public class ConversationSettingFragment {
}
