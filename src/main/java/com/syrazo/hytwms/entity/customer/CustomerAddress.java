/*
 * Serializable address record whose text form strips the | separators from the area name list and
 * joins the result to the street address.
 */
package com.syrazo.hytwms.entity.customer;

import java.io.Serializable;

public class CustomerAddress implements Serializable {
	public int SysNo;
	public int CustomerSysNo;
	public int AreaSysNo;
	public String AreaNameList;
	public String StreetAddress;
	public String Name;
	public String PhoneNumber;
	public String MobilePhoneNumber;
	public String ZipCode;
	public int IsDefault;

	@Override
	public String toString() {
		return replace(AreaNameList, "|", "") + " " + StreetAddress;
	}
	
	/**
	 * Replaces each non-overlapping occurrence of from, scanning left to right; e.g. "A|B|C" with
	 * "|" replaced by "" gives "ABC". Null data returns null.
	 */
	public static String replace(String data, String from, String to) {
		if (data != null) {
			StringBuffer result = new StringBuffer(data.length());
			int i = 0;
			while (true) {
				int pos = data.indexOf(from, i);
				if (pos == -1) {
					result.append(data.substring(i));
					break;
				}
				
				result.append(data.substring(i, pos)).append(to);
				// Moves past the whole match so the next search starts after it.
				i = pos + from.length();
			}
			
			return result.toString();
		}
		
		return null;
	}
}
