/*
 * Wraps each server endpoint in one blocking static call. The URL is UrlConst.host plus
 * UrlConst.version plus an endpoint path, sent with a fresh DefaultHttpClient either as a GET with
 * a caller-built query string or as a POST with a UTF-8 form body. The JSON reply is turned into a
 * model object, a String or a String array. Parsing relies on isHasKey and isHasArrKey, which turn
 * absent keys into empty values, while direct getString and getJSONArray calls make a key
 * mandatory. Every method returns null when the HTTP status is not 200 or when any exception is
 * thrown, so callers must check for null before reading the server's own status field. Each call
 * does network I/O on the calling thread and must run off Android's main thread; the only shared
 * state it touches is App.user and the saved login avatar in sendPostRequestEditInfo.
 */
package com.brilevex.bb.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilevex.bb.App;
import com.brilevex.bb.model.AccountGetInfo;
import com.brilevex.bb.model.BangBangDetailNut;
import com.brilevex.bb.model.BangBangNutritioner;
import com.brilevex.bb.model.BindStatus;
import com.brilevex.bb.model.CertInfo;
import com.brilevex.bb.model.Comment;
import com.brilevex.bb.model.CommentList;
import com.brilevex.bb.model.InviteCode;
import com.brilevex.bb.model.MyComment;
import com.brilevex.bb.model.NutCertify;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.rongim.RongCloudGetInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields. Every method builds its own client and request and keeps nothing between calls,
 * so calls do not depend on each other and need no particular order, except where one needs a
 * value another returned, such as a captcha token.
 */
public class Net {

