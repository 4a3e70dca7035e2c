/*
 * Serializable customer record exchanged as JSON, with an optional default address.
 */
package com.syrazo.hytwms.entity.customer;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class Customer implements Serializable {
	public int SysNo;
	public String Name;
	public String MobilePhoneNumber;
	/**
	 * Starts at 10, and RegisterSource at 15, unless the JSON supplies other values.
	 */
	public int EmailStatus = 10;
	public int MobilePhoneStatus = 10;
	public int AreaSysNo;
	
	/**
	 * Jackson skips this field in both directions, so it is only ever set locally.
	 */
	@JsonIgnore
	public String AreaName;
	
	public String StreetAddress;
	public String ZipCode;
	public int RegisterSource = 15;
	
	public CustomerAddress DefaultAddress;

	@Override
	public String toString() {
		// Prints under the label CrCustomer and leaves out AreaName, ZipCode and DefaultAddress.
		return "CrCustomer [sysNo=" + SysNo + ", name=" + Name
				+ ", mobilePhoneNumber=" + MobilePhoneNumber + ", areaSysNo="
				+ AreaSysNo + ", streetAddress=" + StreetAddress
				+ ", emailStatus=" + EmailStatus + ", mobilePhoneStatus="
				+ MobilePhoneStatus + ", registerSource=" + RegisterSource
				+ "]";
	}
}
