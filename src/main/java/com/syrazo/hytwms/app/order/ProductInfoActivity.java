/*
 * Shows one product's details. onCreate binds the views and wires both buttons, then init requests
 * the product whose id came in the PRODUCT_ID extra, along with the current customer number. A
 * valid response is stored in the product field and drawn by initProductData, which fills the
 * banner, prices, rating, comment count, HTML description and attribute groups, then picks the
 * order panel. The buy and add-to-cart buttons send the same add-products request from
 * createShopCartCmd, which reads the product field, so they only work after the detail request has
 * succeeded. Buying then opens the cart, while adding only shows a toast.
 */
package com.syrazo.hytwms.app.order;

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
import com.syrazo.hytwms.app.cart.ShoppingCartActivity;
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

/* 
 * 商品详情
 **/
public class ProductInfoActivity extends LogisticsActivity implements View.OnClickListener {
	/**
	 * Extra key read by init; ProductListActivity puts the tapped product's SysNo under it.
	 */
	public final static String PRODUCT_ID = "hytclient.app.order.ProductListActivity.productId";
	final static String TAG = ProductInfoActivity.class.getSimpleName();

	private NavBarView navbarView;
	private BannerMultiView bannerView1;
	private TextView txtProductName;
	private TextView txtSalesPrice;
	private TextView txtOriginalPrice;
	private RatingBar rbarProductScore;
	private TextView txtCommentsList;
	private WebView webDescr;
	private Button btnPay;
	private Button btnCart;
	private ProductAttributeView productAttributeView1;
	
	/**
	 * Set only from a detail response that JsonResult.isValid accepts; it is null until then.
	 */
	private Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		// The activity itself listens to the right cart icon, so that tap goes through the switch
		// in onClick.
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
		
		init();		
	}
	
	private void init(){
		// A missing extra defaults to 0, and that 0 is still sent as productSysNo.
		int productId = getIntent().getIntExtra(PRODUCT_ID, 0);
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("productSysNo", productId);
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.Order_GetProductDetails);
		productCmd.setProgressMessage("正在读取商品信息,请稍后...");
		productCmd.setData(param);
		// The callback acts only on a result that JsonResult.isValid accepts; otherwise nothing is
		// drawn and product stays null.
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Product>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<Product> result) {
				if(JsonResult.isValid(ProductInfoActivity.this, result)){
					product = result.Data;
					initProductData(product);								
				}
			}
		});
	}
	
	protected void initProductData(Product product) {
        bannerView1.addItem(product.ImgList);
        bannerView1.notifyDataSetChanged();
		txtProductName.setText(product.ProductName);
		txtSalesPrice.setText(getString(R.string.product_sales_price, formatDecimal(product.LevelPrice)));
		// OR-ing in the flag keeps the existing paint flags and adds a strike-through to the
		// original price.
		txtOriginalPrice.setPaintFlags(txtOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		txtOriginalPrice.setText(getString(R.string.product_original_price, formatDecimal(product.Price)));
		// A null score shows as zero stars.
		rbarProductScore.setRating(product.ProductCommentScore==null ? 0F : product.ProductCommentScore.floatValue());
		txtCommentsList.setText(getString(R.string.product_comment_num, product.CommentTimesCount));
		// A null description is loaded as an empty string.
		webDescr.loadData(product.ProductDesc==null ? "" : product.ProductDesc , "text/html", "utf-8");
		
		///商品属性
		productAttributeView1.clear();
		productAttributeView1.addItem(product.AttributeGroupList);
		productAttributeView1.notifyDataSetChanged();
		
		setOrderEnabled(product.hasCanFrontEndOrder());
		
	}
	
	///前端是否可以下单
    private void setOrderEnabled(boolean canOrder){
    	// The two views are toggled in opposite ways, so exactly one of front_order_enabled and
    	// front_order_disable is visible.
    	findViewById(R.id.front_order_enabled).setVisibility(canOrder ? View.VISIBLE : View.GONE);
    	findViewById(R.id.front_order_disable).setVisibility(canOrder ? View.GONE : View.VISIBLE);
    }

	/**
	 * A null or negative price shows the product_no_price text; for example, -1 gives that text.
	 * Any other price is rounded to two decimal places by NumberUtils.roundString.
	 */
	private String formatDecimal(BigDecimal price){
		return price==null || price.doubleValue() < 0 ?
				getString(R.string.product_no_price) : NumberUtils.roundString(price, 2);
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id; any other id falls to default and is ignored.
		switch (view.getId()) {
		case R.id.actionbar_custom: ///进入购物车
			startActivity(new Intent(this, ShoppingCartActivity.class));
			break;
		case R.id.btnPay: ///马上买
			// Buy and add-to-cart build the same request; they differ only in what the success
			// callback does.
			JsonCommand payCmd = createShopCartCmd();
			payCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {
				@Override
				public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
					if(JsonResult.isValid(ProductInfoActivity.this, result)){
						// The cart opens only after the server has accepted the add.
						startActivity(ShoppingCartActivity.getIntent(ProductInfoActivity.this));
					}
				}	
			});			
			break;
		case R.id.btnCart: ///加入购物车
			JsonCommand cartCmd = createShopCartCmd();
			cartCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {
				@Override
				public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
					if(JsonResult.isValid(ProductInfoActivity.this, result)){
						MessageBox.showToast(ProductInfoActivity.this, "加入购物车成功.");
					}
				}	
			});			
			break;
		default:
			break;
		}
	}
	
    /**
     * Precondition: product must already be set by a valid detail response. The request sends that
     * one SysNo as a single-element array, with the source value CrShoppingCartSource.配送员下单.
     */
    private JsonCommand createShopCartCmd(){
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("products", new int[]{product.SysNo});
		param.put("source", CrShoppingCartSource.配送员下单.Value);
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.Cart.AddProductsToShopCart);
		productCmd.setProgressMessage("正在加入购物车,请稍后...");
		productCmd.setData(param);
		return productCmd;
    }
	
}
