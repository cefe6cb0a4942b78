/*
 * Groups one nutritionist, an intro and a comment list; BangBangNutritioner and Comment are both
 * Serializable, so the whole tree can be serialized.
 */
package com.brilevex.bb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BangBangDetailNut implements Serializable{

	private static final long serialVersionUID = 1L;
	public String status;
	public BangBangNutritioner nutrition;
	public String intro;
	public ArrayList<Comment> comments;
	
	@Override
	public String toString() {
		// Leaves out status.
		return "BangBangDetailNut [nutrition=" + nutrition + ", intro=" + intro
				+ ", comments=" + comments + "]";
	}
}
