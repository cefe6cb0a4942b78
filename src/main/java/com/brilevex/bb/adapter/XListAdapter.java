/*
 * Feeds a ListView with one row per BangBangNutritioner in datas. getView inflates the row layout
 * only when it has no view to reuse, and caches the child views in a ViewHolder1 set as the view's
 * tag. It then fills the row from the record: the avatar loads through the shared ImageLoader with
 * the options built once in the constructor, and the expertise line maps codes through typeSet and
 * appends the free-text entries. setDatas and addDatas change the backing list; the caller still
 * has to call notifyDataSetChanged for the list to redraw.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.R;
import com.brilevex.bb.model.BangBangNutritioner;

import java.util.ArrayList;
import java.util.HashMap;

public class XListAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference, so addDatas also grows the list the caller passed in.
     */
    public ArrayList<BangBangNutritioner> datas;

    private Context mContext;

    private LayoutInflater inflater;

    /**
     * Maps expertise codes "1" to "5" to display labels; filled once by initTypeSet in the
     * constructor.
     */
    private HashMap<String, String> typeSet = new HashMap<String, String>();

    private DisplayImageOptions options;

    private ImageAsyncLoader loader;

    public XListAdapter(Context context, ArrayList<BangBangNutritioner> datas,
                        ListView lv) {
        this.setDatas(datas);
        initTypeSet();
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        options = setDisplayImageOptions();
    }

    /**
     * A null argument becomes an empty list, so getCount returns 0 instead of throwing.
     */
    public void setDatas(ArrayList<BangBangNutritioner> datas) {
        if (datas == null) {
            this.datas = new ArrayList<BangBangNutritioner>();
        } else {
            this.datas = datas;
        }
    }

    /**
     * addAll throws NullPointerException on a null argument, unlike setDatas.
     */
    public void addDatas(ArrayList<BangBangNutritioner> datas) {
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
        // The id is just the position, so it changes when items are inserted or removed ahead of
        // it.
        return position;
    }

    /**
     * Caches the six child views of a row so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder1 {
        ImageView iv_bangbang_avatar;// 头像
        TextView tv_bangbang_realname;// 真实姓名
        TextView tv_bangbang_certificate_name;// 营养师证
        TextView tv_bangbang_customer_number;// 服务人数
        TextView tv_bangbang_expertise;// 擅长人群
        TextView tv_bangbang_index;// 指数
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;

        if (convertView == null) {
            // Passing false for attachToRoot applies the parent's layout params without adding the
            // row to the parent; the ListView adds it itself.
            convertView = inflater.inflate(R.layout.bangbang_first_content,
                    parent, false);
            holder1 = new ViewHolder1();
            holder1.iv_bangbang_avatar = (ImageView) convertView
                    .findViewById(R.id.iv_bangbang_avatar);
            holder1.tv_bangbang_realname = (TextView) convertView
                    .findViewById(R.id.tv_bangbang_realname);
            holder1.tv_bangbang_certificate_name = (TextView) convertView
                    .findViewById(R.id.tv_bangbang_certificate_name);
            holder1.tv_bangbang_customer_number = (TextView) convertView
                    .findViewById(R.id.tv_bangbang_customer_number);
            holder1.tv_bangbang_expertise = (TextView) convertView
                    .findViewById(R.id.tv_bangbang_expertise);
            holder1.tv_bangbang_index = (TextView) convertView
                    .findViewById(R.id.tv_bangbang_index);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        // Every field read below is dereferenced with toString or length, so a record must have
        // all of them non-null.
        BangBangNutritioner bangBangNut = (BangBangNutritioner) getItem(position);

        ImageLoader.getInstance().displayImage(bangBangNut.avatar.toString(), holder1.iv_bangbang_avatar,
                options);
        holder1.tv_bangbang_realname.setText(bangBangNut.realname.toString());
          String certificate_name = bangBangNut.certificate_name.toString().trim();
        // Blank text and the literal text "null" both show the placeholder instead of an empty
        // line.
        if (certificate_name==null ||"".equals(certificate_name) || "null".equals(certificate_name)){
            holder1.tv_bangbang_certificate_name.setText("未填");
        }else {
            holder1.tv_bangbang_certificate_name
                    .setText(certificate_name);
        }

        holder1.tv_bangbang_customer_number.setText("已经服务"
                + bangBangNut.customer_number.toString() + "用户");
        // Example: expertise ["1","5"] and expertise_self ["x"] give "擅长: 0-6岁  白领  x  ", each
        // entry followed by two spaces.
        String str = "擅长: ";
        for (int i = 0; i < bangBangNut.expertise.length; i++) {
            // A code missing from typeSet makes HashMap.get return null, and string concatenation
            // appends "null" in its place.
            str = str + typeSet.get(bangBangNut.expertise[i]) + "  ";
        }
        for (int i = 0; i < bangBangNut.expertise_self.length; i++) {
            str = str + bangBangNut.expertise_self[i] + "  ";
        }
        holder1.tv_bangbang_expertise.setText(str);

        holder1.tv_bangbang_index.setText(bangBangNut.index.toString());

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
        // Shows login_user_icon while loading and for an empty or failed URI, and caches in memory
        // and on disc; RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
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
