/*
 * Holds a response carrying uid and nId, a user token, a status, profile fields, an md5_file
 * string and a message.
 */
package com.brilevex.bb.model;

public class Regist {
	public String uid;
	public String nId;
	public String user_token;
	public String status;
	public String username;
	public String phone;
	public String avatar;
	public String md5_file;
	public String message;
	public String realname;
	@Override
	public String toString() {
		// Prints all ten fields, user_token included.
		return "Regist [uid=" + uid + ", nId=" + nId + ", user_token="
				+ user_token + ", status=" + status + ", username=" + username
				+ ", phone=" + phone + ", avatar=" + avatar + ", md5_file="
				+ md5_file + ", message=" + message + ", realname=" + realname
				+ "]";
	}

}
