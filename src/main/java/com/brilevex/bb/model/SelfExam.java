/*
 * One SelfExamLayout row: a title and icon_right, an int that holds a drawable resource id.
 */
package com.brilevex.bb.model;

public class SelfExam {
	public String title;
	public int icon_right;
}
