/*
 * Serializable nutritionist record in which expertise and self-stated expertise are string arrays
 * rather than lists.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

public class BangBangNutritioner implements Serializable{

	private static final long serialVersionUID = 1L;
	public String nId;
	public String realname;
	public String avatar;
	public String[] expertise;
	public String index;
	public String certificate_name;
	public String customer_number;
	public String[] expertise_self;
}
