/*
 * Fetches data from the server with plain HTTP GET requests and turns each JSON reply into a model
 * object. Each request method builds its URL by joining UrlConst.host, UrlConst.version, an action
 * path and the caller's requestParam. It parses the body only on status 200, and returns null for
 * any other status or any exception. The helpers isHasKey and isHasArrKey read optional keys, so a
 * field the server leaves out becomes an empty string or an empty array instead of an error. Every
 * call runs synchronously on the calling thread.
 */
package com.brilevex.bb.utils;

import com.brilevex.bb.model.MyCustomer;
import com.brilevex.bb.model.MyCustomerUserDetail;
import com.brilevex.bb.model.MyCustomerer;
import com.brilevex.bb.model.NutWoInfor;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetCust {
	/**
	 * A missing key and a failed read both give an empty string, so callers can't tell an absent
	 * field from an empty one.
	 */
	public static String isHasKey(JSONObject dataObj,String key){ 
		String state = "";
		if(dataObj.has(key)){
			try {
				state = dataObj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			state = "";
		}
		return state;
	}
	
	/**
	 * Never returns null: an absent key, or a value that is not an array, gives a new empty
	 * JSONArray, so callers can loop over the result without a null check.
	 */
	public static JSONArray isHasArrKey(JSONObject obj,String key){
		JSONArray jsonArray = null;
		if(obj.has(key)){
			try {
				jsonArray = obj.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
				jsonArray = new JSONArray();
			}
		}else{
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}
	
	/*
	 * 我的客户列表（营养专家使用）
	 */
	public static MyCustomer sendGetRequestMyCustomerUserList(String requestParam) { 
		// requestParam is appended exactly as given, so it must already carry any path separator,
		// query string and escaping.
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionMyCustomerAction + requestParam;
		System.out.println("----------uriStr-MyCustomerUserList-----------" + uriStr);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(uriStr);
			HttpResponse response = httpClient.execute(getMethod); //发起GET请求
			int resStatue=response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode-MyCustomerUserList-----------" + resStatue);
			// A non-200 status returns null, the same as a network or parse failure, so callers
			// cannot tell these causes apart.
			if(resStatue==200){
				String strResult = EntityUtils.toString(response.getEntity());  //获得返回的字符串
				JSONObject dataObj = new JSONObject(strResult);
				MyCustomer cus = new MyCustomer();
				// status is read leniently, but "data" is read with getJSONArray, so a reply
				// without a data array throws and the method returns null.
				cus.status = isHasKey(dataObj,"status");
				
				JSONArray dataArr = dataObj.getJSONArray("data");
				// Each array element becomes one MyCustomerer, in server order; fields missing
				// from an element are stored as empty strings.
				for(int i=0;i<dataArr.length();i++){
					JSONObject obj = dataArr.getJSONObject(i);
					MyCustomerer cust = new MyCustomerer();
					cust.uid = isHasKey(obj,"uid");
					cust.username = isHasKey(obj,"username");
					cust.avatar = isHasKey(obj,"avatar");
					cust.pinyin = isHasKey(obj,"pinyin");
					cus.myCustomerers.add(cust);
				}
				return cus;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	};
	
	/*
	 * 我的客户详情（营养专家使用）
	 */
	public static MyCustomerUserDetail sendGetRequestMyCustomerUserDetail(String requestParam) { 
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionMyCustomerUserDetailAction + requestParam;
		System.out.println("----------uriStr-MyCustomerUserDetail-----------" + uriStr);
		System.out.println("----------uriStr-MyCustomerUserDetail-requestParam----------" + requestParam);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(uriStr);
			HttpResponse response = httpClient.execute(getMethod); //发起GET请求
			int resStatue=response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode-MyCustomerUserDetail-----------" + resStatue);
			if(resStatue==200){
				String strResult = EntityUtils.toString(response.getEntity());  //获得返回的字符串
				JSONObject dataObj = new JSONObject(strResult);
				String status = isHasKey(dataObj,"status");
				
				// A missing "data" array throws here and leads to null, even though status was
				// already read.
				JSONArray dataArr = dataObj.getJSONArray("data");
				MyCustomerUserDetail  cus = new MyCustomerUserDetail();
				// Every element overwrites the same fields, so with several elements the last one
				// wins. With an empty array the object keeps its default values, and status is
				// never set because it is assigned inside the loop.
				for(int i=0;i<dataArr.length();i++){
					JSONObject obj = dataArr.getJSONObject(i);
					cus.status = status;
					cus.uid = isHasKey(obj,"uid");
					cus.username =isHasKey(obj,"username");
					cus.realname = isHasKey(obj,"realname");
					cus.age = isHasKey(obj,"age");
					cus.male =isHasKey(obj,"male");
					cus.height = isHasKey(obj,"height");
					cus.weight =isHasKey(obj,"weight");
					cus.blood_pressure_lower = isHasKey(obj,"blood_pressure_lower");
					cus.blood_pressure_high =isHasKey(obj,"blood_pressure_high");
					cus.pulse = isHasKey(obj,"pulse");
					cus.blood_sugar =isHasKey(obj,"blood_sugar");
					cus.blood_lipid_tc = isHasKey(obj,"blood_lipid_tc");
					cus.blood_lipid_tri =isHasKey(obj,"blood_lipid_tri");
					cus.blood_lipid_hdl =isHasKey(obj,"blood_lipid_hdl");
					cus.blood_lipid_ldl =isHasKey(obj,"blood_lipid_ldl");
				}
				return cus;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	};
	
	/*
	 * 营养专家员个人信息
	 */
	public static NutWoInfor sendGetRequestGetNutritionistInfo(String requestParam) { 
		String uriStr = UrlConst.host + UrlConst.version + UrlConst.acctionGetNutritionistInfoAction + requestParam;
		System.out.println("----------uriStr-GetNutritionistInfo-----------" + uriStr);
		System.out.println("----------uriStr-GetNutritionistInfo-requestParam----------" + requestParam);
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(uriStr);
			HttpResponse response = httpClient.execute(getMethod); //发起GET请求
			int resStatue=response.getStatusLine().getStatusCode();
			System.out.println("----------getStatusCode-GetNutritionistInfo-----------" + resStatue);
			if(resStatue==200){
				String strResult = EntityUtils.toString(response.getEntity());  //获得返回的字符串
				JSONObject dataObj = new JSONObject(strResult);
				String status = isHasKey(dataObj,"status");
				
				JSONArray dataArr = dataObj.getJSONArray("data");
				NutWoInfor  cus = new NutWoInfor();
				// Scalar fields are overwritten per element as in the detail request, but the
				// expertise and certificate lists keep growing, so two elements give the union of
				// both lists.
				for(int i=0;i<dataArr.length();i++){
					JSONObject obj = dataArr.getJSONObject(i);
					cus.status = status;
					cus.uid = isHasKey(obj,"uid");
					cus.phone =isHasKey(obj,"phone");
					cus.realname = isHasKey(obj,"realname");
					cus.avatar = isHasKey(obj,"avatar");
					cus.certificate_name = isHasKey(obj,"certificate_name");
					cus.index =isHasKey(obj,"index");
					cus.intro = isHasKey(obj,"intro");
					cus.is_phone_public = isHasKey(obj,"is_phone_public");
					cus.idcard_number = isHasKey(obj,"idcard_number");
					cus.certcard_number = isHasKey(obj,"certcard_number");
					// A missing "expertise" key yields an empty array, so no entries are added.
					JSONArray expertiseArr = isHasArrKey(obj,"expertise") ;
					for(int j=0;j<expertiseArr.length();j++)
					{
						cus.expertise.add(expertiseArr.getString(j));
						
					}
					JSONArray certificate = Net.isHasArrKey(obj,"certificate");
					for(int j=0;j<certificate.length();j++)
					{
						cus.certificate.add(certificate.getString(j));
						
					}
				}
				System.out.println("-------GetNutritionistInfo---cus------------" + cus);
				return cus;
			}else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("------e-----" + e);
		}
		return null;
	};

}
