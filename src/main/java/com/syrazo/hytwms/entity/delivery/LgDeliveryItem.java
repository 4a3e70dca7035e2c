/*
 * Serializable delivery note line for one outbound or pickup note, with recipient contact,
 * coordinates, payment and an app-side status, filled from JSON or from a database cursor.
 * AppStatusEnum turns the status code into a localized label whose wording depends on the note
 * type from LgDeliveryItemNoteType. hasSign and hasUploadImage report how far signing has gone,
 * and the Delivery back-reference is kept out of JSON.
 */
package com.syrazo.hytwms.entity.delivery;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.config.ResourceUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
配送单明细表
*/
public class LgDeliveryItem implements Serializable {
	public int SysNo;
	/**
	配送单类型(10 出库单； 20 取货单)
	*/
	public int NoteType;
	/**
	配送单编号
	*/
	public int NoteSysNo;
	
	/**
	订单编号
	*/
	public int OrderSysNo;
	
	public String AddrName;
    public String StreetAddress;
    public String MobilePhoneNumber;
    public String PhoneNumber;
	/**
	经度
	*/
	public double Longitude;
	/**
	纬度
	*/
	public double Latitude;
	@Deprecated
	public int Status;
	/**
	配送后实际用户在线支付方式（0 无； 10 预付； 20 到付）
	*/
	public int PaymentType;
	/**
	配送后实际对应的订单应支付金额
	*/
	public BigDecimal PaymentAmount;
	
	public BigDecimal TotalAmount;
	
	/**
	 * 是否允许部分签收
	 */
	public boolean IsPartialSignAllowed;
	
	/**
	 * IPP App 订单处理状态（0 待签收； 20 拒收； 30 未送达/未取件，返库； 40 部分签收 和 50 已签收/已取件）
	 */
	public int AppStatus;
	
	/**
	 * IPP App 订单已签收的照片
	 */
	public String UrlSignImage;
	
	/**
	 * Back-reference to the owning batch, excluded from JSON so that serializing an item does not
	 * pull in the batch.
	 */
	@JsonIgnore
	public LgDelivery Delivery;
	
	public List<LgItem> Items;
	
	public LgDeliveryItem() {
		
	}
	
	public LgDeliveryItem(Cursor curs) {
		// Reads columns by name; OrderSysNo, PaymentAmount, TotalAmount, AppStatus, UrlSignImage
		// and Items are not read here and stay null or 0.
		SysNo = curs.getInt(curs.getColumnIndex("sysNo"));
		NoteType = curs.getInt(curs.getColumnIndex("noteType"));
		NoteSysNo = curs.getInt(curs.getColumnIndex("noteSysNo"));
		AddrName = curs.getString(curs.getColumnIndex("addrName"));
		StreetAddress = curs.getString(curs.getColumnIndex("streetAddress"));
		MobilePhoneNumber = curs.getString(curs.getColumnIndex("mobilePhoneNumber"));
		PhoneNumber = curs.getString(curs.getColumnIndex("phoneNumber"));
		Longitude = curs.getDouble(curs.getColumnIndex("longitude"));
		Latitude = curs.getDouble(curs.getColumnIndex("latitude"));
		Status = curs.getInt(curs.getColumnIndex("status"));
		PaymentType = curs.getInt(curs.getColumnIndex("paymentType"));
	}
	
	@JsonIgnore
	public String getAppStatusString(Context ctx) {
		// Excluded from JSON because it needs a Context; passes this item's note type and status
		// to the enum.
		return AppStatusEnum.getStatusString(ctx, NoteType, AppStatus)
				.toString();
	}
	
	@JsonIgnore 
	public String getImagePath() {
		// Builds a file path in the delivery directory named after SysNo; e.g. SysNo 123 gives
		// <dir>/123.order.
		return ResourceUtils.getDeliveryDir().getPath()
				+ String.format(Locale.getDefault(), "/%s.order", SysNo);
	}
	
	/**
	 * 是否已签收、部分签收或拒收
	 */
	public boolean hasSign() {
		// True for 50, 20 and 40; false for 0, for 30 and for any other value.
		return AppStatus == AppStatusEnum.已签收_已取件.Value
				|| AppStatus == AppStatusEnum.拒收.Value || AppStatus == AppStatusEnum.部分签收.Value;
	}
	
	/**
	 * 是否已上传过签收照片
	 */
	public boolean hasUploadImage() {
		return !TextUtils.isEmpty(UrlSignImage);
	}

	@Override
	public String toString() {
		return "LgDeliveryItem [sysNo=" + SysNo + ", noteType=" + NoteType
				+ ", noteSysNo=" + NoteSysNo + ", addrName=" + AddrName
				+ ", streetAddress=" + StreetAddress + ", mobilePhoneNumber="
				+ MobilePhoneNumber + ", phoneNumber=" + PhoneNumber
				+ ", longitude=" + Longitude + ", latitude=" + Latitude
				+ ", status=" + Status + ", paymentType=" + PaymentType
				+ ", paymentAmount=" + PaymentAmount + ", items=" + Items
				+ "]";
	}
	
	public enum AppStatusEnum {
		待签收(0),
		拒收(20),
		未送达_未取件(30),
		部分签收(40),
		已签收_已取件(50);
		
		public int Value;
		private AppStatusEnum(int value) {
			this.Value = value;
		}
		
		/**
		 * Unknown codes fall back to 待签收, so an unrecognized server status reads as waiting to be
		 * signed.
		 */
		public static AppStatusEnum valueOf(int value) {
			for (AppStatusEnum as : AppStatusEnum.values()) {
				if (as.Value == value) {
					return as;
				}
			}
			
			// 返回“待签收”状态
			return 待签收;
		}
		
		public static CharSequence getStatusString(Context ctx, int noteType, int status) {
			AppStatusEnum itemStatus = AppStatusEnum.valueOf(status);
			String text;
			
			// Items that map to 待签收, including unknown codes, reach the default branch and get the
			// none label.
			switch (itemStatus) {
			case 拒收:
				text = ctx.getString(R.string.app_status_reject);
				break;
				
			case 未送达_未取件:
				// Note type 10 (出库单) gets the undelivered label; any other type, such as 20, gets
				// the pickup label.
				text = noteType == LgDeliveryItemNoteType.出库单.Code ? ctx
						.getString(R.string.app_status_undelivered) : ctx
						.getString(R.string.app_status_wqjian);
				break;
			
			case 部分签收:
				text = ctx.getString(R.string.app_status_accept_part);
				break;
				
			case 已签收_已取件:
				// Same split as above: 出库单 shows the accepted label and other types show the
				// picked-up label.
				text = noteType == LgDeliveryItemNoteType.出库单.Code ? ctx
						.getString(R.string.app_status_accept) : ctx
						.getString(R.string.app_status_yqjian);
				break;

			default:
				text = ctx.getString(R.string.app_status_none);
				break;
			}
			
			return text;
		}
	}
}
