/*
 * Shows the conversation list in the ListView with the id android.R.id.list, and opens a private
 * chat for the tapped row. Before starting the chat it stores the row's user id and name in
 * App.talknId and App.userName, which the chat screen reads for its title and its server calls.
 */
package com.brilevex.bb.rongim;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brilevex.bb.App;
import com.brilevex.bb.R;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;

/**
 * 会话列表页面
 */

public class ConversationListActivity extends FragmentActivity{

	private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.conversationlist);
        
        list = (ListView)findViewById(android.R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("-----position------ " + position);

				// The adapter's item at the tapped position is cast to UIConversation, whose user
				// info supplies the id and name.
				UIConversation obj =  (UIConversation)list.getAdapter().getItem(position);
				
				System.out.println("-----getAdapter-------"+list.getAdapter());
				
				String userId=obj.getUserInfo().getUserId();
				String userName=obj.getUserInfo().getName();
				// Null values fall back to fixed strings, so App.userName and App.talknId are
				// never null, though the chat itself is started with the raw values.
				App.userName = userName != null ? userName  : "聊天中";
				App.talknId = userId != null ? userId  : "userId";

				System.out.println("-----position------ " + userId+"  userName: "+userName);

				RongIM.getInstance().startPrivateChat(ConversationListActivity.this, userId, userName);
				
				// Sets an empty listener, so received messages cause no work here; it is set again
				// on every tap.
				RongIM.getInstance().setReceiveMessageListener(new RongIM.OnReceiveMessageListener() {
		            
		            @Override
		            public void onReceived(RongIMClient.Message message, int left) {
		            }
		        });

			}
		});
    }

}
