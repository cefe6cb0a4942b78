/*
 * Static HTTP helpers for the chat features: a GET that fetches a chat token with user details,
 * and a form POST that sends profile info. Both build their URL from UrlConst.host and
 * UrlConst.version plus an action path, and read the JSON reply through isHasKey and isHasArrKey,
 * which turn a missing key into "" or an empty array. Each call blocks on the network, so the
 * shown activity calls it from a worker thread. A failure gives null instead of an exception.
 */
package com.brilevex.bb.rongim;

import com.brilevex.bb.utils.UrlConst;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetRong {
	 
	//发送个人资料给营养师
	//参数：uid，user_token，nId，type
	public static String acctionSendUserInfoAction="/rongcloud/sendUserInfo/";
	
	//判断有无key，有返回key的值，没有返回为“”
		public static String isHasKey(JSONObject jsonObject, String key) {
			 // Stays "" when the key is absent or getString throws; the exception is only printed.
			 String value="";
			 if(jsonObject.has(key)){
					try {
						value = jsonObject.getString(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  }
			return value;
	  }
	//判断有无key，有返回key的数组，没有返回空数组
		public static JSONArray isHasArrKey(JSONObject jsonObject, String key) {
			 // Starts empty, so callers get a usable array without a null check; a key holding a
			 // non-array value also leaves it empty.
			 JSONArray jsonArray=new JSONArray();
			 if(jsonObject.has(key)){
					try {
						jsonArray = jsonObject.getJSONArray(key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
			  }
			return jsonArray;
	  }
		
   //去融云注册获取token
	 public static User getRongIMToken(String requestParam) {
		    // Stays null on a non-200 HTTP code or any exception.
		    User obj=null;
	 		// requestParam is appended to the URL as given, with no encoding.
	 		String uriStr=UrlConst.host+UrlConst.version+UrlConst.acctionRongCloudTokenAction+ requestParam;
	 		System.out.println("-----getRongIMToken--uriStr---------"+uriStr);
	 		try {
	 			// 创建DefaultHttpClient对象  
	 			HttpClient httpClient = new DefaultHttpClient();  
	 			// 创建HttpGet对象，采用HTTP GET 方式  
	 			HttpGet request = new HttpGet(uriStr);  
	 			// 执行HTTP Get 请求，并获取返回参数HttpResponse  
	 			HttpResponse httpResponse = httpClient.execute(request);  
	 			System.out.println("-------getStatusCode-getRongIMToken--------"+httpResponse.getStatusLine().getStatusCode());
 	 			 // 判断请求是否成功
	 			if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					JSONObject jsonObject = new JSONObject(strResult);
					obj=new User();
					
					obj.status=isHasKey(jsonObject,"status");

					// Takes the first element of data; if data is missing or empty,
					// getJSONObject(0) throws and the catch turns the result into null.
					JSONObject jsonObject2=isHasArrKey(jsonObject,"data").getJSONObject(0);
					obj.uid=isHasKey(jsonObject2,"uid");
					obj.token=isHasKey(jsonObject2,"token");
					obj.username=isHasKey(jsonObject2,"username");
					obj.avatar=isHasKey(jsonObject2,"avatar");
	 			} else {
	 				obj=null;
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			obj=null;
	 			System.out.println("-------e-getRongIMToken-------"+e);
	 		}
	 		return obj;
	 	}
	
	 public static String sendPostRequestSendUserInfo(String uid,String nId,String user_token) {
		 	// Stays null unless the HTTP code is 200; then it holds the reply's status field, or
		 	// "" if that key is missing.
		 	String status=null;
	 		String uriStr=UrlConst.host+UrlConst.version+acctionSendUserInfoAction;
	 		System.out.println("----------uriStr--SendUserInfo----------"+uriStr);

	 		try {
	 			// 创建DefaultHttpClient对象  
	 			HttpClient httpClient = new DefaultHttpClient();
	 			HttpPost httpPost = new HttpPost(uriStr);
	 			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	 			
	 			nameValuePairs.add(new BasicNameValuePair("uid",uid));
	 			nameValuePairs.add(new BasicNameValuePair("user_token",user_token));
	 			nameValuePairs.add(new BasicNameValuePair("nId",nId));
	 			// The type field is always the literal "personal".
	 			nameValuePairs.add(new BasicNameValuePair("type","personal"));
	 			
	 			System.out.println("-----uriStr--uid:"+uid);
	 			System.out.println("-----uriStr--nId:"+nId);
	 			
	 			System.out.println("-----uriStr--type:personal");
	   			// The form body is encoded as UTF-8, so non-ASCII values reach the server intact.
	   			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
				  "UTF-8"));
	 			// 执行HTTP Post 请求，并获取返回参数HttpResponse  
	 			HttpResponse httpResponse = httpClient.execute(httpPost);  
	 			
	 			int code=httpResponse.getStatusLine().getStatusCode();
	 			System.out.println("----------getStatusCode-SendUserInfo-----------"+code);
 	 			 // 判断请求是否成功  
	 			if (code== 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					System.out.println("----------strResult-SendUserInfo-----------"+strResult);
					JSONObject jsonObject = new JSONObject(strResult);
					status=	isHasKey(jsonObject,"status");
	 			}
	 		} catch (Exception e) {
	 			e.printStackTrace();
	 			System.out.println("------e-----"+e);
	 		}
	 		return status;
	 	}
	
}
