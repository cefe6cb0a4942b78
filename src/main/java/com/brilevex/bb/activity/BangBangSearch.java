/*
 * Shows a list of nutritionists. On creation it fetches a recommended list and shows at most the
 * first 8. The search icon replaces the list with keyword results, and tapping a row fetches that
 * nutritionist's details before opening the detail screen. All three requests follow one pattern:
 * show a modal progress dialog, run the blocking Net call on a fresh cached thread pool, then post
 * a runnable to mHandler so views and the dialog are touched on the main thread. The
 * recommendation and keyword responses both write to the shared XListAdapter, so whichever arrives
 * later decides what the list shows.
 */
package com.brilevex.bb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

import com.umeng.analytics.MobclickAgent;
import com.brilevex.bb.App;
import com.brilevex.bb.R;
import com.brilevex.bb.adapter.XListAdapter;
import com.brilevex.bb.model.BangBangDetailNut;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.utils.CustomDialog;
import com.brilevex.bb.utils.Net;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 *营养师搜索
 * */
public class BangBangSearch extends Activity implements View.OnClickListener {
    private Handler mHandler;
    private EditText et_search_keyword;
    private TextView tv_search_result;
    /**
     * Shown when a recommendation or keyword request returns null or an empty list; a valid
     * keyword click hides it again before the search starts.
     */
    private TextView xListView_empty_textview;
    private ImageView iv_bangbang_search_back;
    private ImageView iv_bangbang_search_action;
    private ListView lv_bangbang_search;
    /**
     * Starts with null data, so the list is blank until a response arrives; setDatas swaps the
     * backing list and notifyDataSetChanged redraws the rows.
     */
    private XListAdapter xAdapter;
    /**
     * Unused: the recommendation and keyword requests each keep their result in a local, so one's
     * posted runnable never reads the other's list.
     */
    private ArrayList<BangBangNutritioner> bangBangNuts;

