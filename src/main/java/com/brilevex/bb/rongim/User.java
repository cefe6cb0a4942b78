/*
 * Public-string holder filled by NetRong.getRongIMToken; toString prints every field but status.
 */
package com.brilevex.bb.rongim;

public class User {

	  public String status;
	  public String token;
	  public String uid;
	  public String username;
	  public String avatar ;
	  @Override
	  public String toString() {
		  return "User [token=" + token + ", uid=" + uid + ", username=" + username + ", avatar=" + avatar + "]";
	  }
}
