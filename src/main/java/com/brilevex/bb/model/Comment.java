/*
 * Serializable comment with author, content, a time and two separate rate strings, service and
 * profession.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

public class Comment implements Serializable{

	private static final long serialVersionUID = 1L;
	public String uid;
	public String username;
	public String avatar;
	public String content;
	public String service_rate;
	public String profession_rate;
	public String time;

}
