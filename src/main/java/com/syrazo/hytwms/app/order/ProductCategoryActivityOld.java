/*
 * Shows product categories as a plain list in which each row carries its own grid of
 * subcategories, fetched once from the server when the screen opens. ProductCategoryAdapter builds
 * the rows and forwards taps on any subcategory grid to this activity's onItemClick, which opens
 * ProductListActivity for that subcategory. The search button and the keyboard's search or enter
 * action open the same screen with the typed keyword and category 0. All three paths go through
 * startProductListActivity, which sets the two extras the list screen receives.
 */
package com.syrazo.hytwms.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

//产品分类列表
public class ProductCategoryActivityOld extends LogisticsActivity implements AdapterView.OnItemClickListener{
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_search);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(searchClick);
        lstProductCategory = (ListView)findViewById(R.id.lstProductCategory);
        productCategoryAdapter = new ProductCategoryAdapter(this);
        // The adapter keeps this listener and hands every subcategory tap in its row grids on to
        // onItemClick.
        productCategoryAdapter.setOnItemClickListener(this);
        lstProductCategory.setAdapter(productCategoryAdapter);
        
        edtKeyword = (EditText)findViewById(R.id.edtKeyword);
        edtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any of the four IME actions or an Enter key-down runs the search; the & binds
                // tighter than &&, so the key checks run only when event is non-null.
                if (actionId == EditorInfo.IME_ACTION_SEARCH // Search
                        || actionId == EditorInfo.IME_ACTION_GO   // Go
                        || actionId == EditorInfo.IME_ACTION_SEND // Send
                        || actionId == EditorInfo.IME_ACTION_DONE  // Done
                        || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN) & (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)))
                {//回车
                    startProductListActivity(edtKeyword.getText().toString(), 0);
                    return true;
                }
                return false;
            }
            
        });
        // Runs after the adapter is attached, so the callback has somewhere to put the categories.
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
                                .isValid(ProductCategoryActivityOld.this, result))
                        {
                            List<ProductCategory> productCategorys = result.Data;
                            // A null Data leaves the list empty instead of adding anything.
                            if(productCategorys != null){
                                productCategoryAdapter.addAll(productCategorys);
                            }
                        }
                    }
                });
    }
    
    
    private Button btnSearch;
    
    private EditText edtKeyword;
    
    private ListView lstProductCategory;
    
    private ProductCategoryAdapter productCategoryAdapter;
    
    
    View.OnClickListener searchClick = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // Keyword search, signalled to the list screen by category id 0.
            startProductListActivity(edtKeyword.getText().toString(), 0);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // The adapter forwards grid clicks with a null parent and the position within the tapped
        // grid; the id carries the tapped subcategory's sysNo.
        startProductListActivity(null, (int) id);
    }
    
    private void startProductListActivity(String keywork, int categoryId)
    {
        // Same keys as in ProductCategoryActivity, so ProductListActivity receives identical
        // extras from either screen.
        Intent intent = new Intent(this, ProductListActivity.class);
        intent.putExtra("@keywork", keywork);
        intent.putExtra("@category_id", categoryId);
        startActivity(intent);
    }
    
}
