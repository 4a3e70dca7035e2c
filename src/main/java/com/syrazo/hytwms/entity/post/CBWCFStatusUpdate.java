/*
 * Builds a delivery status report from a delivery number and an LgDeliveryItem. Callers set Status
 * and Remarks directly. setLgDeliveryItem copies the note identifiers and rebuilds
 * CbwcfStatusItems.
 */
package com.syrazo.hytwms.entity.post;

import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.syrazo.hytwms.entity.delivery.LgItem;

import java.util.ArrayList;
import java.util.List;

public class CBWCFStatusUpdate {

    public int DeliverySysNo;
    public int NoteType;
    public int NoteSysNo;
    /**
     * 配送状态
     */
    public int Status;
    public String Remarks;
    public List<CBWCFStatusItem> CbwcfStatusItems;

    /**
     * Assign Status before calling, because it is read here. The item list is only filled when
     * Status equals the 部分签收 value; otherwise it stays empty. The list is replaced on every call
     * and is never left null.
     */
    public void setLgDeliveryItem(int DeliverySysNo, LgDeliveryItem item) {

        this.DeliverySysNo = DeliverySysNo;
        this.NoteType = item.NoteType;
        this.NoteSysNo = item.NoteSysNo;

        CbwcfStatusItems = new ArrayList<CBWCFStatusItem>();

        // Only a partial sign-off reports per-item signed quantities
        if (this.Status == LgDeliveryItem.AppStatusEnum.部分签收.Value) {
            for (LgItem pro : item.Items) {
                CBWCFStatusItem cBWCFStatusItem = new CBWCFStatusItem();
                cBWCFStatusItem.NoteItemSysNo = pro.StockItemSysNo;
                // Items whose signFlag is false report 0 signed, whatever their SignQuantity
                // holds.
                cBWCFStatusItem.SignQuantity = pro.signFlag ? pro.SignQuantity : 0;
                CbwcfStatusItems.add(cBWCFStatusItem);
            }
        }
    }

}
