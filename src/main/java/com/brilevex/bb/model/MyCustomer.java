/*
 * Holds a status and a list of MyCustomerer entries that starts empty, not null.
 */
package com.brilevex.bb.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MyCustomer implements Serializable{
	public String status;
	public ArrayList<MyCustomerer> myCustomerers = new ArrayList<MyCustomerer>();
}
