/*
 * Lists products matching a keyword or category, one page at a time, and opens a product's detail
 * screen on tap. onCreate sets up the navigation bar, the list and a hidden loading footer, then
 * initProductListView builds the request from the launching intent and loads page 1. loadProduct
 * sends the shared request object with a page index and appends each returned page to the adapter.
 * The hasRefresh flag lets one request run at a time, and searchNo makes replies of a superseded
 * search be ignored. Stopping a scroll at the end of the list calls loadMore, which requests the
 * next page if there is one.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.beans.PageInfo;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.order.Product;
import com.syrazo.hytwms.service.request.cart.GetProductListRequest;
import com.syrazo.hytwms.view.NavBarView;

public class ProductActivity extends LogisticsActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	// 已有组件
	private EditText edtKeyword;
	private NavBarView navbarView;
	private ListView lstProduct;
	private View loadMoreView;
	// 适配器
	private ProductAdapter productListAdapter;
	private GetProductListRequest requestParam;
	/**
	 * The last page info received; loadMore reads its page number and next-page state, and while
	 * it is still null loadMore does nothing.
	 */
	PageInfo<Product> pageInfo;

	// 防止重复提交
	private boolean hasRefresh = false;
	// Counts the searches, so that a page of an earlier search that arrives late is dropped.
	private int searchNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 自定义布局
		setContentView(R.layout.product_list);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		navbarView.setCustomRight(R.drawable.nav_cart, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ShoppingCartTemporaryActivity.getIntent(ProductActivity.this));
			}
		});

		edtKeyword = (EditText) findViewById(R.id.edtKeyword);
		loadMoreView = getLayoutInflater().inflate(
				R.layout.product_list_load_more, null);
		loadMoreView.setVisibility(View.GONE);
		lstProduct = (ListView) findViewById(R.id.lstProduct);
		// list
		productListAdapter = new ProductAdapter(this);
		// The loading row is no item, so tapping it opens nothing.
		lstProduct.addFooterView(loadMoreView, null, false);
		lstProduct.setAdapter(productListAdapter);
		lstProduct.setOnItemClickListener(this);
		lstProduct.setOnScrollListener(this);
		// 启动商品加载
		initProductListView();
	}

	private void initProductListView() {
		Intent intent = getIntent();
		// Without a category extra the category is 0, and without a keyword extra the keyword is
		// null.
		String keyword = intent.getStringExtra("@keywork");
		int categorySysNo = intent.getIntExtra("@category_id", 0);
		edtKeyword.setText(keyword);
		requestParam = new GetProductListRequest();
		requestParam.customerSysNo = ShoppingCart.getCustomerSysNo();
		requestParam.keyword = keyword;
		requestParam.categorySysNo = categorySysNo;
		// The first page is loaded with the progress dialog; later pages requested by scrolling
		// show the footer instead.
		loadProduct(1, true);

	}

	/**
	 * 搜索事件
	 * 
	 * @param v
	 */
	public void onSearchClick(View v) {

		// 产品搜索中数据
		requestParam.keyword = edtKeyword.getText().toString();
		requestParam.categorySysNo = 0; // 搜索改变分类
		// The old results are cleared before the new first page is requested, and replies of the
		// earlier search are dropped, so two searches never share the list.
		productListAdapter.clear();
		// A page of the earlier search may still be loading: this search starts all the same.
		searchNo++;
		// Clearing the flag lets this search's request go out even if an earlier one has not
		// answered; that earlier reply is then dropped by the searchNo check.
		hasRefresh = false;
		// 加载产品
		loadProduct(1, true);
	}

	private void loadProduct(int currentPageIndex, boolean progressBar) {
		// While a request is in flight, further page loads are dropped. The flag is set once the
		// request has been dispatched, and both callbacks of the latest search reset it so the
		// next page can load.
		if (!hasRefresh) {
			// The search number is captured now so the callbacks can tell whether a newer search
			// started in the meantime.
			final int search = searchNo;
			if (progressBar)
				showProgressDialog("正在获取商品,请稍后...");
			// The same request object serves every page and search, so keyword and category stay
			// as last set and only the page index changes here.
			requestParam.currentPageIndex = currentPageIndex;
			JsonCommand productCmd = JsonCommand.request(this,
					HytClientUrl.Order_GetProductList);
			productCmd.setProgressMessage("正在获取商品,请稍后...");
			productCmd.setData(requestParam);
			productCmd
					.executeRequestCallback(new JsonCommandCallback<JsonResult<PageInfo<Product>>>() {

						@Override
						public void onSuccess(HttpClientContext context,
								JsonResult<PageInfo<Product>> result) {
							// A reply from an older search returns here without touching the flag,
							// dialog or list, which now belong to the newer search.
							if (search != searchNo)
								return;
							// 获得数据
							hasRefresh = false;
							dismissProgressDialog();
							loadMoreView.setVisibility(View.GONE);
							if (JsonResult.isValid(ProductActivity.this,
									result)) {
								// Each valid page replaces pageInfo and is appended to the list,
								// and the title shows the total row count.
								pageInfo = result.Data;
								navbarView.setTitle(getString(
										R.string.product_title_result,
										pageInfo.TotalRows));
								if (pageInfo.Rows != null) {
									productListAdapter.addAll(pageInfo.Rows);
								}
							}
						}

						@Override
						public void onError(
								HttpClientContext cctx, Throwable e) {
							// This path clears the same state as success, so a failed page can be
							// requested again by scrolling to the end.
							super.onError(cctx, e);
							if (search != searchNo)
								return;
							hasRefresh = false;
							dismissProgressDialog();
							loadMoreView.setVisibility(View.GONE);
						}

					});
			hasRefresh = true;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no header views, the click position equals the adapter position; the footer was
		// added as not selectable, so taps on it never reach here.
		Product product = productListAdapter.getItem(position);
		Intent intent = new Intent(this, ProductItemActivity.class);
		intent.putExtra("hytclient.app.order.ProductListActivity.productId", product.SysNo);

		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list count includes the footer, so this passes when the last row the list holds is
		// visible after scrolling stops; the isShown test keeps a load whose footer is already
		// showing from starting another.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && // 拖拽停止
				!loadMoreView.isShown() && // loading未显示
				lstProduct.getLastVisiblePosition() == lstProduct.getCount() - 1) // 尝试加载最后一条数据
		{
			Log.i("LOADMORE", "loading...");
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 如果还有下一页，显示加载视图并加载下一页
	 */
	private void loadMore() {
		// For example, after page 1 has loaded and a next page exists, this shows the footer and
		// asks for page 2; with no page info yet or no further page it does nothing.
		if (pageInfo != null && pageInfo.isNextPage()) {
			loadMoreView.setVisibility(View.VISIBLE); // 显示加载动画
			loadProduct(pageInfo.CurrentPage + 1, false); // 加载数据
		}
	}

}
