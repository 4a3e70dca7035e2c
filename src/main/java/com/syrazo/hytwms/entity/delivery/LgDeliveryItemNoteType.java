/*
 * Maps note type codes 10 and 20 to constants; Code is package-private, and LgDeliveryItem reads
 * it directly.
 */
package com.syrazo.hytwms.entity.delivery;

public enum LgDeliveryItemNoteType {
	出库单(10),
    取货单(20);
	
    int Code;
    
    private LgDeliveryItemNoteType(int iCode) {
    	this.Code = iCode;
    }
    
    public static LgDeliveryItemNoteType valueOf(int i) {
    	LgDeliveryItemNoteType[] types = LgDeliveryItemNoteType.values();
    	for (LgDeliveryItemNoteType type : types)
    		if (type.Code == i)
    			return type;
    	
    	// A code with no match throws NullPointerException instead of returning a fallback, unlike
    	// the other code lookups here.
    	throw new NullPointerException("not find index: " + i);
    }
}
