/*
 * Carries only a phone number string, held in a public field.
 */
package com.brilevex.bb.model;

/**
 * 
 * 登陆信息
 * 
 * 
 */
public class LoginInfo {

	public String phone_number;
}
