/*
 * One menu row with an icon id, a title, a small title and an action held as a raw Class; toString
 * prints all four.
 */
package com.brilevex.bb.model;

/**
 * 
 * 我的帮帮内容 体验 帮帮扶 灯泡
 * 
 * 
 */
public class WoBangBang {
	public int problem_icon;
	public String title;
	public String smallTitle;
	public Class action;
	@Override
	public String toString() {
		return "WoBangBang [problem_icon=" + problem_icon + ", title=" + title
				+ ", smallTitle=" + smallTitle + ", action=" + action + "]";
	}
	
}
