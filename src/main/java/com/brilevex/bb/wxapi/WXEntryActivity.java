package com.brilevex.bb.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//微信分享功能
public class WXEntryActivity extends WXCallbackActivity {
	
}
