/*
 * Serializable delivery batch filled either from JSON or from a local database cursor, with a
 * status enum that maps integer codes to constants. Only the cursor path loads the finished note
 * count, which yields the unfinished count; JSON ignores that field.
 */
package com.syrazo.hytwms.entity.delivery;

import android.database.Cursor;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonDeserialize;

public class LgDelivery implements Serializable {
	public int SysNo;
	public int NoteNum;
	public double ShipAmount;
	
	/**
	 * ShipTime is parsed as UTC when read from JSON.
	 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Timestamp ShipTime;
	public int Status;
	public List<LgDeliveryItem> LogisticsDeliveryItems;
	
	@Deprecated
	@JsonIgnore
	public int finishedNoteNum;
	
	public LgDelivery() {
		
	}
	
	public LgDelivery(Cursor curs) {
		// Columns are read by name, so the query must return sysNo, noteNum, shipAmount, shipTime
		// and finishedNoteNum; Status and LogisticsDeliveryItems stay at their defaults.
		SysNo = curs.getInt(curs.getColumnIndex("sysNo"));
		NoteNum = curs.getInt(curs.getColumnIndex("noteNum"));
		ShipAmount = curs.getDouble(curs.getColumnIndex("shipAmount"));
		String timeStr = curs.getString(curs.getColumnIndex("shipTime"));
		// A null column leaves ShipTime null. Otherwise the text must be in JDBC timestamp form,
		// yyyy-mm-dd hh:mm:ss, or Timestamp.valueOf throws IllegalArgumentException.
		ShipTime = timeStr == null ? null : Timestamp.valueOf(timeStr);
		finishedNoteNum = curs.getInt(curs.getColumnIndex("finishedNoteNum"));
	}
	
	public int getUnfinishedNoteNum() {
		// For example, NoteNum 5 with 2 finished gives 3.
		return NoteNum - finishedNoteNum;
	}

	@Override
	public String toString() {
		return "LgDelivery [sysNo=" + SysNo + ", noteNum=" + NoteNum
				+ ", shipAmount=" + ShipAmount + ", shipTime=" + ShipTime
				+ ", finishedNoteNum=" + finishedNoteNum + "]";
	}
	
	public enum StatusEnum {
		无(-1),
		待配送(10),
		配送在途(20),
		已结算(30),
		作废(-10);
		
		public int Val;
		private StatusEnum(int val) {
			this.Val = val;
		}
		
		/**
		 * Adds a lookup by code next to the built-in lookup by name; unknown codes, such as 0, map
		 * to 无 (-1).
		 */
		public static StatusEnum valueOf(int val) {
			for (StatusEnum obj : StatusEnum.values()) {
				if (obj.Val == val) {
					return obj;
				}
			}
			
			return 无;
		}
	}
}
