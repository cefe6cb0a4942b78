/*
 * Wraps MyComment entries with count, total and udpated strings; comments starts null, and no
 * serialVersionUID is declared.
 */
package com.brilevex.bb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentList implements Serializable{
	public String status;
	public String count;
	public String total;
	public String udpated;
	public ArrayList<MyComment> comments;
	@Override
	public String toString() {
		// Leaves out status.
		return "CommentList [count=" + count + ", total=" + total
				+ ", udpated=" + udpated + ", comments=" + comments + "]";
	}
}
