/*
 * Holds the server base address, the API version and the action paths that request code joins into
 * endpoint URLs; NetCust builds them as host + version + action + parameter. The fields are public
 * static and not final, so any code can change them at runtime, and every later request uses the
 * new value. Paths that end with "/", such as the customer detail and chat info paths, expect the
 * caller to append the next path segment directly.
 */
package com.brilevex.bb.utils;

public class UrlConst {
	/**
	 * 请求服务器地址
	 */
	public static String host = "https://api.nutri-service.example";
	
	/**
	 * version has no trailing slash and every action starts with "/", so plain concatenation gives
	 * for example host + "/1.0" + "/myCustomer/userList".
	 */
	public static String version = "/1.0";
	public static String bangBangModel = "/findNutritionist";
	public static String bangBangAction = "/userList";
	/**
	 * This holds the same text as bangBangModel joined with bangRecommAction, so it can be used
	 * without first adding the model prefix.
	 */
	public static String bangBangUserRecommendAction = "/findNutritionist/userRecommend";
	public static String bangTypeAction = "/type";
	public static String bangRecommAction = "/userRecommend";
	public static String bangUserSearchAction = "/userSearch";
	public static String bangUserDetailAction = "/userDetail";
	public static String bangCommentListAction = "/commentList";
	
	public static String acctionRegistStatusAction = "/passport/regStatus";
	public static String acctionRegistAction = "/passport/register";
	public static String acctionMaskActiveAction = "/passport/active";
	public static String acctionLoginAction = "/passport/login";
	
	/**
	 * Same value as bangCommentListAction.
	 */
	public static String acctionCommentListAction = "/commentList";
	
	public static String acctionAttentionStatusAction = "/attentionStatus";
	public static String acctionAttentionAction = "/attention";//关注
	public static String acctionAttentionCancelAction = "/attentionCancel";//取消关注
	/**
	 * 获取融云token
	 */
	public static String acctionRongCloudTokenAction = "/rongcloud/getToken";
	
	/**
	 * 获取用户名和头像信息（融云IMKit使用）
	 */
	public static String acctionRongCloudGetInfoAction = "/rongcloud/getInfo/";
	
	/**
	 * 获取账户信息
	 */
	public static String acctionAccountGetInfoAction = "/account/getInfo";
	
	/**
	 * 我的营养专家接口.营养专家
	 */
	public static String acctionMineNutritAction = "/mine/myNutritionist";
	
	/**
	 * 编辑个人资料
	 */
	public static String acctionEditInfoAction = "/account/editInfo";
	/**
	 * 营养专家上传认证图片接口
	 */
	public static String acctionCertificationAction = "/account/certification";
	
	/**
	 * 用户发表评论.
	 */
	public static String acctionAddCommentAction = "/message/addComment";
	
	/**
	 * 获取评论
	 */
	public static String acctionCheckCommentAction = "/message/checkComment";
	
	/**
	 * 获取营养专家认证信息接口
	 */
	public static String acctionCertInfoAction = "/account/certInfo";
	/*
	 * 营养专家员个人信息
	 */
	public static String acctionGetNutritionistInfoAction = "/account/getNutritionistInfo";
	
	/*
	 * 营养专家认证状态
	 */
	public static String acctionCertStatusAction = "/account/certStatus";
	
	/*
	 * 获取邀请码
	 */
	public static String acctionGetInviteCodeAction = "/account/getInviteCode";
	
	/*
	 * 绑定用户
	 */
	public static String acctionBindUserAction = "/account/bindUser";
	
	/*
	 * 绑定状态
	 */
	public static String acctionBindStatusAction = "/account/bindStatus";
	
	/**
	 * 用户权益信息接口.
	 * 用户
	 */
	public static String acctionMyBenefitsAction = "/mine/myBenefits";
	
	/**
	 * 营养专家权益信息接口
	 * 营养专家
	 */
	public static String acctionNutMyBenefitsAction = "/my/myBenefits";
	
	/**
	 * 我的客户(营养专家用)
	 */
	public static String acctionMyCustomerAction = "/myCustomer/userList";
	
	/**
	 * 我的客户详情(营养专家用)
	 */
	public static String acctionMyCustomerUserDetailAction = "/myCustomer/userDetail/";
}
