/*
 * Serializable product row shown for a lend or replenish order, with a Selected flag for the UI.
 * ReplSettlement copies ProductOrderNum into each order line.
 */
package com.syrazo.hytwms.entity.repl;

import java.io.Serializable;

public class ProductLend implements Serializable {

    public int SysNo;
    public int ProductSysNo;
    public String ProductName;
    public String ImageUrl;
    public double Price;
    public int ProductNum;
    /**
     * @deprecated
     */
    public int ProductOrderNum;
    public int WarehouseSysNo;
    public boolean Selected;

    @Override
    public String toString() {
        // WarehouseSysNo is left out of this text.
        return "ProductLend [SysNo=" + SysNo + ", ProductSysNo=" + ProductSysNo + ", ProductName=" + ProductName
                + ", ImageUrl=" + ImageUrl + ", Price=" + Price + ", ProductNum=" + ProductNum + ", ProductOrderNum="
                + ProductOrderNum + ", Selected=" + Selected + "]";
    }

}
