/*
 * Shows the signed-in user's customers as a list sorted by the first letter of each name's pinyin,
 * with a letter index bar on the right and a floating letter shown while scrolling. A request runs
 * on a pool thread, and its result is posted to mHandler. There the usernames are copied into
 * stringArr, and initfind turns them into sorted pinyin strings, builds the index letters, and
 * rebuilds the overlay and adapter. After that, the scroll listener and the index listener both
 * read stringArr by list position.
 */
package com.brilevex.bb.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.MainActivity;
import com.brilevex.bb.R;
import com.brilevex.bb.activity.AccountSetting;
import com.brilevex.bb.activity.MyCustomerSearch;
import com.brilevex.bb.activity.MyCustomerUserDetailActivity;
import com.brilevex.bb.model.MyCustomer;
import com.brilevex.bb.model.MyCustomerer;
import com.brilevex.bb.st.QuickLocationListAdapter;
import com.brilevex.bb.st.QuickLocationRightTool;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.NetCust;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class MyCustomerLayout extends RelativeLayout implements View.OnClickListener, AbsListView.OnScrollListener {
	private View			view;
	private Context			context;
	private MainActivity	activity;

	private Handler					mHandler;
	private LinearLayout			ll_my_customer_search;
	private TextView				xListView_empty_textview;
	private ListView				listview_quick;
	private DisapearThread			disapearThread;		// 停止滚动后隐藏字母覆盖层
	private TextView				txtOverlay;			// 显示在列表中间的字母
	private WindowManager			windowManager;
	private Handler					handler;
	/**
	 * The last scroll state reported to onScrollStateChanged; DisapearThread reads it to hide the
	 * overlay only if the list is still idle.
	 */
	private int						scrollState;
	private QuickLocationRightTool	letterListView;
	public MyCustomer				myCustomer;			// 好友列表
	private QuickLocationListAdapter	quickLocationListAdapter;

	/**
	 * Holds usernames right after a load and the sorted pinyin strings once initfind has run; the
	 * adapter, onScroll and the index listener index into it by list position.
	 */
	private String[] stringArr = new String[0];// 初始数据数组
	private String[] rightLetterArr = new String[0];// 索引表字母

	private ArrayList		pinyinList = new ArrayList();// 拼音
	private ArrayList		letterList = new ArrayList();	// 索引字母
	private ArrayList		rightLetterList = new ArrayList();	// 索引字母

	private Map<String, String>	map = new HashMap<String, String>();	// key是转化后的拼音，value是中文

	public MyCustomerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAct(context);
	}

	public MyCustomerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAct(context);
	}

	public MyCustomerLayout(Context context) {
		super(context);
		initAct(context);
	}

	/**
	 * The context is cast to MainActivity, so this view can only be created from that activity;
	 * my_customer_view must be inflated and added before initView looks up its children, and the
	 * first load starts right away.
	 */
	private void initAct(Context context) {
		mHandler = new Handler();
		activity = (MainActivity) context;
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.my_customer_view, null);
		addView(view);
		initView(view);
		getUIDataFirst();
	}

	/**
	 * Builds the query from the signed-in user's nId and token and loads with a progress dialog;
	 * getUIData builds the same query but reloads silently.
	 */
	public void getUIDataFirst() {
		String nId = App.user.nId;
		String user_token = App.user.user_token;
		final String requestParam = "?nId=" + nId + "&user_token=" + user_token;
		executeAsyncTaskMyCustomerUserListFirst(requestParam);
	}

	public void getUIData() {
		String nId = App.user.nId;
		String user_token = App.user.user_token;
		final String requestParam = "?nId=" + nId + "&user_token=" + user_token;
		executeAsyncTaskMyCustomerUserListRefresh(requestParam);
	}

	private void initView(View view) {
		listview_quick = (ListView) view.findViewById(R.id.listview_quick);
		ll_my_customer_search = (LinearLayout) view.findViewById(R.id.ll_my_customer_search);
		xListView_empty_textview = (TextView) view.findViewById(R.id.xListView_empty_textview);
		ll_my_customer_search.setOnClickListener(this);
	}

	/**
	 * Only ll_my_customer_search is registered with this listener in this class; it opens the
	 * search screen and passes along the myCustomer from the last load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting:
			Intent intent_setting = new Intent(context, AccountSetting.class);
			context.startActivity(intent_setting);
			break;
		case R.id.ll_my_customer_search:
			Intent intent_my_customer_search = new Intent(context,
					MyCustomerSearch.class);
			intent_my_customer_search.putExtra("myCustomer", myCustomer);
			context.startActivity(intent_my_customer_search);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param requestParam
	 */
	private void executeAsyncTaskMyCustomerUserListFirst(final String requestParam) {
		// The empty-state text stays hidden until the result is known; each call creates a new
		// cached thread pool for its single request.
		xListView_empty_textview.setVisibility(View.GONE);
		final Dialog dialog = CustomDialog.createDialog(context, null);
		dialog.show();
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				myCustomer = NetCust.sendGetRequestMyCustomerUserList(requestParam);
				// The result is handled on the thread that created mHandler, so stringArr, the
				// views and initfind are touched only there.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out
								.println("---------stringArr--myCustomer--------" + myCustomer);
						// A null reply shows a toast and the empty text, a status other than "200"
						// leaves the old list in place, and the dialog is dismissed in every case.
						if (myCustomer == null) {
							App.getInstance().showToast("没有数据");
							xListView_empty_textview.setVisibility(View.VISIBLE);
						} else {
							if ("200".equals(myCustomer.status)) {
								ArrayList<MyCustomerer> myCustomerers = myCustomer.myCustomerers;
								stringArr = new String[myCustomerers.size()];
								System.out.println("---------stringArr-length---------"
										+ stringArr.length);
								for (int i = 0; i < myCustomerers.size(); i++) {
									MyCustomerer myCustomerer = myCustomerers.get(i);
									stringArr[i] = myCustomerer.username;
								}
								initfind();
							}
						}
						dialog.dismiss();
					}
				});

			}
		});

	}

	/**
	 * 获取数据
	 * 
	 * @param requestParam
	 */
	private void executeAsyncTaskMyCustomerUserListRefresh(final String requestParam) {
		// Same flow as the first load but without a dialog, and a null reply is ignored, so the
		// list already shown stays.
		xListView_empty_textview.setVisibility(View.GONE);
		ExecutorService newCachedThreadPool = Executors.newCachedThreadPool();
		newCachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				myCustomer = NetCust.sendGetRequestMyCustomerUserList(requestParam);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (myCustomer != null) {
							if ("200".equals(myCustomer.status)) {
								ArrayList<MyCustomerer> myCustomerers = myCustomer.myCustomerers;
								stringArr = new String[myCustomerers.size()];
								System.out.println("---------stringArr-length---------"
										+ stringArr.length);
								for (int i = 0; i < myCustomerers.size(); i++) {
									MyCustomerer myCustomerer = myCustomerers.get(i);
									stringArr[i] = myCustomerer.username;
								}
								initfind();
							}
						}
					}
				});

			}
		});
	}

	private void initfind() {

		// Every load starts from fresh lists and a fresh map, so index letters and keys from an
		// earlier load do not carry over.
		rightLetterArr = new String[0];
		pinyinList = new ArrayList();// 拼音
		letterList = new ArrayList();// 索引字母
		rightLetterList = new ArrayList();// 索引字母

		map = new HashMap<String, String>();

		int i;
		// 获得拼音
		for (i = 0; i < stringArr.length; i++) {
			String pinyin = converterToPinYin(stringArr[i]);
			pinyinList.add(pinyin);
			Collections.sort(pinyinList, new MixComparator());// 排序
			if (!letterList.contains(pinyin.substring(0, 1).toLowerCase()))// 加入首字母
																// ，要去重复
			{
				if (isWord(pinyin.substring(0, 1))) {
					letterList.add(pinyin.substring(0, 1).toLowerCase());
					Collections.sort(letterList, new MixComparator());// 排序
				}
			}
			// Two names with the same pinyin share one key, so the later name replaces the earlier
			// one.
			map.put(pinyin, stringArr[i]);// 将原数据和对应的拼音存入map中
		}
		// 拼音重新存回stringArr
		stringArr = (String[]) pinyinList.toArray(stringArr);

		System.out.println("stringArr:" + Arrays.toString(stringArr));

		// 生成右侧索引字母
		rightLetterList.add("#");
		for (i = 0; i < letterList.size(); i++) {
			String letter = (String) letterList.get(i);
			rightLetterList.add(letter.toUpperCase());

		}
		rightLetterList.add("*");
		rightLetterArr = (String[]) rightLetterList.toArray(rightLetterArr);

		/**************** 索引菜单 ***************************/
		letterListView = (QuickLocationRightTool) findViewById(R.id.rightCharacterListView);
		letterListView.setLetters(rightLetterArr);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		textOverlayout();// 显示选中文字覆盖层

		// The adapter gets the sorted pinyin array, the pinyin-to-name map and the raw customer
		// list.
		quickLocationListAdapter = new QuickLocationListAdapter(context, stringArr, this, map);
		quickLocationListAdapter.setMyCustomerer(myCustomer.myCustomerers);
		listview_quick.setOnScrollListener(this);

		listview_quick.setAdapter(quickLocationListAdapter);
		listview_quick.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				System.out.println("---------------myCustomerers---------------------");
				// The row the adapter shows, even while a reload has already replaced myCustomer.
				MyCustomerer customerer = (MyCustomerer) parent.getItemAtPosition(position);
				String nId = App.user.nId;
				String user_token = App.user.user_token;
				String uid = customerer.uid;
				App.useruid = uid;
				String requestParam = "?nId=" + nId + "&uid=" + uid + "&user_token=" + user_token;
				Intent intent = new Intent(context, MyCustomerUserDetailActivity.class);
				intent.putExtra("requestParam", requestParam);
				intent.putExtra("uid", customerer.uid);
				intent.putExtra("username", customerer.username);
				context.startActivity(intent);
			}
		});
		// A new runnable is made on each load; onScrollStateChanged posts it to hide the overlay.
		disapearThread = new DisapearThread();

	}

	/**
	 * Adds a floating TextView as a window of its own. The window is neither focusable nor
	 * touchable, so touches still reach the list, and it stays invisible until scrolling starts.
	 */
	public void textOverlayout() {
		handler = new Handler();
		// A reload replaces the overlay of the previous load instead of adding another window.
		if (txtOverlay != null) {
			// windowManager still holds the manager from the previous call here, because it is
			// assigned only below.
			windowManager.removeView(txtOverlay);
		}
		txtOverlay = (TextView) LayoutInflater.from(context).inflate(R.layout.popup_char, null);
		txtOverlay.setVisibility(View.INVISIBLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(txtOverlay, lp);
	}

	/**
	 * Shows the first character of the topmost visible pinyin string, e.g. "l" while "ls" is at
	 * the top; an index outside stringArr, as on an empty list, is caught and only printed.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (stringArr != null) {
			try {
				txtOverlay.setText(String.valueOf(stringArr[firstVisibleItem].charAt(0)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The overlay is visible while the list moves. On idle, any pending hide is cancelled and a
	 * new one is scheduled one second later, so only the last idle counts.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			handler.removeCallbacks(disapearThread);// 消失中文
			handler.postDelayed(disapearThread, 1000);
		} else
			txtOverlay.setVisibility(View.VISIBLE);// 显示中文
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String str = map.get(stringArr[position]);

	}

	/**
	 * Re-checks scrollState when it runs, so scrolling resumed within the second keeps the overlay
	 * visible.
	 */
	private class DisapearThread implements Runnable {
		@Override
		public void run() {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				txtOverlay.setVisibility(View.INVISIBLE);// 隐藏中文
			}
		}
	}

	public class LetterListViewListener implements
			QuickLocationRightTool.OnTouchingLetterChangedListener {

		/**
		 * Counts the entries whose first character is a letter below the touched one and scrolls
		 * to that position, which is where the letter starts because stringArr is sorted. Example:
		 * touching "Z" gives 90 + 32 = 122, the code of "z"; with ["ls","zs"] only "ls" counts, so
		 * num is 1. "#" jumps to the top and "*" to the end.
		 */
		@Override
		public void onTouchingLetterChanged(String s) {
			int num = 0;
			for (int i = 0; i < stringArr.length; i++) {
				if ("a".equals(s) || "#".equals(s))
					num = 0;
				else if ("*".equals(s)) {
					num = stringArr.length;
				} else if (isWord(stringArr[i].substring(0, 1))
						&& (character2ASCII(stringArr[i].substring(0, 1).toLowerCase()) < (character2ASCII(s) + 32)))
					num++;
			}
			// Positions 0 and 1 go to the very top; later ones are placed 5 pixels below it.
			if (num < 2)// 单独处理一下
				listview_quick.setSelectionFromTop(num, 0);
			else
				listview_quick.setSelectionFromTop(num, 5);
			System.out.println("条目置顶num:" + num);
		}
	}

	/**
	 * Compares only the uppercased first characters. Letters sort alphabetically and come before
	 * digits, digits sort by value, and letters or digits come before anything else such as "?";
	 * blank strings sort first. Equal first letters compare equal and keep their order, since
	 * Collections.sort is stable. Example: "?c", "9x", "zs", "ab" sort to "ab", "zs", "9x", "?c".
	 */
	public class MixComparator implements
			java.util.Comparator<String> {
		@Override
		public int compare(String o1, String o2) {
			if (isEmpty(o1) && isEmpty(o2))
				return 0;
			else if (isEmpty(o1))
				return -1;
			else if (isEmpty(o2))
				return 1;
			String str1 = "";
			String str2 = "";
			try {
				str1 = o1.toUpperCase().substring(0, 1);
				str2 = o2.toUpperCase().substring(0, 1);
			} catch (Exception e) {
				System.out.println("某个str为\" \" 空");
			}
			if (isWord(str1) && isWord(str2))
				return str1.compareTo(str2);
			else if (isNumeric(str1) && isWord(str2))
				return 1;
			else if (isNumeric(str2) && isWord(str1))
				return -1;
			else if (isNumeric(str1) && isNumeric(str2)) {
				if (Integer.parseInt(str1) > Integer.parseInt(str2))
					return 1;
				else if (Integer.parseInt(str1) < Integer.parseInt(str2))
					return -1;
				else
					return 0;
			} else if (isAllWord(str1) && !isAllWord(str2)) // 第一个字符是字母，第二个字符包含中文，那么中文放在后面
				return -1;
			else if (!isAllWord(str1) && isAllWord(str2)) // 第二个是字母或数字
				return 1;
			else
				// Neither starts with a letter or digit: equal, so they keep their order.
				return 0;
		}
	}

	// 汉字转换为汉语拼音首字母
	public String converterToPinYin(String chines) {
		// Produces one character per input character. An ideograph in 19968–40869 (U+4E00–U+9FA5)
		// becomes the first letter of its first lowercase pinyin reading, other characters above
		// 128 become "?", and all others are copied. Example: "张三A" gives "zsA". null is returned
		// only if pinyin4j rejects the output format.
		String pinyinStr = "";
		char[] newChar = chines.toCharArray();// 转为单个字符
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

		try {
			for (int i = 0; i < newChar.length; i++) {
				if (newChar[i] > 128) {
					if (newChar[i] >= 19968 && newChar[i] <= 40869)
						pinyinStr += (PinyinHelper.toHanyuPinyinStringArray(newChar[i],
								defaultFormat))[0].charAt(0);
					else
						pinyinStr += "?";// 可能出现少数汉字取不到的情况
				} else {
					pinyinStr += newChar[i];
				}
			}
			return pinyinStr;
		} catch (BadHanyuPinyinOutputFormatCombination e1) {
			e1.printStackTrace();
		}
		return null;
	}

	// char <--> int
	public static int character2ASCII(String str) {
		// Joins the decimal codes of all characters, so "C" gives 67 and "ab" gives 9798; the
		// index listener passes single letters.
		int asciiCode;
		char[] temp = str.toCharArray(); // 把字符串转换为字符数组
		StringBuilder sb = new StringBuilder();
		for (char c : temp) {
			sb.append((int) c);
		}
		String ascii = sb.toString();
		asciiCode = Integer.parseInt(ascii);
		return asciiCode;
	}

	/**
	 * True for empty or whitespace-only strings.
	 */
	private boolean isEmpty(String str) {
		return "".equals(str.trim());
	}

	public boolean isNumeric(String str) {

		// The pattern allows zero digits, so it also matches the empty string.
		Pattern pattern = Pattern.compile("^[0-9]*$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public boolean isWord(String str) {

		// True only for one or more ASCII letters, so a "?" from the pinyin conversion or a digit
		// is never an index letter.
		Pattern pattern = Pattern.compile("^[A-Za-z]+$"); // 是否全为字母
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public boolean isAllWord(String str) {

		Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$"); // 是否全为字母或数字
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

}
