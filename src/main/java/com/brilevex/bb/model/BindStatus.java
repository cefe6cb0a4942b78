/*
 * Pairs a status string with an isBind flag that defaults to false.
 */
package com.brilevex.bb.model;

public class BindStatus {
	public String status;
	public boolean isBind;
}
