/*
 * Vertical list of order product rows, rebuilt whole on each addItem call: every item gets its own
 * inflated row showing its name, its unit price rounded to 2 decimals, its quantity and, when data
 * traffic is allowed, an image.
 */
package com.syrazo.hytwms.app.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.entity.order.AppSoOrderItem;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.util.NumberUtils;

import java.util.List;

public class OrderProductListView extends LinearLayout
{

    LayoutInflater mInflater;
    
    public OrderProductListView(Context context)
    {
        // Delegates with null attributes so both constructors share the vertical orientation and
        // inflater set-up.
        this(context, null);
    }

    public OrderProductListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mInflater = LayoutInflater.from(getContext());
    }
    
    public void addItem(List<AppSoOrderItem> orderItemList){
        // Old rows are removed first, so repeated calls replace rather than append; a null list
        // leaves the view empty.
        removeAllViews();
        if(orderItemList!=null){
            for(AppSoOrderItem item:orderItemList){
                // Inflated without a parent, so the row root's layout attributes from XML are not
                // applied; addView gives it default LinearLayout parameters.
                View view = mInflater.inflate(R.layout.order_detail_product, null);
                addView(view);
                ImageView imgIcon = (ImageView)view.findViewById(R.id.imgIcon);
                TextView txtProductName = (TextView)view.findViewById(R.id.txtProductName);
                TextView txtSalesPrice = (TextView)view.findViewById(R.id.txtSalesPrice);
                TextView txtQty = (TextView)view.findViewById(R.id.txtQty);
                
                txtProductName.setText(item.ProductName);
                
                txtSalesPrice.setText(NumberUtils.roundString(item.SalesUnitPrice, 2));
                // Example: Quantity 3 shows as x3.
                txtQty.setText("x"+item.Quantity);
                
                // 仅在允许使用数据流量时加载图片
                imgIcon.setImageBitmap(null);
                // Clearing the bitmap just before this check keeps the icon empty when loading is
                // skipped.
                if(LogisticsApplication.getInstance().isDataTrafficOpen()){
                    ImageCacheUtils.loadImage(imgIcon, item.ProductImage);
                }
                
            }
        }
    }

}
