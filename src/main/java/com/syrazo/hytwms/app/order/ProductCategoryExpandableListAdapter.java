/*
 * Adapts categories to an ExpandableListView where both groups and children are ProductCategory
 * objects, each shown by its categoryName. Groups use the product_search_group layout and children
 * product_search_child; the group and child data come from BaseExpandableAdapter, filled through
 * its addItem.
 */
package com.syrazo.hytwms.app.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.order.ProductCategory;
import com.alrevia.android.adapter.BaseExpandableAdapter;

public class ProductCategoryExpandableListAdapter extends
        BaseExpandableAdapter<ProductCategory, ProductCategory>
{

    private LayoutInflater inflater;

    public ProductCategoryExpandableListAdapter(Context ctx)
    {
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        // Group rows are reused when offered, but the name view is looked up again on every call,
        // unlike child rows, which cache it in a ViewHolder.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.product_search_group, null);
        }
        TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
        txtGroupName.setText(getGroup(groupPosition).categoryName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // The holder kept as the tag lets recycled child rows skip findViewById.
            convertView = inflater.inflate(R.layout.product_search_child, null);
            holder = new ViewHolder();
            holder.txtName = (TextView)convertView
                    .findViewById(R.id.txtChildName);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        bindView(groupPosition, childPosition, convertView, holder);
        return convertView;
    }

    private void bindView(int groupPosition, int childPosition,
            View convertView, ViewHolder holder)
    {
        // Children are ProductCategory objects too, so a subcategory's name comes from the same
        // categoryName field.
        ProductCategory category = getChild(groupPosition, childPosition);
        holder.txtName.setText(category.categoryName);
        
    }

    static class ViewHolder
    {
        TextView txtName;
    }

}
