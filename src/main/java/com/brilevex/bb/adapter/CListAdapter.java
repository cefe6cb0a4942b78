/*
 * Feeds a list view with one row per RongIM conversation, showing an avatar, a title, a preview of
 * the latest message and the received time. Conversations come from datas, which setDatas replaces
 * and addDatas extends. The avatar URL and name for each row come from getInfos, which setImgList
 * fills on its own and getView searches by the conversation's target id. Avatars load through the
 * shared ImageLoader with options built once in the constructor, and rows are recycled through
 * ViewHolder1 tags, so getView resets every view it sets.
 */
package com.brilevex.bb.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.brilevex.bb.R;
import com.brilevex.bb.rongim.RongCloudGetInfo;
import com.brilevex.bb.utils.ToolTime;

import io.rong.imlib.RongIMClient;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CListAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Held by reference: setDatas stores the caller's list, so later changes to that list, or
	 * addDatas, change what the list view shows once notifyDataSetChanged runs.
	 */
	public ArrayList<RongIMClient.Conversation> datas;
	/**
	 * Profile data per target; getView scans it in order, and the last entry whose uid equals a
	 * conversation's target id decides that row's avatar and title.
	 */
	public ArrayList<RongCloudGetInfo> getInfos = new ArrayList<RongCloudGetInfo>();

	public CListAdapter(Context context,ArrayList<RongIMClient.Conversation>  datas){
		setDatas(datas);
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.options = setDisplayImageOptions();

	}

	public void setDatas(ArrayList<RongIMClient.Conversation> datas){
		// A null argument becomes an empty list, so getCount returns 0 instead of throwing.
		if (datas == null) {
			this.datas = new ArrayList<RongIMClient.Conversation>();
		}else {
			this.datas = datas;
		}

	}

	public void addDatas (ArrayList<RongIMClient.Conversation> datas){
		// Appends to whatever list setDatas stored, which may be the caller's own list.
		this.datas.addAll(datas);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder1 holder1;
		if (convertView == null) {
			// Inflated against parent so its layout params apply, but not attached; the list view
			// adds the row itself.
			convertView = inflater.inflate(R.layout.item_clist_2, parent, false);
			holder1 = new ViewHolder1();
			holder1.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);//圆圈图片
			holder1.tv_title = (TextView) convertView.findViewById(R.id.tv_title);//标题
			holder1.tv_content = (TextView) convertView.findViewById(R.id.tv_content);//内容
			holder1.tv_received_time = (TextView) convertView.findViewById(R.id.tv_received_time);//接受时间
			convertView.setTag(holder1);
		}else {
			holder1 = (ViewHolder1)convertView.getTag();
		}

		final RongIMClient.Conversation item = (RongIMClient.Conversation) getItem(position);
		// A recycled row drops the previous conversation's avatar and title; a target with no
		// getInfos entry shows the placeholder and no name.
		ImageLoader.getInstance().displayImage(null, holder1.iv_avatar, options);
		holder1.tv_title.setText("");
		//循环自定义数据
		if(getInfos!=null&&getInfos.size()>0){
			// Linear scan for each row bound; with entries for uids a, b, a, a row targeting a
			// ends up with the third entry's avatar and name.
			for(int i=0;i<getInfos.size();i++){
				RongCloudGetInfo rongCloudGetInfo = getInfos.get(i);
				if (item.getTargetId().equals(rongCloudGetInfo.uid)) {
					ImageLoader.getInstance().displayImage(rongCloudGetInfo.avatar, holder1.iv_avatar,options);
					System.out.println("----rongCloudGetInfo.avatar---------"+rongCloudGetInfo.avatar);
					holder1.tv_title.setText(rongCloudGetInfo.username);
				}
			}
		}


		item.getConversationType();

		// A null latest message passes none of the instanceof tests below, so it gets the fallback
		// label, as any other message type does.
		RongIMClient.MessageContent lastMessage = item.getLatestMessage();
		String content = "[其它信息]";
		if (lastMessage instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) lastMessage;
			// Text messages preview their own text, while image and voice messages get fixed
			// labels.
			content = textMessage.getContent();
			String messageJson = new String(lastMessage.encode());
			try {
				JSONObject jsonObject = new JSONObject(messageJson);
				jsonObject.getString("content");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (lastMessage instanceof ImageMessage) {
			content = "[图片]";
		} else if (lastMessage instanceof VoiceMessage) {
			content = "[语音]";
		}

		holder1.tv_content.setText(content);
		// getReceivedTime gives milliseconds, which ToolTime turns into the displayed string.
		String time = ToolTime.getTimeFromMillis(item.getReceivedTime());
		holder1.tv_received_time.setText(time);

		return convertView;
	}

	/**
	 * The user icon stands in while loading, for an empty URI and on failure, so the null URI
	 * passed in getView shows it for rows with no profile match.
	 */
	public DisplayImageOptions setDisplayImageOptions(){
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.login_user_icon) // resource or drawable
				//设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.login_user_icon) // resource or drawable
				//设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.login_user_icon) // resource or drawable
				//设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				//设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				//设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				//设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565)
				//构建完成
				.displayer(new SimpleBitmapDisplayer())
				.build();
	}

	public class ViewHolder1
	{
		ImageView iv_avatar;
		TextView tv_title;
		TextView tv_content;
		TextView tv_received_time;
	}


	/**
	 * Appends without checking for an existing uid, so a later entry for the same uid wins in
	 * getView; rows change only after the adapter is notified.
	 */
	public void setImgList(RongCloudGetInfo getInfo) {
		getInfos.add(getInfo);
	}

}
