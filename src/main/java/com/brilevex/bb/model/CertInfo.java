/*
 * Certification details kept as strings; the three lists start empty, not null, so callers can
 * iterate them without a check unless a field is reassigned.
 */
package com.brilevex.bb.model;

import java.util.ArrayList;

public class CertInfo {
	public String status;
	public String uid;
	public String status_code;
	public String idcard_number;
	public String is_phone_public;
	public String realname;
	public String avatar;
	public String certcard_number;
	public String intro;
	public ArrayList<String> certificate = new ArrayList<String>();
	public ArrayList<String> expertise = new ArrayList<String>();
	public ArrayList<String> expertise_self = new ArrayList<String>();
}
