/*
 * Nutritionist profile kept as strings; the expertise and certificate lists start empty, and
 * is_phone_public is a string here, unlike the boolean in NutCertify.
 */
package com.brilevex.bb.model;

import java.util.ArrayList;

public class NutWoInfor {
	public String status;
	public String uid;
	public String realname;
	public String avatar;
	public ArrayList<String> expertise = new ArrayList<String>();
	public ArrayList<String> certificate = new ArrayList<String>();
	public String index;
	public String certcard_number;
	public String certificate_name;
	public String phone;
	public String idcard_number;
	public String intro;
	public String is_phone_public;
}
