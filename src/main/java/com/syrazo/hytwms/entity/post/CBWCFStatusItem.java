/*
 * Holds one item's signed quantity; CBWCFStatusUpdate.setLgDeliveryItem fills it.
 */
package com.syrazo.hytwms.entity.post;

public class CBWCFStatusItem {

    public int NoteItemSysNo;
    public int SignQuantity;

}
