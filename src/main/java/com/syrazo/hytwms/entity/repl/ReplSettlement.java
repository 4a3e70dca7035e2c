/*
 * Request body for a replenish settlement. setReceiveAddress and setOrderInformations convert
 * order-side types into the posted ones. isValid then checks the address and the product list,
 * showing a toast on the first failure. productAmount stays on the client and is not serialized.
 */
package com.syrazo.hytwms.entity.repl;

import android.content.Context;

import com.syrazo.hytwms.entity.order.SoReceiveAddress;
import com.alrevia.android.util.MessageBox;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

public class ReplSettlement{
    /**
     * @deprecated
     */
    public int WarehouseSysNo;
    /**
     * @deprecated
     */
    public int DeliverymanSysNo;
    public int UserSysNo;
    public ReplReceiveAddress ReceiveAddress;
    /**
     * @deprecated
     */
    public int PaymentTypeSysNo;
    public List<OrderInformation> OrderInformations;
    /**
     * @deprecated
     */
    public int LevelSysNo;
    
    @JsonIgnore
    public double productAmount;

    /**
     * Makes a new ReplReceiveAddress on each call, so later edits to recvAddress do not reach it.
     * StreetAddress is mapped to Address.
     */
    public void setReceiveAddress(SoReceiveAddress recvAddress) {
        this.ReceiveAddress = new ReplReceiveAddress();
        this.ReceiveAddress.Name = recvAddress.Name;
        this.ReceiveAddress.MobilePhoneNumber = recvAddress.MobilePhoneNumber;
        this.ReceiveAddress.PhoneNumber = recvAddress.PhoneNumber;
        this.ReceiveAddress.AreaSysNo = recvAddress.AreaSysNo;
        this.ReceiveAddress.Address = recvAddress.StreetAddress;
        this.ReceiveAddress.ZipCode = recvAddress.ZipCode;
    }

    /**
     * Replaces any previous list with one OrderInformation per product, in input order. The
     * quantity sent is ProductOrderNum. An empty input gives an empty list, which isValid then
     * rejects.
     */
    public void setOrderInformations(List<ProductLend> products) {
        this.OrderInformations = new ArrayList<OrderInformation>();
        for (ProductLend pro : products) {
            OrderInformation orderInformation = new OrderInformation();
            orderInformation.productSysNo = pro.ProductSysNo;
            orderInformation.productName = pro.ProductName;
            orderInformation.productOrderNumber = pro.ProductOrderNum;
            this.OrderInformations.add(orderInformation);
        }
    }


    /**
     * Call setReceiveAddress first, because the address check reads fields of ReceiveAddress. The
     * product list is only checked once the address passes, so the user sees at most one toast. A
     * null or empty list fails.
     */
    public static boolean isValid(Context context, ReplSettlement order) {

        boolean isValid = false;

        if (ReplReceiveAddress.isValid(context, order.ReceiveAddress)) {
            if(order.OrderInformations == null || order.OrderInformations.isEmpty()) {
                MessageBox.showToast(context, "请选择商品，没有商品不能进行结算.");
            } else {
                isValid = true;
            }
        }

        return isValid;
    }

    @Override
    public String toString() {
        return "LgAdditionalOrders [warehouseSysNo=" + WarehouseSysNo + ", deliverymanSysNo=" + DeliverymanSysNo
                + ", userSysNo=" + UserSysNo + ", receiveAddress=" + ReceiveAddress + ", paymentTypeSysNo="
                + PaymentTypeSysNo + ", orderInformations=" + OrderInformations + ", levelSysNo=" + LevelSysNo
                + ", productAmount=" + productAmount + "]";
    }
    
}
