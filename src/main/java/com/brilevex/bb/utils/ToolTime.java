/*
 * Formats timestamps for display and keeps login and chat-token fields in App's key-value store.
 * Each formatting method builds a new SimpleDateFormat on every call, using the device's default
 * time zone. getTimeFromSeconds and getTimeFromMillis turn the gap between a timestamp and now
 * into a relative label in hours, minutes and seconds when it is under a day, and into a full date
 * otherwise. getTimeCha tests whether a date string is at least 30 days old. saveLoginInfo records
 * the login time through getNowTimeDataStr in the same yyyy-MM-dd HH:mm:ss pattern that getTimeCha
 * parses, and the clear methods write empty strings to the same keys.
 */
package com.brilevex.bb.utils;

import com.brilevex.bb.App;
import com.brilevex.bb.model.Regist;
import com.brilevex.bb.rongim.User;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolTime {
	/**
	 * 时间戳转换方法
	 */
	public static String showTime( long timeL)
	{
		// timeL is in milliseconds since the epoch; the pattern has no year, so two timestamps a
		// year apart format the same.
		SimpleDateFormat formatter = new SimpleDateFormat( "MM月dd日   HH:mm:ss" );//初始化Formatter的转换格式。
		Date curDate = new Date( timeL );
		String str = formatter.format( curDate );
		return str;
	}
	
	/**
	 * 时间戳转换方法 时：分
	 */
	public static String showTimeJian( long timeL)
	{
		SimpleDateFormat formatter = new SimpleDateFormat( "HH:mm" );//初始化Formatter的转换格式。
		Date curDate = new Date( timeL );
		String str = formatter.format( curDate );
		return str;
	}
	
	/**
	 * 获取当前时间字符串（参数未使用）
	 */
	public static String getTimeStr( long timeL)
	{
		// timeL is ignored; the result is the current time, the same as getNowTimeDataStr.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date=new Date();
	    String returnStr =sdf.format(date);
		return returnStr;
	}
	
	/**
	 * 获取当前时间字符串
	 */
	public static String getNowTimeDataStr( )
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date date=new Date();
	    String returnStr =sdf.format(date);
		return returnStr;
	}
	
	/**
	 * 参数为10位(秒级)时间戳，返回距现在的时间描述，超过一天则返回格式化时间
	 */
	public static String getTimeFromSeconds(long timeL2)
	{
		// The timestamp is in seconds, so it is scaled to milliseconds before it is compared with
		// now.
		Long timeL = timeL2 * 1000;//秒转毫秒
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date now =new Date();
		String s="";
		try
		{
			// Example: a gap of 3,725,000 ms gives day 0, hour 1, min 2, s1 5, so the result is
			// "1小时2分5秒前". Each unit subtracts the larger units already counted.
			long timeLStr =now.getTime()-timeL;
			long day = timeLStr/(24 * 60 * 60 * 1000); //单位 - 天
			long hour = (timeLStr/(60 * 60 * 1000)-day*24); //单位 - 小时
			long min = ((timeLStr/(60 * 1000))-day * 24 * 60 - hour * 60); //单位 - 分钟
			long s1 = (timeLStr/1000-day * 24 * 60 * 60-hour * 60 * 60-min*60); //单位 - 秒
			StringBuffer sb = new StringBuffer();
			// A gap of 24 hours or more shows the absolute date and time instead of a relative
			// label. A timestamp a few seconds in the future gives a negative gap, and then only
			// the negative seconds branch runs, e.g. "-5秒前".
			if (day > 0) {
	            Date perDate =new Date(timeL);
				sb.append(sdf.format(perDate));//返回格式化时间
	        } else {
	        	// Under a day, hours show only when nonzero, and minutes only when nonzero or when
	        	// hours show.
	        	if (hour > 0) {
	    			sb.append(hour + "小时");
	    			sb.append(min + "分");
	    			sb.append(s1 + "秒前");
					} else {
						if (min > 0) {
							sb.append(min + "分");
							sb.append(s1 + "秒前");
						}else{
							sb.append(s1 + "秒前");
						}
						
					}
	        }
	        s=sb.toString();
		}catch(Exception e){
			e.printStackTrace();
            Date perDate =new Date(timeL);
			s=sdf.format(perDate);//返回格式化时间
		}
		return s;
		
	}
	
	/**
	 * 参数为13位(毫秒级)时间戳，返回距现在的时间描述，超过一天则返回格式化时间
	 */
	public static String getTimeFromMillis(long timeL2)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    Date now =new Date();
		String s="";
		try
		{
			// Same breakdown as getTimeFromSeconds, but the argument is already in milliseconds,
			// so no scaling is applied.
			long timeLStr =now.getTime()-timeL2;
			long day = timeLStr/(24 * 60 * 60 * 1000); //单位 - 天
			long hour = (timeLStr/(60 * 60 * 1000)-day*24); //单位 - 小时
			long min = ((timeLStr/(60 * 1000))-day * 24 * 60 - hour * 60); //单位 - 分钟
			long s1 = (timeLStr/1000-day * 24 * 60 * 60-hour * 60 * 60-min*60); //单位 - 秒
			StringBuffer sb = new StringBuffer();
			if (day > 0) {
	            Date perDate =new Date(timeL2);
				sb.append(sdf.format(perDate));//返回格式化时间
	        } else {
	        	if (hour > 0) {
	    			sb.append(hour + "小时");
	    			sb.append(min + "分");
	    			sb.append(s1 + "秒前");
					} else {
						if (min > 0) {
							sb.append(min + "分");
							sb.append(s1 + "秒前");
						}else{
							sb.append(s1 + "秒前");
						}
						
					}
	        }
	        s=sb.toString();
		}catch(Exception e){
			e.printStackTrace();
			s=sdf.format(new Date(timeL2));//返回格式化时间
		}
		return s;
		
	}
	
	/**
	 * 判断给定时间(yyyy-MM-dd HH:mm:ss)距现在是否已满30天
	 */
	public static boolean getTimeCha(String dataStr)
	{
		boolean result = false;
		try{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A string that doesn't match the pattern, or a null one, throws here; the catch
			// leaves result false.
			Date timeL =sdf.parse(dataStr);
		    Date now =new Date();
			long timeLStr =now.getTime()-timeL.getTime();
			// Only whole 24-hour periods count, so a gap of 29 days 23 hours gives 29 and the
			// result stays false.
			long day = timeLStr/(24 * 60 * 60 * 1000); //单位 - 天
			long hour = (timeLStr/(60 * 60 * 1000)-day*24); //单位 - 小时
			long min = ((timeLStr/(60 * 1000))-day * 24 * 60 - hour * 60); //单位 - 分钟
			long s1 = (timeLStr/1000-day * 24 * 60 * 60-hour * 60 * 60-min*60); //单位 - 秒
			// The day text is only printed and has no effect on the returned value.
			StringBuffer sb = new StringBuffer();
			if (day > 0) {
				sb.append(day+"天");
				
			}
			System.out.println(sb.toString());
			int dayI = (int) day;
	        if(dayI >= 30)
	        {
	        	result =true; 
	        }else{
	        	result =false; 
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 保存登录信息及登录时间
	 * @param login 登录结果
	 */
	public static void saveLoginInfo(Regist login){
		// A null login saves nothing. login_user_type comes from App.user_type, not from the login
		// result.
		if(login!=null){
			App.getInstance().saveValue("login_oldtime", ToolTime.getNowTimeDataStr());
			App.getInstance().saveValue("login_uid", login.uid);
			App.getInstance().saveValue("login_nId", login.nId);
			App.getInstance().saveValue("login_user_token", login.user_token);
			App.getInstance().saveValue("login_status", login.status);
			App.getInstance().saveValue("login_username", login.username);
			App.getInstance().saveValue("login_avatar", login.avatar);
			App.getInstance().saveValue("login_md5_file", login.md5_file);
			App.getInstance().saveValue("login_message", login.message);
			App.getInstance().saveValue("login_realname", login.realname);
			App.getInstance().saveValue("login_user_type", App.user_type);
			
		}
	}
	
	/**
	 * 清除登录信息
	 */
	public static void clearLoginInfo(){
			// The keys are overwritten with empty strings rather than removed, so readers see ""
			// after a logout.
			App.getInstance().saveValue("login_oldtime", "");
			App.getInstance().saveValue("login_uid", "");
			App.getInstance().saveValue("login_nId", "");
			App.getInstance().saveValue("login_user_token", "");
			App.getInstance().saveValue("login_status", "");
			App.getInstance().saveValue("login_username", "");
			App.getInstance().saveValue("login_avatar", "");
			App.getInstance().saveValue("login_md5_file", "");
			App.getInstance().saveValue("login_message", "");
			App.getInstance().saveValue("login_realname", "");
			App.getInstance().saveValue("login_user_type", "");
	}
	
	/**
	 * 保存融云token信息
	 * @param user 融云用户信息
	 */
	public static void saveRongImToken(User user){
		// A null user leaves the stored token fields unchanged.
		if(user!=null){
			App.getInstance().saveValue("rong_imtoken_status", user.status);
			App.getInstance().saveValue("rong_imtoken_token", user.token);
			App.getInstance().saveValue("rong_imtoken_uid", user.uid);
			App.getInstance().saveValue("rong_imtoken_username", user.username);
			App.getInstance().saveValue("rong_imtoken_avatar", user.avatar);
		}
	}
	
	/**
	 * 清除融云token信息
	 */
	public static void clearRongImToken(){
			App.getInstance().saveValue("rong_imtoken_status", "");
			App.getInstance().saveValue("rong_imtoken_token", "");
			App.getInstance().saveValue("rong_imtoken_uid", "");
			App.getInstance().saveValue("rong_imtoken_username", "");
			App.getInstance().saveValue("rong_imtoken_avatar", "");
	}

}
