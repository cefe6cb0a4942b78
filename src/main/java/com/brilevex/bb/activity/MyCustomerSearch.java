/*
 * Filters a customer list that the caller supplies, entirely on the device. onCreate reads a
 * MyCustomer from the "myCustomer" intent extra and keeps its list. The search icon runs a
 * case-sensitive substring match of the keyword against each username on a worker thread, then
 * posts the result to the main thread for the adapter. Tapping a result builds a query from the
 * logged-in user's nId and user_token plus the customer's uid, then opens the customer detail
 * screen. myCustomerersSearch is the shared state: the worker rebuilds it, the adapter displays it
 * and the click handler indexes into it.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.adapter.MyCustomerSearchAdapter;
import com.brilevex.bb.model.MyCustomer;
import com.brilevex.bb.model.MyCustomerer;
import com.brilevex.bb.utils.CustomDialog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 *客户搜索
 * */
public class MyCustomerSearch extends Activity implements View.OnClickListener {
    // 关键字 文本框
    private EditText et_customer_search_keyword;
    // 返回按钮,关键字搜索按钮
    private ImageView iv_customer_search_back, iv_customer_search_action;
    // 搜索结果
    private TextView tv_customer_search_result, xListView_empty_textview;
    // ListView
    private ListView lv_my_customer_search;
    /**
     * Created with null data, so nothing is listed until the first non-empty search.
     */
    private MyCustomerSearchAdapter myCustomerSearchAdapter;
    /**
     * The full customer list from the intent. This class only reads it, as the source the filter
     * scans.
     */
    private ArrayList<MyCustomerer> myCustomerers;
    private Handler mHandler;
    // 保存和关键字匹配的客户
    public ArrayList<MyCustomerer> myCustomerersSearch = new ArrayList<MyCustomerer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_customer_search);
        // 软键盘始终隐藏
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Intent intent = getIntent();
        // The caller must put a MyCustomer under "myCustomer". Without it getSerializableExtra
        // returns null and the next line throws.
        MyCustomer myCustomer = (MyCustomer) intent
                .getSerializableExtra("myCustomer");
        myCustomerers = myCustomer.myCustomerers;
        initView();
        // Assigned after initView but before any click can start a search, which is the only thing
        // that posts to it.
        mHandler = new Handler();

    }

    /**
     * 初始化界面
     */
    private void initView() {
        // 用户列表
        lv_my_customer_search = (ListView) findViewById(R.id.lv_my_customer_search);

        xListView_empty_textview = (TextView) findViewById(R.id.xListView_empty_textview); // 提示
        myCustomerSearchAdapter = new MyCustomerSearchAdapter(this, null);
        lv_my_customer_search.setAdapter(myCustomerSearchAdapter);
        // 点击item 进入客户详情页面
        lv_my_customer_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                System.out
                        .println("---------------myCustomerers---------------------");
                // 列表显示的是搜索结果
                if (position >= myCustomerersSearch.size()) {
                    return;
                }
                // 根据uid拼接参数
                MyCustomerer myCustomerer = myCustomerersSearch.get(position);
                // Credentials come from the App singleton's logged-in user. Example: nId "7",
                // token "t" and uid "42" give "?nId=7&user_token=t&uid=42".
                String nId = App.getInstance().user.nId;
                String user_token = App.getInstance().user.user_token;
                String uid = myCustomerer.uid;
                String requestParam = "?nId=" + nId + "&user_token="
                        + user_token + "&uid=" + uid;
                // 进入客户详情页面
                Intent intent = new Intent(MyCustomerSearch.this,
                        MyCustomerUserDetailActivity.class);
                // The uid and username also go as separate extras next to the full query string.
                intent.putExtra("requestParam", requestParam);
                intent.putExtra("uid", myCustomerer.uid);
                intent.putExtra("username", myCustomerer.username);
                startActivity(intent);
            }
        });

        // 搜索结果
        tv_customer_search_result = (TextView) findViewById(R.id.tv_customer_search_result);
        // 搜索框
        et_customer_search_keyword = (EditText) findViewById(R.id.et_customer_search_keyword);
        iv_customer_search_back = (ImageView) findViewById(R.id.iv_customer_search_back);
        iv_customer_search_action = (ImageView) findViewById(R.id.iv_customer_search_action);
        // 返回和搜索监听
        iv_customer_search_back.setOnClickListener(this);
        iv_customer_search_action.setOnClickListener(this);

        // 不能自动弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_customer_search_keyword.getWindowToken(),
                0);// 强制隐藏键盘
        et_customer_search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_customer_search_back:
                finish();
                break;
            case R.id.iv_customer_search_action:
                String keyword = et_customer_search_keyword
                        .getText().toString().trim();
                // 搜索条件为空，输入提示
                if (TextUtils.isEmpty(keyword)) {
                    // Because the keyword is trimmed, whitespace-only input counts as empty and
                    // starts no search.
                    App.getInstance().showToast("请输入搜索关键字");
                } else {
                    // 关键字搜索
                	executeAsyncTaskKeywordSearch(keyword);
                }
                break;
        }
    }
    /**
     * 根据关键字搜索检索满足条件的客户
     * */
    private void executeAsyncTaskKeywordSearch(final String keyword){
    	// The dialog stays up until the posted runnable has applied the matches.
    	final Dialog dialog = CustomDialog.createDialog(this, null);
    	dialog.show();
    	ExecutorService executor = Executors.newCachedThreadPool();
    	executor.execute(new Runnable() {
    		
    		@Override
    		public void run() {
    			// 清空之前搜索的对象
    			myCustomerersSearch.clear();
    			
    			// Previous matches are cleared just above, so each search starts fresh. Example:
    			// usernames "Anna", "Hanna" and "Bob" with keyword "nna" keep the first two;
    			// keyword "NNA" keeps none, since contains is case-sensitive.
    			for (int i = 0; i < myCustomerers.size(); i++) {
    				MyCustomerer myCustomerer = myCustomerers.get(i);
    				String username = myCustomerer.username;
    				// Each username must be non-null for this call.
    				if (username.contains(keyword)) {
    					myCustomerersSearch.add(myCustomerer);
    				}
    			}
    			
    			mHandler.post(new Runnable() {
    				
    				@Override
    				public void run() {
    					// Zero matches only show the empty hint; just a non-empty result is handed
    					// to the adapter.
    					if (myCustomerersSearch == null) {
    						xListView_empty_textview.setVisibility(View.VISIBLE);
    					} else if (myCustomerersSearch.size() == 0) {
    						xListView_empty_textview.setVisibility(View.VISIBLE);
    					} else {
    						xListView_empty_textview.setVisibility(View.GONE);
    						// The adapter receives the same list object the worker fills, so the
    						// shown rows and the click handler's bounds check read one list.
    						myCustomerSearchAdapter.setDatas(myCustomerersSearch);
    						myCustomerSearchAdapter.notifyDataSetChanged();
    					}
    					// The heading is set whatever the outcome.
    					tv_customer_search_result.setText("搜索结果:");
    					dialog.dismiss();
    				}
    			});
    		}
    	});
    }
}
