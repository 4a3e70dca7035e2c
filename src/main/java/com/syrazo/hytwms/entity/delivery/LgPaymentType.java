/*
 * Maps payment type codes 0, 10 and 20 to constants; an unknown code gives 无.
 */
package com.syrazo.hytwms.entity.delivery;

public enum LgPaymentType {
	无(0),
	预付(10),
	到付(20);
	
	public int Val;
	private LgPaymentType(int code) {
		Val = code;
	}
	
	public static LgPaymentType valueOf(int code) {
		for (LgPaymentType type : LgPaymentType.values()) {
			if (type.Val == code)
				return type;
		}
		
		return 无;
	}
}
