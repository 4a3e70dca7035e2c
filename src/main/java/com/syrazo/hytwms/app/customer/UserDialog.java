/*
 * Base for the customer dialogs, giving them a shared callback type.
 */
package com.syrazo.hytwms.app.customer;

import android.content.Context;
import android.content.DialogInterface;

import com.syrazo.hytwms.app.CustomDialog;
import com.syrazo.hytwms.entity.customer.Customer;

public abstract class UserDialog extends CustomDialog {

    public UserDialog(Context context) {
        super(context);
    }

    /**
     * Both the search and add dialogs report the chosen customer through this.
     */
    public static interface OnUserItemClickListener {
        void onItemClick(DialogInterface dialog, Customer cust);
    }
}
