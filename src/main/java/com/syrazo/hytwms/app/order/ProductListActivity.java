/*
 * Lists products page by page with a keyword search. onCreate reads an initial keyword and
 * category from the intent into requestParam and loads page 1. The search button replaces the
 * keyword, resets the category, clears the adapter and reloads page 1. loadProduct writes the page
 * index into the shared requestParam, adds each valid page's rows to the adapter and keeps the
 * latest PageInfo for paging. When scrolling stops at the end of the list, loadMore requests
 * CurrentPage+1 and shows the footer, whose visibility also blocks repeat loads. Tapping a row
 * opens ProductInfoActivity with that product's SysNo.
 */
package com.syrazo.hytwms.app.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.beans.PageInfo;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.order.Product;
import com.syrazo.hytwms.view.NavBarView;

public class ProductListActivity extends LogisticsActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private NavBarView navbarView;
	private Button btnSearch;
	private EditText edtKeyword;
	private ListView lstProduct;
	private View loadMoreView;
	private ProductListAdapter productListAdapter;
	/**
	 * Latest page data; it stays null until the first valid response, and loadMore does nothing
	 * while it is null.
	 */
	PageInfo<Product> pageInfo;
	private Product.Param requestParam;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		navbarView.setCustomRight(R.drawable.nav_cart, new View.OnClickListener() {
			@Override
			public void onClick(View v) { ///进入购物车
				startActivity(ShoppingCartActivity.getIntent(ProductListActivity.this));
			}
		});
		
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(searchClick);
		edtKeyword = (EditText) findViewById(R.id.edtKeyword);		
		// The footer starts hidden and is shown only while a next-page request is running.
		loadMoreView = getLayoutInflater().inflate(R.layout.product_list_load_more, null);		
		loadMoreView.setVisibility(View.GONE);
		lstProduct = (ListView) findViewById(R.id.lstProduct);
		productListAdapter = new ProductListAdapter(this);
		// The footer counts in getCount, which the end-of-list check in onScrollStateChanged
		// relies on.
		lstProduct.addFooterView(loadMoreView);
		lstProduct.setAdapter(productListAdapter);
		lstProduct.setOnItemClickListener(this);
		lstProduct.setOnScrollListener(this);
		// The list stays hidden until the first response or error makes it visible.
		lstProduct.setVisibility(View.GONE);
		initRequestParam();
		loadProduct(1);
		
	}
	
	View.OnClickListener searchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			requestParam.keyword = edtKeyword.getText().toString();
			// Search resets the category to 0 and clears the old rows; otherwise the new results
			// would be added after them.
			requestParam.categorySysNo = 0;
			productListAdapter.clear();
			loadProduct(1);
		}	
	};
	
	
	private void initRequestParam(){
		///@category_id, @keywork
		Intent intent = getIntent();
		// A missing "@keywork" extra leaves the keyword null both in the box and in the request,
		// and a missing "@category_id" gives 0.
		String keyword = intent.getStringExtra("@keywork");
		int categorySysNo = intent.getIntExtra("@category_id", 0);
		requestParam = new Product.Param();
		requestParam.customerSysNo = ShoppingCart.getCustomerSysNo();
		edtKeyword.setText(keyword);
		requestParam.keyword = keyword;
		requestParam.categorySysNo = categorySysNo;
	}

	/** 请求数据 */
	private void loadProduct(final int currentPageIndex){
		// requestParam is shared by every load, so this overwrites the page index in place.
		requestParam.currentPageIndex = currentPageIndex;
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.Order_GetProductList);
		productCmd.setProgressMessage("正在获取商品,请稍后...");
		productCmd.setData(requestParam);
		productCmd.executeRequestCallback(new JsonCommandCallback<JsonResult<PageInfo<Product>>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<PageInfo<Product>> result) {
				lstProduct.setVisibility(View.VISIBLE);
				// The footer is hidden on every response, invalid ones and errors in onError
				// included, so further scrolling can trigger the next load.
				loadMoreView.setVisibility(View.GONE);
				if(JsonResult.isValid(ProductListActivity.this, result)){
					pageInfo = result.Data;
					navbarView.setTitle(getString(R.string.product_title_result, pageInfo.TotalRows));
					if(pageInfo.Rows!=null) productListAdapter.addAll(pageInfo.Rows);
				}
			}

			@Override
			public void onError(HttpClientContext cctx, Throwable e) {
				super.onError(cctx, e);
				lstProduct.setVisibility(View.VISIBLE);
				loadMoreView.setVisibility(View.GONE);
			}			
		});
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		// The position maps straight to an adapter item; the product's SysNo becomes the
		// PRODUCT_ID extra.
		Product product = productListAdapter.getItem(position);
		Intent intent = new Intent(this, ProductInfoActivity.class);
		intent.putExtra(ProductInfoActivity.PRODUCT_ID, product.SysNo);
		startActivity(intent);
	}

	
	/** overide OnScrollListener */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/// 读取更多数据 ///
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !loadMoreView.isShown()
                && lstProduct.getLastVisiblePosition() == lstProduct.getCount() - 1) {
            // Runs only when scrolling stops, no footer is showing and the last position is
            // visible. For example, 20 rows plus the footer give getCount 21, so the last visible
            // position must be 20.
            Log.i("LOADMORE", "loading...");
            loadMore();
        }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}
	
	private void loadMore(){
		// Nothing happens before the first page arrives or when isNextPage is false. Showing the
		// footer first stops the scroll check from firing again.
		if(pageInfo !=null && pageInfo.isNextPage()){
			loadMoreView.setVisibility(View.VISIBLE);
			// The next page comes from the server's CurrentPage; for example, after page 2 it
			// requests page 3.
			loadProduct(pageInfo.CurrentPage+1);
		}
	}

}
