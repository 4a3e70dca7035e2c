/*
 * Shows the customer's server-side shopping cart, grouped, with group promotions and a settlement
 * total. The user can check all, delete checked items, pick promotion gifts, add products and
 * settle. loadCart fetches the cart by GET. Every change request sends isReturn true, and the
 * returned cart goes to onRefreshCart, which clears the list and promotions and redraws from it,
 * or reloads when given null. ShoppingCartAdapter and CartPromotion report their changes back
 * through the same onRefreshCart. Choosing a gift is a GiftChoiceActivity round trip keyed by
 * SELECTE_GIFT.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.order.OrderCreateActivity;
import com.syrazo.hytwms.app.order.ProductCategoryActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.command.httpclient.RequestMethod;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.view.NavBarView;
import com.syrazo.hytwms.view.cart.CartItemBase;
import com.syrazo.hytwms.view.cart.CartPromotion;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;

/**
 * 购物车
 * 
 * 
 */
public class ShoppingCartActivity extends LogisticsActivity implements
		View.OnClickListener, CartItemBase.OnRefreshCartListener
{
	/**
	 * 汇总金额
	 */
	public static final String TotalAmount = "totalAmount";

	/**
	 * Request code that routes the GiftChoiceActivity result to addGiftToShopCart in
	 * onActivityResult.
	 */
	public static final int SELECTE_GIFT = 100;

	private NavBarView navbarView;

	private ListView lstCart;

	private ShoppingCartAdapter cartAdapter;

	private CartPromotion cartPromotion;

	private CheckBox chkAll;
	private TextView txtTotalAmount;
	private Button btnSettlement;

	/**
	 * Last cart handed to onRefreshCart; it is null after a refresh that triggers a reload.
	 */
	CrShoppingCart shoppingCart;
	private Button btnProductAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomRight(R.drawable.nav_del,
				new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						btnDelClick();
					}
				});

		btnProductAdd = (Button) findViewById(R.id.btnProductAdd);
		btnProductAdd.setOnClickListener(this);

		lstCart = (ListView) findViewById(R.id.lstCart);
		lstCart.setAdapter(cartAdapter = new ShoppingCartAdapter(this));

		cartPromotion = (CartPromotion) findViewById(R.id.cartPromotion);
		cartPromotion.setOnRefreshListener(this);

		chkAll = (CheckBox) findViewById(R.id.chkAll);
		chkAll.setOnClickListener(this);

		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);

		btnSettlement = (Button) findViewById(R.id.btnSettlement);
		btnSettlement.setOnClickListener(this);

		loadCart();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Passing null makes onRefreshCart clear the screen and fetch the cart again.
		onRefreshCart(null);
	}

	/**
	 * Fetches the cart and passes it to updateCartProduct, which appends to the adapter, so
	 * callers other than onCreate must clear the adapter first, as onRefreshCart does. For
	 * customer 42 the URL ends in ?customerSysNo=42&isChecked=false.
	 */
	private void loadCart()
	{
		int customerSysNo = ShoppingCart.getCustomerSysNo();
		JsonCommand productCmd = JsonCommand.request(this,
				HytClientUrl.Cart.GetShopCart + "?customerSysNo="
						+ customerSysNo + "&isChecked=" + false);
		productCmd.setType(RequestMethod.GET);
		productCmd.setProgressMessage("正在加载购物车,请稍后...");
		productCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>()
				{
					@Override
					public void onSuccess(HttpClientContext context,
							JsonResult<CrShoppingCart> result)
					{
						if (JsonResult
								.isValid(ShoppingCartActivity.this, result))
						{
							updateCartProduct(result.Data);
						}
					}
				});
	}

	private void updateCartProduct(CrShoppingCart crShoppingCart)
	{
		// With no groups nothing is bound, not even the total, so after onRefreshCart's clear the
		// list stays empty and the previous total remains.
		if (crShoppingCart.ShoppingCartGroups != null)
		{
			cartAdapter.addAll(crShoppingCart.ShoppingCartGroups);
			cartAdapter.notifyDataSetChanged();

			// Group促销
			cartPromotion.setGroupPromotions(crShoppingCart.GroupPromotions);

			// 绑定汇总金额
			txtTotalAmount.setText(NumberUtils.roundString(
					crShoppingCart.SettlementAmount, 2));
		}
	}

	/**
	 * 启动 赠品选择 Activity
	 * 
	 * @param promotion
	 */
	public void startGiftChoiceActivityForResult(
			CrShoppingCartGroupPromotion promotion)
	{
		Intent intent = new Intent(this, GiftChoiceActivity.class);
		intent.putExtra(
				"com.syrazo.hytwms.app.cart.GiftChoiceActivity.CrShoppingCartGroupPromotion",
				promotion);

		startActivityForResult(intent, SELECTE_GIFT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the cart is left unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case SELECTE_GIFT:
				addGiftToShopCart(data);
				break;
			}
		}
	}

	/**
	 * 在购物车中加入赠品
	 * 
	 * @param data
	 */
	protected void addGiftToShopCart(Intent data)
	{
		// Expects the chosen gift under this key; onActivityResult calls this only for RESULT_OK.
		CBSpPromotionGift gift = (CBSpPromotionGift) data
				.getSerializableExtra("com.syrazo.hytwms.app.cart.GiftChoiceActivity.CBSpPromotionGift");

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("productSysNo", gift.ProductSysNo);
		param.put("promotionSysNo", gift.PromotionSysNo);
		param.put("source", CrShoppingCartSource.配送员下单.Value);
		param.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand
				.request(this,
						HytClientUrl.Cart.AddGiftToShopCart);

		checkCmd.setData(param);
		checkCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>()
				{
					@Override
					public void onSuccess(HttpClientContext cctx,
							JsonResult<CrShoppingCart> result)
					{
						if (JsonResult
								.isValid(ShoppingCartActivity.this, result))
						{
							onRefreshCart(result.Data);
						}
					}
				});
	}

	/**
	 * Receives either the cart returned by a change request or null. Both paths clear the adapter
	 * and promotion views first, so no group or promotion is drawn twice.
	 */
	@Override
	public void onRefreshCart(CrShoppingCart crShoppingCart)
	{
		shoppingCart = crShoppingCart;

		cartAdapter.clear();
		cartPromotion.removeAllViews();

		if(crShoppingCart!=null){
			updateCartProduct(crShoppingCart);
		}else{

			loadCart();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btnProductAdd:

			startActivity(new Intent(this, ProductCategoryActivity.class));
			break;

		case R.id.chkAll:
			chkAllClick();
			break;

		case R.id.btnSettlement:
			// Settlement needs at least one checked item, which is what the adapter's isEmpty
			// reports, not whether the list has rows.
			if (!cartAdapter.isEmpty())
				startActivity(new Intent(this, OrderCreateActivity.class));
			else
			{
				MessageBox.showToast(this, "您还没有选择商品，不能进行结算。");
			}
			break;
		default:
			break;
		}
	}

	private void chkAllClick()
	{
		// Captured because the click has already toggled the box. On an invalid result or a
		// network error the box is set back to !isChecked so that it matches the server.
		final boolean isChecked = chkAll.isChecked();

		// A checked box selects every item; an unchecked box clears every item.
		String url = chkAll.isChecked() ? HytClientUrl.Cart.CheckedAll
				: HytClientUrl.Cart.UncheckedAll;

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, url);

		checkCmd.setData(param);
		checkCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>()
				{
					@Override
					public void onSuccess(HttpClientContext cctx,
							JsonResult<CrShoppingCart> result)
					{
						if (JsonResult
								.isValid(ShoppingCartActivity.this, result))
						{
							onRefreshCart(result.Data);
						}
						else
							chkAll.setChecked(!isChecked);
					}

					@Override
					public void onError(HttpClientContext cctx, Throwable e)
					{
						super.onError(cctx, e);

						chkAll.setChecked(!isChecked);
					}
				});
	}

	private void btnDelClick()
	{

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("customerSysNo", ShoppingCart.getCustomerSysNo());
		param.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand
				.request(this 
						,HytClientUrl.Cart.RemoveCheckedItem);

		checkCmd.setData(param);
		checkCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>()
				{
					@Override
					public void onSuccess(HttpClientContext cctx,
							JsonResult<CrShoppingCart> result)
					{
						if (JsonResult
								.isValid(ShoppingCartActivity.this, result))
						{
							// The checked items were just removed, so the select-all box is reset.
							chkAll.setChecked(false);
							onRefreshCart(result.Data);
						}
					}
				});
	}
	/**
	 * Builds an intent with FLAG_ACTIVITY_CLEAR_TOP, which finishes any activities above an
	 * existing instance of this screen in the task.
	 */
	public static Intent getIntent(Context context)
	{
		Intent intent = new Intent(context, ShoppingCartActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
