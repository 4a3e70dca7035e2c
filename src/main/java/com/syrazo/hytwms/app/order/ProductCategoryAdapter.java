/*
 * Builds one list row per product category: its name and a GridView of its subcategories, driven
 * by a fresh ProductCategoryItemAdapter on each bind. The adapter registers itself as every grid's
 * item listener and relays taps to the single listener set through setOnItemClickListener, passing
 * null as the parent. Tapping a category name shows or hides that row's grid.
 */
package com.syrazo.hytwms.app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.ProductCategory;
import com.alrevia.android.adapter.BaseListAdapter;

public class ProductCategoryAdapter extends BaseListAdapter<ProductCategory>
        implements AdapterView.OnItemClickListener
{

    private Context ctx;

    private LayoutInflater inflater;
    
    private AdapterView.OnItemClickListener listener;

    public ProductCategoryAdapter(Context ctx)
    {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }
    
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // Rows are inflated only when the list has none to recycle; the holder stored as the tag
        // saves the view lookups on reuse.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.product_search_item, null);
            holder = new ViewHolder();
            holder.txtProductCategoryName = (TextView)convertView
                    .findViewById(R.id.txtTotal);
            holder.gridView1 = (GridView)convertView
                    .findViewById(R.id.gridView1);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        bindView(position, convertView, holder);
        return convertView;
    }

    private void bindView(int position, View view, ViewHolder holder)
    {
        ProductCategory category = getItem(position);
        holder.txtProductCategoryName.setText(category.categoryName);
        // A new grid adapter is made on every bind, so a recycled row never shows the previous
        // category's subcategories; a null itemList leaves the grid empty.
        ProductCategoryItemAdapter productCategoryItemAdapter = new ProductCategoryItemAdapter(
                ctx);
        if (category.itemList != null)
        {
            productCategoryItemAdapter.addAll(category.itemList);
        }
        productCategoryItemAdapter.setOnItemClickListener(this);
        holder.gridView1.setAdapter(productCategoryItemAdapter);
        
        // 点击分类名称时展开或收起子分类
        final GridView gridView = holder.gridView1;
        holder.txtProductCategoryName.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // Toggles between VISIBLE and GONE; INVISIBLE counts as not gone and so becomes
                // GONE.
                boolean isGone = gridView.getVisibility() == View.GONE;
                gridView.setVisibility(isGone ? View.VISIBLE : View.GONE);
            }
            
        });
    }

    static class ViewHolder
    {
        TextView txtProductCategoryName;

        GridView gridView1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // Without a registered listener, grid taps are dropped.
        if (listener != null)
        {
            // The parent passed on is null, so receivers must rely on position and id rather than
            // on the tapped grid.
            listener.onItemClick(null, view, position, id);
        }
    }

}
