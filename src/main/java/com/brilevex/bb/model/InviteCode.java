/*
 * Holds a uid, its invitation_code and a status; toString prints all three.
 */
package com.brilevex.bb.model;

public class InviteCode {
	public String uid;
	public String invitation_code;
	public String status;
	@Override
	public String toString() {
		return "InviteCode [uid=" + uid + ", invitation_code="
				+ invitation_code + ", status=" + status + "]";
	}
}
