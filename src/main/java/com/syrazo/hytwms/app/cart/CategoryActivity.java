/*
 * Shows product categories from the server as a two-level expandable list and opens
 * ProductActivity either for a typed keyword or for a tapped subcategory. onCreate wires the
 * search button, the keyboard action and child clicks, then init() requests the category list. The
 * reply fills CategoryAdapter with each category as a group and its itemList as that group's
 * children. Every route ends in startProductActivity: a keyword search sends category id 0, and a
 * child tap sends a null keyword with the child's sysNo.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.order.ProductCategory;
import com.alrevia.android.adapter.BaseExpandableAdapter;

import java.util.List;

/**
 * The activity is its own child-click handler, registered on the list in onCreate, so onChildClick
 * reads the same categoryAdapter that the list displays.
 */
public class CategoryActivity extends LogisticsActivity implements ExpandableListView.OnChildClickListener {

    private Button btnSearch;
    private ExpandableListView elstProductCategory;
    private CategoryAdapter categoryAdapter;
    private EditText edtKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_category);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(searchClick);

        elstProductCategory = (ExpandableListView) findViewById(R.id.elstProductCategory);
        // The adapter is stored in the field while it is being attached, so init()'s callback and
        // onChildClick use this same instance.
        elstProductCategory.setAdapter(categoryAdapter = new CategoryAdapter(this));
        elstProductCategory.setOnChildClickListener(this);

        edtKeyword = (EditText) findViewById(R.id.edtKeyword);

        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Any of the four IME action ids starts a search. Otherwise only an Enter key-down
                // does, so the key-up of the same press does not open the product screen a second
                // time; other actions (next, unspecified) come with no key event and start none.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) & (event.getKeyCode()
                        == KeyEvent.KEYCODE_ENTER))) {
                    startProductActivity(edtKeyword.getText().toString(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        // The list stays empty until the server reply arrives; the listeners above are already in
        // place by then.
        init();
    }

    /**
     * As an instance field initializer, this listener is created when the activity is constructed,
     * so it is already non-null when onCreate registers it on btnSearch.
     */
    View.OnClickListener searchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A button search sends category 0, exactly like the keyboard search above.
            startProductActivity(edtKeyword.getText().toString(), 0);
        }
    };

    private void init() {
        // The callback updates categoryAdapter and elstProductCategory directly, and the progress
        // message is shown while the request runs.
        JsonCommand categoryCmd = JsonCommand.request(this, HytClientUrl.Order_GetProductCategoryList);
        categoryCmd.setProgressMessage("正在获取商品分类,请稍后...");
        categoryCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<ProductCategory>>>() {
            @Override
            public void onSuccess(HttpClientContext context, JsonResult<List<ProductCategory>> result) {
                // If the reply is not valid, the method returns before touching the adapter, so
                // the list stays empty.
                if (!JsonResult.isValid(CategoryActivity.this, result))
                    return;
                List<ProductCategory> productCategorys = result.Data;
                // Groups and children are both ProductCategory: each top-level category becomes a
                // group, and its itemList becomes that group's child rows.
                for (ProductCategory category : productCategorys) {
                    categoryAdapter.addItem(category, category.itemList);
                }
                // The list is notified once, after all groups are added, so it redraws a single
                // time.
                categoryAdapter.notifyDataSetChanged();
                // The first group is opened so that its subcategories show without a tap.
                elstProductCategory.expandGroup(0);
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // The child's sysNo becomes the category id and the keyword is null. Returning false
        // reports the click as not handled.
        startProductActivity(null, categoryAdapter.getChild(groupPosition, childPosition).sysNo);
        return false;
    }

    /**
     * Both extras are always put, so ProductActivity receives either a keyword with id 0 or a null
     * keyword with a category id.
     */
    private void startProductActivity(String keywork, int categoryId) {
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("@keywork", keywork);
        intent.putExtra("@category_id", categoryId);
        startActivity(intent);
    }


    /**
     * Both group rows and child rows show only categoryName, each from its own layout.
     */
    public class CategoryAdapter extends BaseExpandableAdapter<ProductCategory, ProductCategory> {
        private LayoutInflater inflater;

        public CategoryAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            ProductCategory group = getGroup(groupPosition);
            if (convertView == null) {
                // A view is inflated only when no recycled one is passed in. A recycled view is
                // rebound below, because it may still show another group's name.
                convertView = inflater.inflate(R.layout.product_category_group, null);
            }
            bindGroupView(convertView, group);
            return convertView;
        }

        private void bindGroupView(View convertView, ProductCategory group) {
            TextView txtGroupName = (TextView) convertView.findViewById(R.id.txtGroupName);
            txtGroupName.setText(group.categoryName);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            ProductCategory child = getChild(groupPosition, childPosition);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.product_category_child, null);
            }
            // The child view is rebound on every call for the same recycling reason as the group
            // view.
            bindChildView(convertView, child);
            return convertView;
        }

        private void bindChildView(View convertView, ProductCategory child) {
            TextView txtName = (TextView) convertView.findViewById(R.id.txtChildName);
            txtName.setText(child.categoryName);
        }
    }
}
