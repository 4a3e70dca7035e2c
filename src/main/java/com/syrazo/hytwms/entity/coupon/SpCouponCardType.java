/*
 * Deprecated coupon card type record with creation and update fields, plus a label for its status.
 */
package com.syrazo.hytwms.entity.coupon;

import java.util.Date;

@Deprecated
public class SpCouponCardType {
	public int SysNo;
	public String TypeName;
	public String TypeDescription;
	public int Status;
	public Date StartTime;
	public Date EndTime;
	public Date CreatedDate;
	public int CreatedBy;
	public Date LastUpdateDate;
	public int LastUpdateBy;
	
	public String getStatusString() {
		String status = null;
		// Reads only this type's Status: 0 gives 禁用, 1 gives 启用 and any other value gives "-".
		switch (Status) {
		case 0:
			status = "禁用";
			break;

		case 1:
			status = "启用";
			break;

		default:
			status = "-";
			break;
		}
		
		return status;
	}
}
