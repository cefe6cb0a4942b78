/*
 * Holds a status, record id, name and avatar as public strings; toString prints all four.
 */
package com.brilevex.bb.rongim;

public class RongCloudGetInfo {

	  public String status;//  状态码 200 成功。
	  public String uid;//    记录id（用户id或者营养师id）
	  public String username;//  用户名或者营养师名
	  public String avatar;//   用户头像	
	  @Override
	  public String toString() {
		  return "RongCloudGetInfo [status=" + status + ", uid=" + uid +
				  ", username=" + username + ", avatar=" + avatar + "]";
	  }
	
}
