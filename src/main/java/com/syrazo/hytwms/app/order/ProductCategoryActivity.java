/*
 * Lists product categories in an expandable list, groups being top-level categories and children
 * their subcategories, fetched once from the server when the screen opens. Three paths open
 * ProductListActivity through startProductListActivity: the search button and the keyboard's
 * search or enter action pass the typed keyword with category 0, and tapping a subcategory passes
 * a null keyword with that subcategory's sysNo. The adapter is created empty in onCreate and
 * filled by the request callback set up in init, after the views are bound.
 */
package com.syrazo.hytwms.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

import java.util.List;

// 产品分类列表
public class ProductCategoryActivity extends LogisticsActivity implements
        ExpandableListView.OnChildClickListener

{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_search);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(searchClick);
        
        elstProductCategory = (ExpandableListView)findViewById(R.id.elstProductCategory);
        // The adapter is kept in a field because init's callback adds the fetched categories to
        // it.
        elstProductCategory.setAdapter(categoryExpListAdapter = new ProductCategoryExpandableListAdapter(this));
        elstProductCategory.setOnChildClickListener(this);
        
        edtKeyword = (EditText) findViewById(R.id.edtKeyword);
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event)
                    {
                        // Any of the four IME actions or an Enter key-down triggers the search.
                        // The & binds tighter than &&, so the key checks only run once event is
                        // known to be non-null; Enter key-up events fall through and return false.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH // Search
                                || actionId == EditorInfo.IME_ACTION_GO // Go
                                || actionId == EditorInfo.IME_ACTION_SEND // Send
                                || actionId == EditorInfo.IME_ACTION_DONE // Done
                                || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) & (event
                                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)))
                        {// 回车
                            startProductListActivity(
                                    edtKeyword.getText().toString(), 0);
                            // Returning true marks the editor action as handled.
                            return true;
                        }
                        return false;
                    }

                });
        // Called last so the listeners and adapter exist before the request can come back.
        init();
    }

    private void init()
    {
        JsonCommand categoryCmd = JsonCommand.request(this,
                HytClientUrl.Order_GetProductCategoryList);
        categoryCmd.setProgressMessage("正在获取商品分类,请稍后...");
        categoryCmd
                .executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<ProductCategory>>>()
                {
                    @Override
                    public void onSuccess(HttpClientContext context,
                            JsonResult<List<ProductCategory>> result)
                    {
                        if (JsonResult
                                .isValid(ProductCategoryActivity.this, result))
                        {
                            List<ProductCategory> productCategorys = result.Data;
                            // Each top-level category becomes a group and its itemList becomes
                            // that group's children.
                            for(ProductCategory category:productCategorys){
                                categoryExpListAdapter.addItem(category, category.itemList);
                            }
                            // The adapter is notified once after all groups are added, then the
                            // first group is opened.
                            categoryExpListAdapter.notifyDataSetChanged();
                            elstProductCategory.expandGroup(0);
                        }
                    }
                });
    }
    

    private Button btnSearch;

    private EditText edtKeyword;

    private ExpandableListView elstProductCategory;
    
    private ProductCategoryExpandableListAdapter categoryExpListAdapter;
    

    View.OnClickListener searchClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Same effect as the keyboard action: a keyword search with category id 0.
            startProductListActivity(edtKeyword.getText().toString(), 0);
        }
    };

    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id)
    {
        // The child's sysNo becomes the category filter and the keyword is null.
        startProductListActivity(null,
                categoryExpListAdapter.getChild(groupPosition, childPosition).sysNo);
        // Returning false reports the click as not consumed.
        return false;
    }

    private void startProductListActivity(String keywork, int categoryId)
    {
        // Any screen reading these extras has to use the same keys, @keywork and @category_id.
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("@keywork", keywork);
        intent.putExtra("@category_id", categoryId);
        startActivity(intent);
    }
}
