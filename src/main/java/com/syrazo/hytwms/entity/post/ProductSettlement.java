/*
 * Per-product settlement entry. Jackson serializes only the product number, under the name
 * "ProductSysNo".
 */
package com.syrazo.hytwms.entity.post;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ProductSettlement implements Serializable{
    @JsonProperty("ProductSysNo")
    public int productSysNo;
    /**
     * Starts true. Like signQuantity, it is kept on the client and left out of JSON.
     */
    @JsonIgnore
    public boolean signFlag = true;
    @JsonIgnore
    public int signQuantity;


    @Override
    public String toString() {
        return "ProductSettlement [productSysNo=" + productSysNo + ", signFlag=" + signFlag + ", signQuantity="
                + signQuantity + "]";
    }

}
