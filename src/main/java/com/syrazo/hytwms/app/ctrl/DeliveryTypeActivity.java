/*
 * Loads the delivery type screen from its layout and keeps a reference to the tree text view found
 * in it.
 */
package com.syrazo.hytwms.app.ctrl;

import android.os.Bundle;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.view.TreeTextView;

public class DeliveryTypeActivity extends LogisticsActivity {
    TreeTextView treeTextView1;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_type);

        treeTextView1 = (TreeTextView) findViewById(R.id.treeTextView1);
    }

}
