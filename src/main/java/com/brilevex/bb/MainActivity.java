/*
 * Hosts a three-tab screen in which one FrameLayout shows the view for the selected tab, chosen by
 * App.user_type: "0" uses the BangBang, message and account views, any other value the customer
 * views. Each view is built on first use, kept in a field and re-added on later switches, and some
 * are refreshed when shown again. onClick updates indexTab, then showTab updates the tab icons and
 * setCurrentItem swaps the content. onRestart reads and clears the App flags that other screens
 * set, switching to the matching tab, and the back key opens the home screen instead of closing
 * the activity.
 */
package com.brilevex.bb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.brilevex.bb.broadcast.NetWorkChangeBroadcastReceiver;
import com.brilevex.bb.fragment.AccountLayout;
import com.brilevex.bb.fragment.BangBangLayout;
import com.brilevex.bb.fragment.MyCustomerAccountLayout;
import com.brilevex.bb.fragment.MyCustomerLayout;
import com.brilevex.bb.fragment.MyCustomerMessageLayout;
import com.brilevex.bb.fragment.UserMessageLayout;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * The three tab icons, in the order 0, 1, 2 that indexTab and setCurrentItem use.
	 */
	private ImageView[] mTabs;
	/**
	 * Created lazily in setCurrentItem or initView and kept, so state survives tab switches; only
	 * three of the six are used for a given user_type.
	 */
	BangBangLayout bangBang = null;
	UserMessageLayout userMessage = null;
	AccountLayout account = null;
	MyCustomerLayout nutOfClient = null;
	MyCustomerMessageLayout myCustomerMessage = null;
	MyCustomerAccountLayout myCustomerAccount = null;
	private FrameLayout frameLayout;
	/* 0:邦邦，1:消息，2:賬戶 */
	public int indexTab = 0;

	/**
	 * Last tab that showTab recorded; showTab compares it with indexTab to decide whether to
	 * change the icons.
	 */
	public int currentTabIndex = indexTab;

	public boolean isFirstLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Any exception during setup is printed and the remaining setup steps are skipped.
		try {
			// 开启自动更新
			UmengUpdateAgent.update(this);
			initView();
			initTab();
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		frameLayout = (FrameLayout) findViewById(R.id.frame);
		// Builds the first tab's view for the current user type, so tab 0 has content before any
		// click.
		if ("0".equals(App.user_type)) {
			frameLayout.addView(bangBang = new BangBangLayout(
					MainActivity.this));
		} else {
			frameLayout.addView(nutOfClient = new MyCustomerLayout(
					MainActivity.this));
		}
		fl_letter_panel = (FrameLayout) findViewById(R.id.fl_letter_panel);

	}

	private void addListener() {
	}

	private FrameLayout fl_letter_panel;

	private void initTab() {
		mTabs = new ImageView[3];
		mTabs[0] = (ImageView) findViewById(R.id.iv_bangbang);
		mTabs[1] = (ImageView) findViewById(R.id.iv_discover);
		mTabs[2] = (ImageView) findViewById(R.id.iv_account);
		mTabs[0].setOnClickListener(this);
		mTabs[1].setOnClickListener(this);
		mTabs[2].setOnClickListener(this);
		// Needed because showTab(0) below returns at once while indexTab and currentTabIndex are
		// both 0.
		mTabs[0].setSelected(true);

		showTab(0);
	}

	public void showTab(int tab) {
		// The check uses indexTab, not the tab argument; callers set indexTab first, as onClick
		// and onRestart do.
		if (currentTabIndex == indexTab) {
			return;
		} else {
			// Clears every tab before selecting one, so only one stays selected; the first tab's
			// icon set depends on user type.
			for (ImageView iv : mTabs) {
				iv.setSelected(false);
			}
			if ("0".equals(App.user_type)) {
				mTabs[0].setImageResource(R.drawable.tab_icon_01_selector);
			} else {
				mTabs[0].setImageResource(R.drawable.tab_icon_01_nut_selector);
			}
			mTabs[tab].setSelected(true);
			currentTabIndex = indexTab;
		}
	}

	@Override
	public void onClick(View view) {
		// Trace: starting from tab 0, a tap on discover sets indexTab to 1, showTab(1) sees
		// currentTabIndex 0, selects tab 1 and records 1; tapping discover again skips the icon
		// update but still rebuilds the content.
		switch (view.getId()) {
		case R.id.iv_bangbang:
			indexTab = 0;

			break;

		case R.id.iv_discover:
			indexTab = 1;

			break;
		case R.id.iv_account:
			indexTab = 2;

			break;
		}
		showTab(indexTab);
		setCurrentItem(indexTab);
	}

	// 如果frame显示的界面正在加载能否重新加载别的界面
	private boolean isTwo = true;
	/**
	 * Same role as isTwo for the customer message view.
	 */
	private boolean isNutTwo = true;

	@SuppressWarnings("deprecation")
	private void setCurrentItem(int index) {
		// Views must be detached before being re-added, because Android rejects adding a view that
		// already has a parent.
		frameLayout.removeAllViews();
		if ("0".equals(App.user_type)) {
			if (index == 0) {
				if (bangBang == null) {

					frameLayout.addView(bangBang = new BangBangLayout(
							MainActivity.this));
				} else {
					frameLayout.addView(bangBang);
				}
				isTwo = true;
			} else if (index == 1) {
				// isTwo turns false only after this branch has assigned userMessage, so the else
				// branch always finds it non-null.
				if (isTwo) {
					if (userMessage == null) {
						frameLayout.addView(userMessage = new UserMessageLayout(
								MainActivity.this));
					} else {
						frameLayout.addView(userMessage);
						// 如果显示只用两个栏一直没刷新就刷新
						userMessage.refreshUIMessageItem();
					}
					isTwo = false;
				} else {
					frameLayout.addView(userMessage);
					// 如果显示只用两个栏一直没刷新就刷新
					userMessage.refreshUIMessageItem();
					isTwo = false;
				}
			} else if (index == 2) {
				if (account == null) {
					frameLayout.addView(account = new AccountLayout(
							MainActivity.this));
					// The letter panel is passed again on every show, so the account view always
					// holds this activity's panel.
					account.fl_letter_panel = fl_letter_panel;

				} else {
					frameLayout.addView(account);
					account.fl_letter_panel = fl_letter_panel;

				}
				isTwo = true;
			}
		} else {
			if (index == 0) {
				if (nutOfClient == null) {

					frameLayout.addView(nutOfClient = new MyCustomerLayout(
							MainActivity.this));

				} else {
					// A reused view requests fresh data; a newly built one does not.
					frameLayout.addView(nutOfClient);
					// 刷新请求
					nutOfClient.getUIData();

				}
			} else if (index == 1) {
				if (isNutTwo) {
					if (myCustomerMessage == null) {
						frameLayout
								.addView(myCustomerMessage = new MyCustomerMessageLayout(
										MainActivity.this));
					} else {
						frameLayout.addView(myCustomerMessage);
						// 如果显示只用两个栏一直没刷新就刷新
						myCustomerMessage.refreshUIIMNutData();
					}
					isNutTwo = false;
				} else {
					frameLayout.addView(myCustomerMessage);
					// 如果显示只用两个栏一直没刷新就刷新
					myCustomerMessage.refreshUIIMNutData();
					isNutTwo = false;
				}
			} else if (index == 2) {
				if (myCustomerAccount == null) {

					frameLayout
							.addView(myCustomerAccount = new MyCustomerAccountLayout(
									MainActivity.this));
				} else {
					frameLayout.addView(myCustomerAccount);
				}
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Forwarded only to views already built; the account views handle their own refresh.
		if (account != null) {
			account.onRestart();
		}
		if (myCustomerAccount != null) {
			myCustomerAccount.onRestart();
		}
		if ("0".equals(App.user_type)) {
			// Goes straight to the message tab without setCurrentItem, so isTwo is left unchanged;
			// each flag is cleared so it acts once.
			if (App.isEndTalk) {
				frameLayout.removeAllViews();
				indexTab = 1;
				showTab(1);
				App.isEndTalk = false;
				if (userMessage == null) {
					frameLayout.addView(userMessage = new UserMessageLayout(
							MainActivity.this));
				} else {
					frameLayout.addView(userMessage);
					// 如果显示只用两个栏一直没刷新就刷新
					userMessage.refreshUIMessageItem();
				}
			}
			if (App.isEndTalkDetail) {
				indexTab = 0;
				showTab(0);
				App.isEndTalkDetail = false;
				setCurrentItem(0);
			}
		}
		// 登陆nut之后显示雇主约 或雇主聊天的时候点击调用过了登陆接口，返回之后应呼应重新请求雇主约
		if (App.isLoginNut) {
			// Checked after the talk flags, so if several flags are set, the last matching block
			// decides that tab 0 is shown.
			indexTab = 0;
			App.isLoginNut = false;
			showTab(0);
			setCurrentItem(0);
		}
		// 登陆成功之后直接刷新数据
		if (App.isLogin) {
			indexTab = 0;
			App.isLogin = false;
			showTab(0);
			setCurrentItem(0);
		}
		System.out.println("-----------setCurrentItem----------1-------"
				+ App.user_type);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		// super.onKeyDown is not called for back; a toast shows and the home screen opens while
		// this activity stays in the back stack.
		case KeyEvent.KEYCODE_BACK:
			// 返回键不关闭页面，而是回到桌面
			result = false;
			App.getInstance().showToast("按Home键退出");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both handlers receive every result and are expected to check requestCode themselves.
		super.onActivityResult(requestCode, resultCode, data);
		// Only the account tab asks for results; it may not be built again yet, e.g. after a rotation.
		if (account != null) {
			account.onActivityResult(requestCode, resultCode, data);
			account.onCropResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired for the analytics session.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Removes the BangBang view from the receiver's static listener list so it is no longer
		// referenced once the screen is destroyed.
		super.onDestroy();
		// The list registered itself for network changes when it was built; a closed screen leaves.
		NetWorkChangeBroadcastReceiver.mListeners.remove(bangBang);
	}

}
