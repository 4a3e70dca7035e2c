/*
 * Business code record from the server, displayed by its name, with an enum of two code types.
 */
package com.syrazo.hytwms.entity.delivery;

public class AppBsCode {
	public enum CodeType {
		/**
		 * Each constant overrides getValue, returning 5 and 6; the base method returns -1.
		 */
		物流App配送拒收 {
			@Override
			public int getValue() {
				return 5;
			}
		},
		物流App配送未送达 {
			@Override
			public int getValue() {
				return 6;
			}
		};
		
		public int getValue() {
			return -1;
		}
	}
	
	public int SysNo;
	public String CodeName;
	public int ParentSysNo;
	public int Status;
	
	@Override
	public String toString() {
		// A null name gives an empty string, so the display never shows "null".
		return CodeName == null ? "" : CodeName;
	}
}
