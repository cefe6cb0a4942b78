/*
 * Holds an account profile as public strings: identity, phone, body measures, blood pressure,
 * pulse, blood sugar, four blood lipid values and an avatar.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the computed ID changes whenever the fields change.
 */
public class AccountGetInfo implements Serializable {
	public String status;
	public String uid;
	public String username;
	public String realname;
	public String age;
	public String male;
	public String height;
	public String weight;
	public String phone;
	public String blood_pressure_lower;
	public String blood_pressure_high;
	public String pulse;
	public String blood_sugar;
	public String blood_lipid_tc;
	public String blood_lipid_tri;
	public String blood_lipid_hdl;
	public String blood_lipid_ldl;

	public String avatar;
}