	/**
	 * Returns the value under key as a String, or an empty string when the key is absent or
	 * getString throws. Callers therefore never get null from it, but they cannot tell a missing
	 * field from a field whose value is an empty string.
	 */
	public static String isHasKey(JSONObject jsonObject, String key) {
		// This is the default that is returned when the key is missing or the conversion fails.
		String status = "";
		// has() guards the lookup, so a missing key does not throw. The catch only handles values
		// that getString itself refuses.
		if (jsonObject.has(key)) {
			try {
				status = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return status;
	}

	/**
	 * Array counterpart of isHasKey. It yields the array under key, or a new empty JSONArray when
	 * the key is absent or its value is not an array, so loops over the result run zero times
	 * instead of throwing.
	 */
	public static JSONArray isHasArrKey(JSONObject jsonObject, String key) {
		JSONArray jsonArray = new JSONArray();
		if (jsonObject.has(key)) {
			try {
				jsonArray = jsonObject.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}

	/**
	 * 查找营养师
	 * 
	 * @return
	 */
	public static ArrayList<BangBangNutritioner> sendGetRequest(String requestParam) {
		// requestParam is appended verbatim, so it must carry its own leading '?' and
		// already-encoded values, as sendGetRequestCheckComment builds them. Nothing here adds a
		// separator or escapes it.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.bangBangAction + requestParam;
		System.out.println("---------BangBangNutritioner-uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			// execute blocks until the server answers or the connection fails. A failure throws
			// and ends in the catch below, which makes the method return null.
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("---------BangBangNutritioner-getStatusCode------------" + getStatusCode);
			// Only HTTP 200 is parsed. Any other code, for example 404 or 500, returns null, the
			// same value as a network or parse failure, so callers cannot tell these cases apart.
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("--------BangBangNutritioner--strResult------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// getJSONArray makes 'data' mandatory: a reply without it throws and the whole
				// call returns null. An empty array yields an empty list instead.
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				ArrayList<BangBangNutritioner> BangBangNutritionerList = new ArrayList<BangBangNutritioner>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					BangBangNutritioner bangBangNut = new BangBangNutritioner();
					// Per-entry fields go through isHasKey, so a missing field becomes an empty
					// string rather than dropping the entry or failing the call.
					bangBangNut.nId = isHasKey(obj, "nId");
					bangBangNut.realname = isHasKey(obj, "realname");
					bangBangNut.avatar = isHasKey(obj, "avatar");
					bangBangNut.certificate_name = isHasKey(obj, "certificate_name");
					bangBangNut.index = isHasKey(obj, "index");
					bangBangNut.customer_number = isHasKey(obj, "customer_number");
					// The expertise array is sized from the JSON array. When the key is absent,
					// isHasArrKey gives length 0, so the field is an empty String[] and never
					// null. For example, ["a","b"] becomes a two-element array in the same order.
					JSONArray expertArr = isHasArrKey(obj, "expertise");
					bangBangNut.expertise = new String[expertArr.length()];
					for (int j = 0; j < expertArr.length(); j++) {
						bangBangNut.expertise[j] = expertArr.getString(j);
					}
					// expertise_self is filled the same way but separately, so either array may be
					// empty while the other is not.
					JSONArray expertself = isHasArrKey(obj, "expertise_self");
					bangBangNut.expertise_self = new String[expertself.length()];
					for (int j = 0; j < expertself.length(); j++) {
						bangBangNut.expertise_self[j] = expertself.getString(j);
					}
					// Entries keep the order the server sent them in.
					BangBangNutritionerList.add(bangBangNut);
				}
				return BangBangNutritionerList;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		// Reached only after an exception, since both branches above return.
		return null;

	}

	/**
	 * 已添加的营养师
	 * 
	 * @return
	 */
	public static ArrayList<BangBangNutritioner> sendGetRequestMineNutritAction(String requestParam) {
		// This path leaves out UrlConst.bangBangModel, unlike the other list calls. The reply is
		// parsed with the same tolerant field mapping as sendGetRequest.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionMineNutritAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("--------strResult--MineNutrit------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// As in sendGetRequest, a missing 'data' array makes the call return null rather
				// than an empty list.
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				ArrayList<BangBangNutritioner> BangBangNutritionerList = new ArrayList<BangBangNutritioner>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					BangBangNutritioner bangBangNut = new BangBangNutritioner();
					bangBangNut.nId = isHasKey(obj, "nId");
					bangBangNut.realname = isHasKey(obj, "realname");
					bangBangNut.avatar = isHasKey(obj, "avatar");
					bangBangNut.certificate_name = isHasKey(obj, "certificate_name");
					bangBangNut.index = isHasKey(obj, "index");
					bangBangNut.customer_number = isHasKey(obj, "customer_number");
					JSONArray expertArr = isHasArrKey(obj, "expertise");
					bangBangNut.expertise = new String[expertArr.length()];
					for (int j = 0; j < expertArr.length(); j++) {
						bangBangNut.expertise[j] = expertArr.getString(j);
					}
					JSONArray expertself = isHasArrKey(obj, "expertise_self");
					bangBangNut.expertise_self = new String[expertself.length()];
					for (int j = 0; j < expertself.length(); j++) {
						bangBangNut.expertise_self[j] = expertself.getString(j);
					}
					BangBangNutritionerList.add(bangBangNut);
				}
				// Printing the list shows ArrayList's element text, which depends on how
				// BangBangNutritioner renders itself.
				System.out.println("------BangBangNutritioner-----" + BangBangNutritionerList);
				return BangBangNutritionerList;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 推荐营养师
	 * 
	 * @return
	 */
	public static ArrayList<BangBangNutritioner> sendGetRequestRecomm(String requestParam) {
		// Builds the same kind of list as sendGetRequest from the bangRecommAction path, but
		// parses each entry strictly.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.bangRecommAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObjectOne = new JSONObject(strResult);
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				ArrayList<BangBangNutritioner> BangBangNutritionerList = new ArrayList<BangBangNutritioner>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					BangBangNutritioner bangBangNut = new BangBangNutritioner();
					// Fields here are read with getString, not isHasKey, so these six keys and the
					// expertise array are all required. If any entry lacks one, JSONException is
					// thrown, the catch returns null and the whole list is lost, not just that
					// entry.
					bangBangNut.nId = obj.getString("nId");
					bangBangNut.realname = obj.getString("realname");
					bangBangNut.avatar = obj.getString("avatar");
					bangBangNut.certificate_name = obj.getString("certificate_name");
					bangBangNut.index = obj.getString("index");
					bangBangNut.customer_number = obj.getString("customer_number");
					JSONArray expertArr = obj.getJSONArray("expertise");
					bangBangNut.expertise = new String[expertArr.length()];
					for (int j = 0; j < expertArr.length(); j++) {
						bangBangNut.expertise[j] = expertArr.getString(j);
					}
					// expertise_self is the only optional part of an entry here; it becomes an
					// empty array when absent.
					JSONArray expertself = isHasArrKey(obj, "expertise_self");
					bangBangNut.expertise_self = new String[expertself.length()];
					for (int j = 0; j < expertself.length(); j++) {
						bangBangNut.expertise_self[j] = expertself.getString(j);
					}
					BangBangNutritionerList.add(bangBangNut);
				}
				System.out.println("------BangBangNutritioner-----" + BangBangNutritionerList);
				return BangBangNutritionerList;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 按关键字查找营养师
	 * 
	 * @return
	 */
	public static ArrayList<BangBangNutritioner> sendGetRequestKeywordSearch(String requestParam) {
		// Same list shape as sendGetRequest, but the reply's own status must also be "200" before
		// any list is returned.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.bangUserSearchAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------KeywordSearch--strResult----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// 'data' is read before status is checked, so a reply without 'data' returns null
				// even when its status would have rejected it anyway.
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// isHasKey yields "200" both for the JSON number 200 and for the string "200", and
				// "" when the key is absent.
				String status = isHasKey(jsonObjectOne, "status");
				System.out.println("----------KeywordSearch--status----------" + status);
				// Any status other than "200" skips the list and falls through to the final return
				// null, which looks the same to callers as a failed request.
				if ("200".equals(status)) {
					ArrayList<BangBangNutritioner> BangBangNutritionerList = new ArrayList<BangBangNutritioner>();
					for (int i = 0; i < dataArr.length(); i++) {
						JSONObject obj = dataArr.getJSONObject(i);
						BangBangNutritioner bangBangNut = new BangBangNutritioner();
						bangBangNut.nId = isHasKey(obj, "nId");
						bangBangNut.realname = isHasKey(obj, "realname");
						bangBangNut.avatar = isHasKey(obj, "avatar");
						bangBangNut.certificate_name = isHasKey(obj, "certificate_name");
						bangBangNut.index = isHasKey(obj, "index");
						bangBangNut.customer_number = isHasKey(obj, "customer_number");
						JSONArray expertArr = isHasArrKey(obj, "expertise");
						bangBangNut.expertise = new String[expertArr.length()];
						for (int j = 0; j < expertArr.length(); j++) {
							bangBangNut.expertise[j] = expertArr.getString(j);
						}
						JSONArray expertself = isHasArrKey(obj, "expertise_self");
						bangBangNut.expertise_self = new String[expertself.length()];
						for (int j = 0; j < expertself.length(); j++) {
							bangBangNut.expertise_self[j] = expertself.getString(j);
						}
						BangBangNutritionerList.add(bangBangNut);
					}
					System.out.println("------BangBangNutritioner-----" + BangBangNutritionerList);
					return BangBangNutritionerList;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		// Reached after an exception, or when the body's status is not "200".
		return null;

	}

	/**
	 * 营养师详情
	 * 
	 * @param requestParam
	 * @return
	 */
	public static BangBangDetailNut sendGetRequestDetailNut(String requestParam) {
		// Builds one detail object from a single reply: top-level status, the intro of the first
		// data element, and the comments nested under its 'newest' object.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.bangUserDetailAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				BangBangDetailNut bangBangDetailNut = new BangBangDetailNut();
				// status is kept on the result so callers can judge the reply; the HTTP check
				// above only shows that the request got through.
				bangBangDetailNut.status = isHasKey(jsonObjectOne, "status");
				JSONArray dataArr = isHasArrKey(jsonObjectOne, "data");
				// Only the first element of 'data' is used. An empty or missing array makes
				// getJSONObject(0) throw, so the call returns null.
				JSONObject oneDataObj = dataArr.getJSONObject(0);
				bangBangDetailNut.intro = isHasKey(oneDataObj, "intro");
				// The 'newest' object and its nested 'data' array are mandatory, and without them
				// the call returns null. intro, by contrast, defaults to an empty string.
				JSONObject oneDataNextObj = oneDataObj.getJSONObject("newest");
				JSONArray newestDataArr = oneDataNextObj.getJSONArray("data");
				ArrayList<Comment> newestComment = new ArrayList<Comment>();
				// Each comment is mapped with isHasKey, so missing fields become empty strings.
				// The ratings and time stay as text and are not parsed as numbers.
				for (int i = 0; i < newestDataArr.length(); i++) {
					JSONObject newestDataObj = newestDataArr.getJSONObject(i);
					Comment comment = new Comment();
					comment.uid = isHasKey(newestDataObj, "uid");
					comment.username = isHasKey(newestDataObj, "username");
					comment.avatar = isHasKey(newestDataObj, "avatar");
					comment.content = isHasKey(newestDataObj, "content");
					comment.service_rate = isHasKey(newestDataObj, "service_rate");
					comment.profession_rate = isHasKey(newestDataObj, "profession_rate");
					comment.time =isHasKey(newestDataObj, "time");
					newestComment.add(comment);
				}
				// The comments list is always set, so it may be empty but is not null when a
				// detail object is returned.
				bangBangDetailNut.comments = newestComment;
				System.out.println("------bangBangDetailNut-----" + bangBangDetailNut);
				return bangBangDetailNut;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 营养师评论列表
	 * 
	 * @param requestParam
	 * @return
	 */
	public static CommentList sendGetRequestCommentList(String requestParam) {
		// Collects paging values and one page of comments from the acctionCommentListAction path
		// into a CommentList.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.acctionCommentListAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				CommentList commentList = new CommentList();
				// Every top-level field, the counts included, is read as text through isHasKey. A
				// missing count is "" rather than 0, and callers must parse numbers themselves.
				commentList.status = isHasKey(jsonObjectOne, "status");
				commentList.count = isHasKey(jsonObjectOne, "count");
				commentList.total = isHasKey(jsonObjectOne, "total");
				commentList.udpated = isHasKey(jsonObjectOne, "udpated");
				// Here 'data' is optional. Unlike the list calls above, a missing array gives an
				// empty comment list rather than null.
				JSONArray dataArr = isHasArrKey(jsonObjectOne, "data");
				ArrayList<MyComment> MyComments = new ArrayList<MyComment>();
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject dataObj = dataArr.getJSONObject(i);
					MyComment comment = new MyComment();
					comment.uid = isHasKey(dataObj, "uid");
					comment.username = isHasKey(dataObj, "username");
					comment.avatar = isHasKey(dataObj, "avatar");
					comment.content = isHasKey(dataObj, "content");
					// MyComment carries a single rate field, whereas the detail call's Comment has
					// service_rate and profession_rate.
					comment.rate = isHasKey(dataObj, "rate");
					comment.time = isHasKey(dataObj, "time");
					MyComments.add(comment);
				}
				commentList.comments = MyComments;
				System.out.println("------commentList-----" + commentList);
				return commentList;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 关注营养师
	 * 
	 * @param nId
	 * @param uid
	 * @param user_token
	 * @return
	 */
	public static String sendPostRequestAttention(String nId, String uid, String user_token) {
		// Starts as null and is replaced only by the reply's status. Null therefore means a
		// transport failure, a non-200 answer or an unusable reply.
		String strStatus = null;
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.acctionAttentionAction;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			// Values travel in a form-encoded POST body. Unlike the GET calls,
			// UrlEncodedFormEntity escapes them, so they need no manual encoding.
			listParam.add(new BasicNameValuePair("nId", nId));
			listParam.add(new BasicNameValuePair("uid", uid));
			listParam.add(new BasicNameValuePair("user_token", user_token));
			System.out.println("-----uriStr--nId:" + nId + "   uid:" + uid);
			// HTTP.UTF_8 fixes the body charset, so non-ASCII values are sent as UTF-8 whatever
			// the device default is.
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode-Attention-----------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult-Attention-----------" + strResult);
				JSONObject obj = new JSONObject(strResult);
				// getString makes 'status' mandatory. A reply without it throws, and the method
				// returns null even though the request reached the server.
				strStatus = obj.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * 关注状态
	 * 
	 * @param requestParam
	 * @return
	 */
	public static String sendGetRequestAttentionStatus(String requestParam) {
		// Returns only the reply's status string; the rest of the body is ignored, so callers read
		// the attention state from this code alone.
		String strStatus = null;
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.acctionAttentionStatusAction + requestParam;
		System.out.println("---------AttentionStatus-uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------AttentionStatus-getStatusCode-----------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("--------AttentionStatus--strResult------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// A missing 'status' key throws here, which leaves strStatus null.
				strStatus = jsonObjectOne.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * 取消关注营养师
	 * 
	 * @param nId
	 * @param uid
	 * @param user_token
	 * @return
	 */
	public static String sendPostRequestAttentionCancel(String nId, String uid, String user_token) {
		// Sends the same three form fields as sendPostRequestAttention and handles the reply the
		// same way; only the endpoint path differs.
		String strStatus = null;
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.bangBangModel + UrlConst.acctionAttentionCancelAction;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("nId", nId));
			listParam.add(new BasicNameValuePair("uid", uid));
			listParam.add(new BasicNameValuePair("user_token", user_token));
			System.out.println("-----uriStr--nId:" + nId + "   uid:" + uid);
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode-Attention-----------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult-Attention-----------" + strResult);
				JSONObject obj = new JSONObject(strResult);
				strStatus = obj.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * 查看注册状态
	 * 
	 * @param username
	 * @return
	 */
	public static String sendGetRequestRegistStatus(String phone, String username) {
		// Stays null unless a 200 reply with a 'status' key is parsed.
		String stringStatus = null;
		// Only username is URL-encoded. The one-argument URLEncoder.encode uses the platform
		// default charset, which is UTF-8 on Android, so a space becomes '+' and non-ASCII letters
		// become %XX sequences. phone is inserted as given and must already be URL-safe.
		String encode = URLEncoder.encode(username);
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionRegistStatusAction + "?phone=" + phone + "&username=" + encode;
		System.out.println("----------uriStr------------" + uriStr + "   username=" + encode);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				stringStatus = jsonObjectOne.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return stringStatus;

	}

	/**
	 * 注册
	 * 
	 * @param username
	 * @return
	 */
	public static Regist sendPostRequestRegist(String phone, String username, String regist_mask, String captcha_token, String invitation_code) {
		// Registers from form fields and maps the first data element of the reply into a Regist.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionRegistAction;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("phone", phone));
			listParam.add(new BasicNameValuePair("username", username));
			// The regist_mask argument goes out under the form name captcha_code, next to
			// captcha_token. sendPostRequestRegistMaskActive is the method here that yields such a
			// token.
			listParam.add(new BasicNameValuePair("captcha_code", regist_mask));
			listParam.add(new BasicNameValuePair("captcha_token", captcha_token));
			// invitation_code is always sent, even when the caller passes an empty value.
			listParam.add(new BasicNameValuePair("invitation_code", invitation_code));
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------statusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------Regist------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				Regist regist = new Regist();
				// 'status' and 'data' are mandatory; if either is missing the call returns null.
				String status = jsonObjectOne.getString("status");
				regist.status = status;
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// The loop returns on its first pass, so only data[0] is used and any later
				// entries are ignored.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					regist.uid = isHasKey(obj, "uid");
					regist.avatar = isHasKey(obj, "avatar");
					regist.user_token =isHasKey(obj, "user_token");
					regist.username = isHasKey(obj, "username");
					return regist;
				}
				// Reached when 'data' is empty. The Regist then carries only status, and its user
				// fields are left unset.
				return regist;

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		// Null covers both non-200 replies and exceptions.
		return null;

	}

	/*
	 * 获取验证码
	 */
	/**
	 * @param phone
	 * @return
	 */
	public static String[] sendPostRequestRegistMaskActive(String phone) {
		// Posts the phone number and returns a two-slot array holding the reply's status and the
		// captcha token.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionMaskActiveAction;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("phone", phone));
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------MaskActive------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				String status = jsonObjectOne.getString("status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// Index 0 holds the server status and index 1 the captcha token, or null. For
				// example, status "200" with data [{"captcha_token":"t"}] returns {"200","t"}.
				String[] args = { status, null };
				// If 'data' holds several objects, the last one's token wins. An entry without the
				// key sets index 1 to "" rather than null.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					String captcha_token = isHasKey(obj, "captcha_token");
					args[1] = captcha_token;
				}
				return args;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		// Null here means a non-200 answer, an exception, or a reply without 'status' or 'data'.
		return null;

	}

	/**
	 * 登陆
	 * 
	 * @param phone
	 * @return
	 */
	public static Regist sendPostRequestLogin(String phone, String regist_mask, String captcha_token, String user_type) {
		// Logs in with phone, captcha code, captcha token and user_type, and maps the reply into
		// the same Regist type that registration uses.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionLoginAction;
		System.out.println("----------RequestLogin---Str------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("phone", phone));
			listParam.add(new BasicNameValuePair("captcha_code", regist_mask));
			listParam.add(new BasicNameValuePair("captcha_token", captcha_token));
			// user_type is passed through unchanged; this method gives its value no meaning.
			listParam.add(new BasicNameValuePair("user_type", user_type));
			System.out.println("--------phone:" + phone + "  user_type:"+ user_type);
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------RequestLogin--Code------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------RequestLogin----strResult---------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				Regist regist = new Regist();
				String status = jsonObjectOne.getString("status");
				// Unlike registration, 'message' is required here too. A reply that has status but
				// no message throws, and the method returns null.
				String message = jsonObjectOne.getString("message");
				regist.status = status;
				regist.message = message;
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// Each pass overwrites every field, so with several data entries the last one
				// wins. With no entries, only status and message are set.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					regist.uid = isHasKey(obj, "uid");
					regist.nId =isHasKey(obj, "nId");
					regist.username =isHasKey(obj, "username");
					regist.realname = isHasKey(obj, "realname");
					regist.phone = isHasKey(obj, "phone");
					regist.avatar = isHasKey(obj, "avatar");
					regist.md5_file = isHasKey(obj, "md5_file");
					regist.user_token = isHasKey(obj, "user_token");
				}
				// The Regist is returned whatever the server status is; callers must check
				// regist.status themselves to see whether the login succeeded.
				return regist;

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 获取账户信息
	 * 
	 * @param requestParam
	 * @return
	 */
	public static AccountGetInfo sendGetRequestAccountGetInfo(String requestParam) {
		// Fetches account and health values and maps them into AccountGetInfo. requestParam is
		// appended verbatim, as in the other GET calls.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionAccountGetInfoAction + requestParam;
		System.out.println("----------uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				AccountGetInfo info = new AccountGetInfo();
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// 'status' and 'data' are mandatory here, and a missing one makes the call return
				// null.
				info.status = jsonObjectOne.getString("status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// Fields are overwritten for each entry, so the last data element decides the
				// result. All health readings stay strings, and absent ones become empty strings
				// rather than zeros.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					info.uid = isHasKey(obj, "uid");
					info.username = isHasKey(obj, "username");
					info.realname = isHasKey(obj, "realname");
					info.phone = isHasKey(obj, "phone");
					info.male = isHasKey(obj, "male");
					info.age =isHasKey(obj, "age");
					info.height = isHasKey(obj, "height");
					info.weight = isHasKey(obj, "weight");
					info.blood_pressure_lower = isHasKey(obj, "blood_pressure_lower");
					info.blood_pressure_high = isHasKey(obj, "blood_pressure_high");
					info.pulse = isHasKey(obj, "pulse");
					info.blood_lipid_hdl = isHasKey(obj, "blood_lipid_hdl");
					info.blood_lipid_ldl = isHasKey(obj, "blood_lipid_ldl");
					info.blood_lipid_tc = isHasKey(obj, "blood_lipid_tc");
					info.blood_lipid_tri = isHasKey(obj, "blood_lipid_tri");
					info.blood_sugar = isHasKey(obj, "blood_sugar");
					info.avatar = isHasKey(obj, "avatar");
				}
				// An empty 'data' array still returns an AccountGetInfo that carries only status.
				return info;

			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 编辑信息
	 * 
	 * @param requestParam
	 * @return
	 */
	public static String sendPostRequestEditInfo(String uid, String user_token, String requestParam) {
		// Posts an edit of account fields and, as a side effect, keeps the locally stored avatar
		// in step with the server's answer.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionEditInfoAction;
		System.out.println("-----------EditInfo-uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("uid", uid));
			listParam.add(new BasicNameValuePair("user_token", user_token));
			// requestParam is wrapped in braces to form the params value, so the caller supplies
			// the inside of a JSON object without its outer braces. For example, "age":"30" is
			// sent as {"age":"30"}. No escaping or validation happens here beyond the form
			// encoding.
			listParam.add(new BasicNameValuePair("params", "{" + requestParam + "}"));
			System.out.println("------EditInfo-uriStr-----uid:" + uid);
			System.out.println("------EditInfo-uriStr-----params:{" + requestParam + "}");
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println("-----------EditInfo-uriStr----StatusCode------------" + statusCode);
			if (statusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("-----------EditInfo-uriStr---strResult-2----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// 'status' and 'data' are both mandatory, so a reply without 'data' returns null
				// even when the edit was accepted.
				String strStatus = jsonObjectOne.getString("status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					String avatar = isHasKey(obj, "avatar");
					// A non-empty avatar in the reply updates both the in-memory App.user and the
					// saved login_avatar value, so the two stay in step. An empty or absent avatar
					// leaves both untouched.
					if (!TextUtils.isEmpty(avatar)) {
						// These writes run on the calling thread. If anything in this block
						// throws, the catch below returns null even though the server already
						// accepted the edit.
						App.user.avatar = avatar;
						App.getInstance().saveValue("login_avatar", avatar);
					}
				}
				// The raw server status is returned; callers compare it themselves.
				return strStatus;

			}

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 上传营养师信息
	 * 
	 * @param nutCertify
	 * @return
	 */
	public static String sendPostRequestCertification(NutCertify nutCertify) {
		// Sends every NutCertify field as one form POST and returns the reply's status string.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionCertificationAction;
		System.out.println("----------CertificationURIStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();

			listParam.add(new BasicNameValuePair("uid", nutCertify.uid));
			listParam.add(new BasicNameValuePair("user_token", nutCertify.user_token));
			listParam.add(new BasicNameValuePair("avatar", nutCertify.avatar));
			listParam.add(new BasicNameValuePair("realname", nutCertify.realname));
			listParam.add(new BasicNameValuePair("intro", nutCertify.intro));
			// The boolean is sent as "1" or "0", the only two values this field takes.
			if (nutCertify.is_phone_public) {
				listParam.add(new BasicNameValuePair("is_phone_public", "1"));
			} else {
				listParam.add(new BasicNameValuePair("is_phone_public", "0"));
			}
			listParam.add(new BasicNameValuePair("expertise", nutCertify.expertise));
			listParam.add(new BasicNameValuePair("idcard_number", nutCertify.idcard_number));
			listParam.add(new BasicNameValuePair("certcard_number", nutCertify.certcard_number));
			listParam.add(new BasicNameValuePair("expertise_self", nutCertify.expertise_self));

			// Each image string becomes its own certificate[] pair, in list order, so two images
			// give two pairs with the same name. imagesList must not be null, or the
			// NullPointerException ends in the catch and the method returns null.
			for (int i = 0; i < nutCertify.imagesList.size(); i++) {
				listParam.add(new BasicNameValuePair("certificate[]", nutCertify.imagesList.get(i)));
			}

			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------CertificationStatusCode------------" + statusCode);
			if (statusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------CertificationActive------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// status is read with isHasKey, so a reply without it returns "" rather than null.
				// Null therefore means only a non-200 answer, a transport failure or a body that
				// cannot be parsed.
				String status = isHasKey(jsonObjectOne, "status");
				return status;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 营养师信息
	 * 
	 * @param requestParam
	 * @return
	 */
	public static CertInfo sendGetRequestGetNutritionistInfoAction(String requestParam) {
		// Maps certification details from the acctionGetNutritionistInfoAction path into a
		// CertInfo; requestParam is appended verbatim.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionGetNutritionistInfoAction + requestParam;
		System.out.println("--------CertInfoAction--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------CertInfoAction--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObjectOne = new JSONObject(strResult);
				CertInfo certInfo = new CertInfo();
				// The top-level status goes to status_code. certInfo.status further down comes
				// from inside the data element, and the two are separate values.
				certInfo.status_code = isHasKey(jsonObjectOne, "status");
				// 'data' is mandatory, and without it the call returns null.
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					certInfo.uid = isHasKey(obj, "uid");
					certInfo.realname = isHasKey(obj, "realname");
					certInfo.intro = isHasKey(obj, "intro");
					JSONArray certificate = isHasArrKey(obj, "certificate");
					// certificate and expertise are appended to lists held by CertInfo rather than
					// replacing them. With several data entries they add up across entries, while
					// the single-value fields keep only the last entry's values.
					for (int j = 0; j < certificate.length(); j++) {
						certInfo.certificate.add(certificate.getString(j));
					}
					// is_phone_public comes back as text, unlike the boolean that
					// sendPostRequestCertification sends.
					certInfo.is_phone_public = isHasKey(obj, "is_phone_public");
					JSONArray expertise = isHasArrKey(obj, "expertise");
					for (int j = 0; j < expertise.length(); j++) {
						certInfo.expertise.add(expertise.getString(j));
					}
					certInfo.idcard_number = isHasKey(obj, "idcard_number");
					certInfo.certcard_number = isHasKey(obj, "certcard_number");
					certInfo.status = isHasKey(obj, "status");
					certInfo.avatar = isHasKey(obj, "avatar");
				}
				System.out.println("------certInfo-----" + certInfo);
				return certInfo;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}
	/**
	 * Same parsing as sendGetRequestGetNutritionistInfoAction, but against the
	 * acctionCertInfoAction path and with one addition: expertise_self is collected into its own
	 * list. A non-200 answer, a missing 'data' array or any exception gives null.
	 */
	public static CertInfo sendGetRequestCertInfoAction(String requestParam) {
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionCertInfoAction + requestParam;
		System.out.println("--------CertInfoAction--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------CertInfoAction--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				JSONObject jsonObjectOne = new JSONObject(strResult);
				CertInfo certInfo = new CertInfo();
				certInfo.status_code = isHasKey(jsonObjectOne, "status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					certInfo.uid = isHasKey(obj, "uid");
					certInfo.realname = isHasKey(obj, "realname");
					certInfo.intro = isHasKey(obj, "intro");
					JSONArray certificate = isHasArrKey(obj, "certificate");
					for (int j = 0; j < certificate.length(); j++) {
						certInfo.certificate.add(certificate.getString(j));
					}
					certInfo.is_phone_public = isHasKey(obj, "is_phone_public");
					JSONArray expertise = isHasArrKey(obj, "expertise");
					for (int j = 0; j < expertise.length(); j++) {
						certInfo.expertise.add(expertise.getString(j));
					}
					// expertise_self is appended like the other lists, so absent keys add nothing
					// and repeated entries add up.
					JSONArray expertise_self = isHasArrKey(obj, "expertise_self");
					for (int j = 0; j < expertise_self.length(); j++) {
						certInfo.expertise_self.add(expertise_self.getString(j));
					}
					certInfo.idcard_number = isHasKey(obj, "idcard_number");
					certInfo.certcard_number = isHasKey(obj, "certcard_number");
					certInfo.status = isHasKey(obj, "status");
					certInfo.avatar = isHasKey(obj, "avatar");
				}
				System.out.println("------certInfo-----" + certInfo);
				return certInfo;
			} else {
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
		
	}

		
	
	
	/**
	 * 融云用户信息
	 * 
	 * @param requestParam
	 * @return
	 */
	public static RongCloudGetInfo sendGetRequestRongCloudGetInfo(String requestParam) {
		// Looks up one user's uid, username and avatar for RongCloudGetInfo; requestParam is
		// appended verbatim.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionRongCloudGetInfoAction + requestParam;
		System.out.println("----------uriStr--RongCloudGetInfo----------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode--RongCloudGetInfo----------" + getStatusCode);
			System.out.println("----------requestParam--RongCloudGetInfo----------" + requestParam);

			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------strResult--RongCloudGetInfo----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// status is read before 'data' but only assigned inside the loop, so an empty data
				// array returns an object whose status was never set from the reply.
				String status = jsonObjectOne.getString("status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				RongCloudGetInfo rongCloudGetInfo = new RongCloudGetInfo();
				// Every pass overwrites the fields, so the last element of 'data' decides the
				// result.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					rongCloudGetInfo.status = status;
					rongCloudGetInfo.uid = isHasKey(obj, "uid");
					rongCloudGetInfo.username = isHasKey(obj, "username");
					rongCloudGetInfo.avatar = isHasKey(obj, "avatar");
				}
				return rongCloudGetInfo;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 发表评论
	 * 
	 * @param uid
	 * @param nId
	 * @param user_token
	 * @param profession_rate
	 * @param service_rate
	 * @param content
	 * @return
	 */
	public static String sendPostRequestAddComment(String uid, String nId, String user_token, String profession_rate, String service_rate, String content) {
		// Posts a comment with two ratings and returns the reply's status, or null.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionAddCommentAction;
		System.out.println("----------AddComment-apiurl------------" + uriStr);
		String strStatus = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("uid", uid));
			listParam.add(new BasicNameValuePair("nId", nId));
			listParam.add(new BasicNameValuePair("user_token", user_token));
			// Ratings go out exactly as the strings the caller passes; no range or format check is
			// made here.
			listParam.add(new BasicNameValuePair("profession_rate", profession_rate));
			listParam.add(new BasicNameValuePair("service_rate", service_rate));
			listParam.add(new BasicNameValuePair("content", content));
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int StatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------AddComment-StatusCode------------" + StatusCode);
			if (StatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------AddComment-strResult-----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// A missing 'status' throws here and leaves strStatus null.
				strStatus = jsonObjectOne.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * 是否评论
	 * 
	 * @param uid
	 * @param nId
	 * @param user_token
	 * @return
	 */
	public static String sendGetRequestCheckComment(String uid, String nId, String user_token) {
		// Asks whether a comment already exists for this uid and nId, and returns only the reply's
		// status.
		String strStatus = null;
		// The query is built by plain concatenation with no encoding, so uid, nId and user_token
		// must already be URL-safe. A value containing '&' or a space would change or break the
		// query.
		String requestParam = "?uid=" + uid + "&nId=" + nId + "&user_token=" + user_token;
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionCheckCommentAction + requestParam;
		System.out.println("----------CheckComment-apiurl------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			System.out.println("--------uid:" + uid);
			System.out.println("--------nId:" + nId);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------CheckComment-StatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------CheckComment-strResult-----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// The answer is read from the status code alone; the rest of the body is ignored.
				strStatus = jsonObjectOne.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * 邀请码
	 * 
	 * @param requestParam
	 * @return
	 */
	public static InviteCode sendGetRequestGetInviteCodeAction(String requestParam) {
		// Fetches the invitation code for the account given in requestParam and wraps it with the
		// reply's status.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionGetInviteCodeAction + requestParam;
		System.out.println("--------GetInviteCode--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------GetInviteCode--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("------GetInviteCode--strResult--------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				InviteCode inviteCode = new InviteCode();
				// A missing top-level status gives "" here, but a missing 'data' array on the next
				// line still makes the call return null.
				inviteCode.status = isHasKey(jsonObjectOne, "status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				// The last data element supplies uid and invitation_code. With no elements both
				// stay unset and only status is filled.
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					inviteCode.uid = isHasKey(obj, "uid");
					inviteCode.invitation_code = isHasKey(obj, "invitation_code");
				}
				System.out.println("----GetInviteCode-inviteCode-----" + inviteCode);
				return inviteCode;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 绑定邀请码
	 * 
	 * @return
	 */
	public static String sendPostBindUserAction(String uid, String user_token, String invitation_code) {
		// Posts an invitation code to bind to the account and returns the reply's status.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionBindUserAction;
		System.out.println("----------BindUser---Str------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(uriStr);
			List<NameValuePair> listParam = new ArrayList<NameValuePair>();
			listParam.add(new BasicNameValuePair("uid", uid));
			listParam.add(new BasicNameValuePair("user_token", user_token));
			listParam.add(new BasicNameValuePair("invitation_code", invitation_code));
			System.out.println("--------uid:" + uid + "  invitation_code:" + invitation_code);
			httpPost.setEntity(new UrlEncodedFormEntity(listParam, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------BindUser--Code------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------BindUser----strResult---------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// 'status' is mandatory. Without it the method returns null, the same as for a
				// failed request.
				String status = jsonObjectOne.getString("status");
				return status;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 绑定状态
	 * 
	 * @param requestParam
	 * @return
	 */
	public static BindStatus sendGetRequestBindStatusAction(String requestParam) {
		// Wraps only the reply's status in a BindStatus; the rest of the body is not parsed.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionBindStatusAction + requestParam;
		System.out.println("--------BindStatus--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------BindStatus--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("------BindStatus--strResult--------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				BindStatus bindStatus = new BindStatus();
				// An absent status gives "" rather than null, so a returned BindStatus always has
				// a non-null status.
				bindStatus.status = isHasKey(jsonObjectOne, "status");
				return bindStatus;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;

	}

	/**
	 * 用户 我的福利
	 * 
	 * @param requestParam
	 * @return
	 */
	public static String[] sendGetRequestMyBenefitsAction(String requestParam) {
		// Returns a two-slot array with the reply's status and a 'number' value taken from 'data'.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionMyBenefitsAction + requestParam;
		System.out.println("--------MyBenefits--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------MyBenefits--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("------MyBenefits--strResult--------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// Index 0 holds the status and index 1 the number. number stays null when 'data'
				// is empty, becomes "" when an entry lacks it, and takes the last entry's value
				// when there are several.
				String[] args = new String[2];
				args[0] = isHasKey(jsonObjectOne, "status");
				// 'data' is mandatory even though status is read leniently, so a reply without it
				// returns null.
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					String number = isHasKey(obj, "number");
					args[1] = number;
				}
				return args;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 营养师 我的福利
	 * 
	 * @param requestParam
	 * @return
	 */
	public static String[] sendGetRequestNutMyBenefitsAction(String requestParam) {
		// Parses exactly like sendGetRequestMyBenefitsAction with the same two-slot layout; only
		// the endpoint path differs.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionNutMyBenefitsAction + requestParam;
		System.out.println("--------NutMyBenefits--uriStr------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("--------NutMyBenefits--getStatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("------NutMyBenefits--strResult--------------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				String[] args = new String[2];
				args[0] = isHasKey(jsonObjectOne, "status");
				JSONArray dataArr = jsonObjectOne.getJSONArray("data");
				for (int i = 0; i < dataArr.length(); i++) {
					JSONObject obj = dataArr.getJSONObject(i);
					String number = isHasKey(obj, "number");
					args[1] = number;
				}
				return args;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	}

	/**
	 * 查看营养师认证状态
	 * 
	 * @param uid
	 * @param user_token
	 * @return
	 */
	public static String sendGetRequestCertStatus(String uid, String user_token) {
		// Builds its own query from uid and user_token and returns the reply's status string.
		String strStatus = null;
		// As in sendGetRequestCheckComment, the values are concatenated unencoded and must already
		// be URL-safe.
		String requestParam = "?uid=" + uid + "&user_token=" + user_token;
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionCertStatusAction + requestParam;
		System.out.println("----------CertStatus-apiurl------------" + uriStr);
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(uriStr);
			System.out.println("--------uid:" + uid);
			HttpResponse response = client.execute(httpGet);
			int getStatusCode = response.getStatusLine().getStatusCode();
			System.out.println("----------CertStatus-StatusCode------------" + getStatusCode);
			if (getStatusCode == 200) {
				String strResult = EntityUtils.toString(response.getEntity());
				System.out.println("----------CertStatus-strResult-----------" + strResult);
				JSONObject jsonObjectOne = new JSONObject(strResult);
				// A missing 'status' throws here and leaves strStatus null.
				strStatus = jsonObjectOne.getString("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return strStatus;

	}

	/**
	 * Writes stringToWrite into the imgList.txt file inside the aa folder at the root of external
	 * storage; when storage is not mounted it shows a long Toast instead.
	 */
	private static void saveToText(Context ctx, String stringToWrite) {
		// The storage state must equal MEDIA_MOUNTED, meaning it can be read and written, before
		// any path is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String filepath = Environment.getExternalStorageDirectory().getPath();
			String foldername = filepath + "/aa";
			File folder = new File(foldername);
			System.out.println("--------folder----------" + folder.getAbsolutePath());
			if (folder == null || !folder.exists()) {
				// mkdir creates only this one level below the storage root. Its result is not
				// checked, so a failure shows up later when the file is opened, and that error is
				// caught below.
				folder.mkdir();
			}
			String fileName = "/imgList.txt";
			File targetFile = new File(foldername + fileName);
			try {
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				}
				// FileOutputStream without append truncates the file, so each call replaces the
				// previous contents rather than adding to them.
				FileOutputStream fos = new FileOutputStream(targetFile);
				// getBytes uses the platform default charset, which is UTF-8 on Android.
				byte[] buff = stringToWrite.getBytes();
				fos.write(buff);
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Toast needs a thread with a Looper, such as the main thread, so this branch must run
			// on one.
			Toast.makeText(ctx, "未发现SD卡！", Toast.LENGTH_LONG).show();
		}
	}
}
