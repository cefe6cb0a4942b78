/*
 * Serializable health profile of one customer with the same measurement fields as AccountGetInfo,
 * but without a phone or avatar, all kept as strings.
 */
package com.brilevex.bb.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default computed ID changes whenever a field is added or
 * removed.
 */
public class MyCustomerUserDetail implements Serializable{
	public String status;
	public String uid;
	public String username;
	public String realname;
	public String age;
	public String male;
	public String height;
	public String weight;
	public String blood_pressure_lower;
	public String blood_pressure_high;
	public String pulse;
	public String blood_sugar;
	public String blood_lipid_tc;
	public String blood_lipid_tri;
	public String blood_lipid_hdl;
	public String blood_lipid_ldl;
	
	@Override
	public String toString() {
		// Prints every field in declaration order; null fields appear as "null" because string
		// concatenation converts them.
		return "MyCustomerUserDetail [status=" + status + ", uid=" + uid
				+ ", username=" + username + ", realname=" + realname
				+ ", age=" + age + ", male=" + male + ", height=" + height
				+ ", weight=" + weight + ", blood_pressure_lower="
				+ blood_pressure_lower + ", blood_pressure_high="
				+ blood_pressure_high + ", pulse=" + pulse + ", blood_sugar="
				+ blood_sugar + ", blood_lipid_tc=" + blood_lipid_tc
				+ ", blood_lipid_tri=" + blood_lipid_tri
				+ ", blood_lipid_hdl=" + blood_lipid_hdl + ", blood_lipid_ldl="
				+ blood_lipid_ldl + "]";
	}

}
