/*
 * Serializable comment with one rate string, unlike Comment, which splits service and profession
 * rates; toString prints every field.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

public class MyComment implements Serializable{
	public String uid;
	public String username;
	public String avatar;
	public String content;
	public String rate;
	public String time;
	@Override
	public String toString() {
		return "MyComment [uid=" + uid + ", username=" + username
				+ ", avatar=" + avatar + ", content=" + content + ", rate="
				+ rate + ", time=" + time + "]";
	}
}
