/*
 * Certification input with a boolean is_phone_public, single-string expertise fields and an
 * imagesList that starts null, unlike CertInfo.
 */
package com.brilevex.bb.model;

import java.util.ArrayList;

public class NutCertify {
	public String uid;
	public String user_token;
	public String avatar;
	public String idcard_number;
	public String realname;
	public String certcard_number;
	public boolean is_phone_public;
	public String intro;
	public ArrayList<String> imagesList;
	public String expertise;
	public String expertise_self;
}
