/*
 * Feeds a ListView with one row per MyComment, showing the avatar, user name, time and comment
 * text. getView inflates item_bangbang_comment only when it has no view to reuse, and caches the
 * four child views in a ViewHolder1 tag. It then fills them from the record, loading the avatar
 * through the shared ImageLoader with the options built in the constructor. setDatas and addDatas
 * change the backing list; the caller calls notifyDataSetChanged to redraw.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.R;
import com.brilevex.bb.model.MyComment;
import com.brilevex.bb.rongim.RoundImageView2;
import com.brilevex.bb.utils.ToolTime;

import java.util.ArrayList;
import java.util.HashMap;

public class XListAdapterComment extends BaseAdapter {

    /**
     * Never null after construction; a passed-in list is kept by reference, so addDatas grows the
     * caller's list as well.
     */
    private ArrayList<MyComment> datas;

    private Context mContext;

    private LayoutInflater inflater;

    private HashMap<String, String> typeSet = new HashMap<String, String>();

    private DisplayImageOptions options;



    public XListAdapterComment(Context context, ArrayList<MyComment> datas) {
        this.setDatas(datas);
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        options = setDisplayImageOptions();
    }

    /**
     * Null becomes an empty list, so getCount returns 0.
     */
    public void setDatas(ArrayList<MyComment> datas) {
        if (datas == null) {
            this.datas = new ArrayList<MyComment>();
        } else {
            this.datas = datas;
        }
    }

    /**
     * A null argument makes addAll throw NullPointerException.
     */
    public void addDatas(ArrayList<MyComment> datas) {
        this.datas.addAll(datas);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when the data changes.
        return position;
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById.
     */
    public class ViewHolder1 {
        RoundImageView2 iv_comment_head_img;// 头像
        TextView iv_comment_head_name;// 用户名
        TextView iv_comment_head_time;// 评论时间
        TextView tv_comment_text;// 评论内容
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bangbang_comment,
                    parent, false);
            holder1 = new ViewHolder1();
            holder1.iv_comment_head_img = (RoundImageView2) convertView
                    .findViewById(R.id.iv_comment_head_img);
            holder1.iv_comment_head_name = (TextView) convertView
                    .findViewById(R.id.iv_comment_head_name);
            holder1.iv_comment_head_time = (TextView) convertView
                    .findViewById(R.id.iv_comment_head_time);
            holder1.tv_comment_text = (TextView) convertView
                    .findViewById(R.id.tv_comment_text);
            convertView.setTag(holder1);
        } else {
            // A recycled view always carries the holder stored by setTag when it was first
            // inflated.
            holder1 = (ViewHolder1) convertView.getTag();
        }
        MyComment myComment = (MyComment) getItem(position);

        // The avatar, username, time and content fields must be non-null, since each one is
        // dereferenced with toString.
        ImageLoader.getInstance().displayImage(myComment.avatar.toString(), holder1.iv_comment_head_img,
                options);
        holder1.iv_comment_head_name.setText(myComment.username.toString());
        // time must be a decimal integer string, or parseLong throws NumberFormatException; the
        // value is passed on as seconds for formatting.
        long timeL = Long.parseLong(myComment.time.toString());
         holder1.iv_comment_head_time
                    .setText(ToolTime.getTimeFromSeconds(timeL));

         holder1.tv_comment_text
                .setText(myComment.content.toString());

        return convertView;
    }

    // 擅长类型
    private void initTypeSet() {
        typeSet.put("1", "0-6岁");
        typeSet.put("2", "6岁以上");
        typeSet.put("3", "老人");
        typeSet.put("4", "孕妇");
        typeSet.put("5", "白领");
    }

    public DisplayImageOptions setDisplayImageOptions() {
        // Uses the same placeholder, caching and RGB_565 settings as XListAdapter, so both lists
        // show avatars alike.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.login_user_icon)
                .showImageForEmptyUri(R.drawable.login_user_icon)
                .showImageOnFail(R.drawable.login_user_icon).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).build();
        return options;
    }
}
