/*
 * Shows one product's details for the customer held in ShoppingCart and lets the user buy it or
 * add it to the cart. onCreate binds the views and then calls init, which reads the product id
 * from the intent and requests the details. On a valid reply the product field is set and
 * initProductData fills the banner, prices, rating, comment count, HTML description, attributes
 * and the order-enabled panels. The buy and add-to-cart actions read that product field, so they
 * depend on the detail request having succeeded first.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.order.Product;
import com.syrazo.hytwms.view.BannerMultiView;
import com.syrazo.hytwms.view.NavBarView;
import com.syrazo.hytwms.view.ProductAttributeView;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * 商品详情
 * 
 */
public class ProductItemActivity extends LogisticsActivity implements View.OnClickListener
{
	/**
	 * Intent extra key for the int product id read in init; a missing extra gives 0, which is
	 * still sent to the server as productSysNo.
	 */
	public static final String PRODUCT_ID = "hytclient.app.order.ProductListActivity.productId";
	static final String TAG = ProductItemActivity.class.getSimpleName();

	private NavBarView navbarView;

	private BannerMultiView bannerView1;

	private TextView txtProductName;
	private TextView txtSalesPrice;
	private TextView txtOriginalPrice;

	private RatingBar rbarProductScore;
	private TextView txtCommentsList;

	private WebView webDescr;

	/**
	 * Null until the detail request returns a valid result; the buy button and
	 * addProductsToShopCart read its SysNo.
	 */
	private Product product;
	private ProductAttributeView productAttributeView1;

	private Button btnPay;
	private Button btnCart;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_info);

		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		// Clicks on the right-hand cart icon go to this activity's onClick.
		navbarView.setCustomRight(R.drawable.nav_cart, this);

		bannerView1 = (BannerMultiView) findViewById(R.id.bannerView1);

		txtProductName = (TextView) findViewById(R.id.txtProductName);
		txtSalesPrice = (TextView) findViewById(R.id.txtSalesPrice);
		txtOriginalPrice = (TextView) findViewById(R.id.txtOriginalPrice);

		rbarProductScore = (RatingBar) findViewById(R.id.rbarProductScore);
		txtCommentsList = (TextView) findViewById(R.id.txtCommentsList);

		webDescr = (WebView) findViewById(R.id.webDescr);

		btnPay = (Button) findViewById(R.id.btnPay);
		btnCart = (Button) findViewById(R.id.btnCart);
		productAttributeView1 = (ProductAttributeView) findViewById(R.id.productAttributeView1);

		btnPay.setOnClickListener(this);
		btnCart.setOnClickListener(this);

		// Called last so every view field is bound before the request callback can reach
		// initProductData.
		init();
	}

	private void init()
	{

		// 接受productId
		int productId = getIntent().getIntExtra(PRODUCT_ID, 0);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("productSysNo", productId);

		JsonCommand productCmd = JsonCommand.request(this,
				HytClientUrl.Order_GetProductDetails);
		productCmd.setProgressMessage("正在读取商品信息,请稍后...");
		productCmd.setData(param);
		productCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Product>>()
				{
					@Override
					public void onSuccess(HttpClientContext context,
							JsonResult<Product> result)
					{
						// Only a result accepted by JsonResult.isValid stores the product and
						// fills the screen; otherwise the views keep their layout defaults and
						// product stays null.
						if (JsonResult.isValid(ProductItemActivity.this,
								result))
						{
							product = result.Data;
							initProductData(product);
						}
					}

				});

	}

	/**
	 * Binds the loaded product to the screen. A null comment score is shown as 0, a null
	 * description is loaded as empty HTML, and both prices go through formatDecimal.
	 */
	protected void initProductData(Product product)
	{
		// 商品图片：
		bannerView1.addItem(product.ImgList);
		bannerView1.notifyDataSetChanged();

		// 商品名称：
		txtProductName.setText(product.ProductName);

		// 销售价：
		txtSalesPrice.setText(getString(R.string.product_sales_price,
				formatDecimal(product.LevelPrice)));

		// 市场价：
		txtOriginalPrice.setPaintFlags(txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Adds the strike-through paint flag so the market price shows crossed out next to the
		// sales price.
		txtOriginalPrice.setText(getString(R.string.product_original_price,
				formatDecimal(product.Price)));

		// 评分：
		rbarProductScore
				.setRating(product.ProductCommentScore == null ? 0
						: product.ProductCommentScore.floatValue());

		// 评论
		txtCommentsList.setText(getString(R.string.product_comment_num,
				product.CommentTimesCount));

		// 商品描述：
		webDescr.loadData(product.ProductDesc == null ? "" : product.ProductDesc,
				"text/html", "utf-8");

		// 商品属性
		productAttributeView1.clear();
		productAttributeView1.addItem(product.AttributeGroupList);
		productAttributeView1.notifyDataSetChanged();

		// 是否有前端订单
		setOrderEnabled(product.hasCanFrontEndOrder());
	}

	/**
	 * Shows exactly one of the two front-order panels: front_order_enabled when enabled is true,
	 * front_order_disable otherwise.
	 */
	private void setOrderEnabled(boolean enabled)
	{
		// 是否可进行前端订单
		findViewById(R.id.front_order_enabled).setVisibility(
				enabled ? View.VISIBLE : View.GONE);
		findViewById(R.id.front_order_disable).setVisibility(
				!enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * Turns a price into text for the price strings. Null or negative, e.g. -1, gives the
	 * product_no_price text; zero or more is rounded to two decimals by NumberUtils.roundString.
	 */
	private String formatDecimal(BigDecimal levelPrice)
	{
		return levelPrice == null || levelPrice.doubleValue() < 0 ? getString(R.string.product_no_price)
				: NumberUtils.roundString(levelPrice, 2);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Opens the temporary cart screen with no product extra.
		case R.id.actionbar_custom:

			// 购物车
			startActivity(new Intent(this, ShoppingCartTemporaryActivity.class));

			break;

		// Passes the loaded product's SysNo as @product_sysno to the temporary cart screen, so
		// product must already have been set by init's callback.
		case R.id.btnPay:
			// 购物车
			Intent intent = new Intent(this, ShoppingCartTemporaryActivity.class);
			intent.putExtra("@product_sysno", product.SysNo);
			startActivity(intent);

			break;
		case R.id.btnCart:

			addProductsToShopCart();
			break;
		default:
			break;
		}
	}

	/**
	 * 加入购物车
	 */
	private void addProductsToShopCart()
	{
		// Posts a one-element product array under ShoppingCartTemporaryActivity.CacheKey for the
		// current customer, tagged with the 配送员下单 source value.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("cacheKey", ShoppingCartTemporaryActivity.CacheKey);
		data.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		data.put("products", new Integer[] { product.SysNo });
		data.put("source", CrShoppingCartSource.配送员下单.Value);

		JsonCommand productCmd = JsonCommand
				.request(this, HytClientUrl.CartCache.AddProductsToShopCartCache);
		productCmd.setProgressMessage("正在加入购物车,请稍后...");
		productCmd.setData(data);
		productCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>()
				{
					@Override
					public void onSuccess(HttpClientContext context,
							JsonResult<Void> result)
					{
						// A valid reply only shows a toast; nothing on this screen is reloaded.
						if (JsonResult.isValid(ProductItemActivity.this,
								result))
						{
							MessageBox.showToast(ProductItemActivity.this, "加入购物车成功.");
						}
					}

				});
	}
}