    /**
     * Receives at most 8 recommended nutritionists. The recommendation callback appends to this
     * same list and hands it to the adapter; it is filled only by executeAsyncTask, which runs
     * once from onCreate.
     */
    ArrayList<BangBangNutritioner> newDatas = new ArrayList<BangBangNutritioner>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangbang_search);
        // Records an analytics event each time the screen is created.
        MobclickAgent.onEvent(this, "Event_DietitianSearch");
        //软键盘始终隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initView();
        // Built on the main thread, so the runnables that workers post to it run on the UI thread.
        // It is assigned before the first request starts because that request's worker posts to
        // it.
        mHandler = new Handler();
        // 首页营养师推荐
        executeAsyncTask("?page=" + 1);
    }

    private void initView() {
        // 营养师列表
        lv_bangbang_search = (ListView) findViewById(R.id.lv_bangbang_search);

        xListView_empty_textview = (TextView) findViewById(R.id.xListView_empty_textview); // 提示
        // The ListView is passed in as well as the data; with null data the list starts empty.
        xAdapter = new XListAdapter(this, null, lv_bangbang_search);
        lv_bangbang_search.setAdapter(xAdapter);
        // 点击item 进入营养师详情页面
        lv_bangbang_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 根据nId请求营养师信息接口
                BangBangNutritioner item = (BangBangNutritioner) xAdapter
                        .getItem(position);
                // The query is "/?nId=" plus the tapped row's nId. The row object itself is kept
                // and forwarded so the detail screen receives both the summary row and the fetched
                // details.
                executeAsyncTaskDetailNut("/?nId=" + item.nId, item);
                System.out.println("-----------item.nId---------------"
                        + item.nId + "  position: " + position);
            }
        });

        // 推荐营养师
        tv_search_result = (TextView) findViewById(R.id.tv_search_result);
        // 搜索框
        et_search_keyword = (EditText) findViewById(R.id.et_search_keyword);
        iv_bangbang_search_back = (ImageView) findViewById(R.id.iv_bangbang_search_back);
        iv_bangbang_search_action = (ImageView) findViewById(R.id.iv_bangbang_search_action);
        // 返回和搜索监听
        iv_bangbang_search_back.setOnClickListener(this);
        iv_bangbang_search_action.setOnClickListener(this);

        // 不能自动弹出键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Together with SOFT_INPUT_STATE_ALWAYS_HIDDEN, this keeps the keyboard closed when the
        // screen opens, until the field is tapped.
        imm.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0);
        // Gives the keyboard a search action key. No editor action listener is registered in this
        // class, so a search starts only from the search icon's click.
        et_search_keyword.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /*
     * 首页营养师推荐
     */
    private void executeAsyncTask(final String requestParam) {
        // The dialog is shown before the worker starts and dismissed inside the posted runnable on
        // every branch, so it stays up until the response has been applied.
        final Dialog dialog = CustomDialog.createDialog(this, null);
        dialog.show();
        // Each call builds a new cached pool; the Net call blocks, so it runs on that worker
        // rather than the main thread.
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 请求推荐营养师列表
                final ArrayList<BangBangNutritioner> bangBangNuts = Net.sendGetRequestRecomm(requestParam);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // 获取推荐营养师的接口
                        if (bangBangNuts == null) {
                            xListView_empty_textview
                                    .setVisibility(View.VISIBLE);
                        } else if (bangBangNuts.size() != 0) {
                            // Copies at most 8 items. With 12 results, i runs 0 to 7 and breaks at
                            // i == 8, so 8 are added; with 5 results, all 5 are added.
                            for (int i = 0; i < bangBangNuts.size(); i++) {
                                // 把请求的营养师放到一个新的数组中去，最多存储8个
                                if (i == 8) {
                                    break;
                                }
                                newDatas.add(bangBangNuts.get(i));
                            }
                            xAdapter.setDatas(newDatas);
                            xAdapter.notifyDataSetChanged();
                        } else {
                            xListView_empty_textview
                                    .setVisibility(View.VISIBLE);
                        }
                        // The label is set whatever the outcome, including failure.
                        tv_search_result.setText("推荐营养师:");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and search icons are registered with this listener.
        switch (v.getId()) {
            case R.id.iv_bangbang_search_back:
                finish();
                break;
            case R.id.iv_bangbang_search_action:
                // Trimmed, so whitespace-only input counts as empty and sends no request. The
                // keyword is URL-encoded (UTF-8) into the query string.
                String keyword = et_search_keyword.getText().toString()
                        .trim();
                if (TextUtils.isEmpty(keyword)) {
                    App.getInstance().showToast("请输入关键字");
                } else {
                    xListView_empty_textview.setVisibility(View.GONE);
                    // Example: input "  apple pie " is trimmed to "apple pie", and Uri.encode
                    // turns the space into %20, giving "?keyword=apple%20pie".
                    executeAsyncTaskKeywordSearch("?keyword=" + Uri.encode(keyword));
                }
                break;
        }
    }

    /*
     * 关键字搜索
     */
    private void executeAsyncTaskKeywordSearch(final String requestParam) {
        // Same dialog, worker and post-back pattern as the recommendation request, but on the
        // keyword endpoint.
        final Dialog dialog = CustomDialog.createDialog(this, null);
        dialog.show();
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 关键字搜索请求
                final ArrayList<BangBangNutritioner> bangBangNuts = Net.sendGetRequestKeywordSearch(requestParam);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Unlike the recommendation path, a null or empty result here calls
                        // setDatas(null), so earlier rows are removed rather than left beside the
                        // empty hint.
                        if (bangBangNuts == null) {
                            xListView_empty_textview
                                    .setVisibility(View.VISIBLE);
                            xAdapter.setDatas(null);
                            xAdapter.notifyDataSetChanged();

                        } else if (bangBangNuts.size() == 0) {
                            xListView_empty_textview
                                    .setVisibility(View.VISIBLE);
                            xAdapter.setDatas(null);
                            xAdapter.notifyDataSetChanged();
                        } else {
                            xListView_empty_textview.setVisibility(View.GONE);
                            // The new list replaces whatever was shown before, including the
                            // recommendations.
                            xAdapter.setDatas(bangBangNuts);
                            xAdapter.notifyDataSetChanged();
                        }
                        // The heading changes to the search label even when nothing matched.
                        tv_search_result.setText("搜索结果:");
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /*
     * 根据nId请求营养师信息接口
     */
    private void executeAsyncTaskDetailNut(final String requestParam,
                                           final BangBangNutritioner item) {
        // Blocks interaction with a dialog while the detail request runs, so a quick second tap
        // hits the dialog rather than the list.
        final Dialog dialog = CustomDialog.createDialog(this, null);
        dialog.show();
        ExecutorService executor = Executors.newCachedThreadPool();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // 根据nId请求详细营养师信息接口
                final BangBangDetailNut detailNut = Net
                        .sendGetRequestDetailNut(requestParam);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // On failure only a toast appears and this screen stays. The dialog is
                        // dismissed on both branches.
                        if (detailNut == null) {
                            App.getInstance().showToast("获取数据失败");
                        } else {
                            // 进入营养师详情页面
                            Intent intent = new Intent(BangBangSearch.this,
                                    BangBangDetailNutritioner.class);
                            // The extras go through putExtra, so the model types must be
                            // Serializable or Parcelable.
                            intent.putExtra("requestParam", requestParam);
                            // The tapped row travels alongside the fetched details and the request
                            // string the detail screen was opened with.
                            intent.putExtra("item", item);
                            intent.putExtra("detailNut", detailNut);
                            startActivity(intent);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
