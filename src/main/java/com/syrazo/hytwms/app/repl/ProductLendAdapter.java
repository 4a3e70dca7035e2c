/*
 * Adapter for the lend list that keeps the selection in each ProductLend's Selected field rather
 * than in the row views. getView reuses rows through a ViewHolder, and bindView refills them.
 * bindView attaches a fresh checkbox listener, bound to the row's current item, before it sets the
 * checked state; the listener writes the flag back and reports the selected count and price sum to
 * the registered OnItemCheckedListener. The remaining helpers read the flags to build the selected
 * items or their product numbers for the activity.
 */
package com.syrazo.hytwms.app.repl;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsApplication;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表适配器
 * 
 */
public class ProductLendAdapter extends BaseListAdapter<ProductLend> {
    private LayoutInflater inflater;
    private Context ctx;

    /**
     * Optional. When it is null, checkbox changes still update Selected but report nothing.
     */
    private OnItemCheckedListener itemCheckedListener;

    public ProductLendAdapter(Context ctx) {
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setItemCheckedListener(OnItemCheckedListener l) {
        itemCheckedListener = l;
    }

    /**
     * Marks each held item whose SysNo matches any given item. For example, if the adapter holds
     * SysNo 1, 2 and 3 and the list holds SysNo 2, only item 2 is set. It never clears a flag and
     * does not refresh the list, so callers must call notifyDataSetChanged themselves.
     */
    public void setSelectedItem(List<ProductLend> products) {
        for (ProductLend plend : getData()) {
            for (ProductLend slend : products) {
                if (slend.SysNo == plend.SysNo) {
                    plend.Selected = true;
                    break;
                }
            }
        }
    }

    /**
     * Returns a new list that holds the same item objects the adapter holds. Setting
     * ProductOrderNum to 1 therefore changes the adapter's items as well.
     */
    public List<ProductLend> getSelectedAll() {
        List<ProductLend> results = new ArrayList<ProductLend>();
        for (ProductLend prod : getData()) {
            if (prod.Selected) {
                prod.ProductOrderNum = 1;
                results.add(prod);
            }
        }
        return results;
    }

    /**
     * Collects ProductSysNo, not SysNo, in list order. With nothing selected it returns an empty
     * array.
     */
    public Integer[] getSelectedItems() {
        List<Integer> results = new ArrayList<Integer>();
        for (ProductLend prod : getData()) {
            if (prod.Selected) {
                results.add(prod.ProductSysNo);
            }
        }
        return results.toArray(new Integer[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent. The holder stored in the view's tag lets a
            // recycled row skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.repl_product_lend_item, null);
            holder = new ViewHolder();
            holder.chkCheck = (CheckBox) convertView.findViewById(R.id.chkCheck);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
            holder.txtProductPrice = (TextView) convertView.findViewById(R.id.txtProductPrice);
            holder.txtProductName = (TextView) convertView.findViewById(R.id.txtProductName);
            holder.txtProductSysnoQty = (TextView) convertView.findViewById(R.id.txt_product_sysno_qty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(position, convertView, holder);
        return convertView;
    }

    /** 获取总订单数 */
    private int getTotolOrderNum() {
        // Counts selected items, not their quantities: two selected items with ProductNum 3 each
        // give 2.
        int totalNum = 0;
        for (ProductLend product : getData()) {
            if (product.Selected) {
                totalNum += 1;
            }
        }
        return totalNum;
    }

    /** 获取总订单金额 */
    private double getTotalPrice() {
        // Sums the unit prices of the selected items. For example, prices 10.5 and 4 give 14.5.
        double totalPrice = 0;
        for (ProductLend product : getData()) {
            if (product.Selected) {
                totalPrice += product.Price;
            }
        }
        return totalPrice;
    }

    private void bindView(int position, View view, ViewHolder holder) {
        final ProductLend product = getItem(position);
        // The string resource is parsed as HTML, so markup inside it is rendered in the row.
        final Spanned productSysnoQty = Html.fromHtml(ctx.getString(R.string.product_sysno_qty, product.ProductSysNo,
                product.ProductNum));

        holder.txtProductPrice.setText(NumberUtils.roundString(product.Price, 2));
        holder.txtProductName.setText(product.ProductName);
        holder.txtProductSysnoQty.setText(productSysnoQty);
        // A negative price disables the checkbox. The activity's row tap applies the same test.
        holder.chkCheck.setEnabled(!(product.Price < 0));
        // A new listener is set before setChecked. Otherwise a recycled row's old listener, still
        // bound to the previous item, would take the new state and overwrite that item's flag.
        holder.chkCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                product.Selected = isChecked;
                if (itemCheckedListener != null) {
                    int totalNum = getTotolOrderNum();
                    double totalPrice = getTotalPrice();
                    itemCheckedListener.onItemChecked(ProductLendAdapter.this, totalNum, totalPrice);
                }
            }
        });
        // CompoundButton calls the listener only when the state actually changes. A rebind that
        // leaves the box unchanged reports no totals.
        holder.chkCheck.setChecked(product.Selected);

        // Clears the image left by the row's previous item. That image would otherwise stay when
        // loading is skipped or while the new one loads.
        holder.imgProduct.setImageBitmap(null);
        if (LogisticsApplication.getInstance().isDataTrafficOpen()) {
            ImageCacheUtils.loadImage(holder.imgProduct, product.ImageUrl);
        }
    }

    public static interface OnItemCheckedListener {
        public void onItemChecked(BaseAdapter adapter, int totalNum, double totalPrice);
    }

    static class ViewHolder {
        CheckBox chkCheck;
        ImageView imgProduct;
        TextView txtProductSysnoQty;
        TextView txtProductPrice;
        TextView txtProductName;
    }
}
