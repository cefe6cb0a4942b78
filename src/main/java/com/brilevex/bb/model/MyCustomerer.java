/*
 * Serializable customer list entry holding a uid, name, avatar and a pinyin string.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

public class MyCustomerer implements Serializable{
	public String uid;
	public String username;
	public String avatar;
	public String pinyin;
}
