/*
 * Shows a temporary cart kept on the server under one cacheKey, and sends each edit made in its
 * row views to the server. Each edit comes in through a CacheCartItem.IShoppingCart callback,
 * builds a request from newRequestParams or a request object, and posts it with JsonCommand. On a
 * valid reply it passes the returned cart to refreshCart, which refills the adapter, the promotion
 * view and the total. Gift choice and customer registration run as child activities, and their
 * results come back through onActivityResult.
 */
package com.syrazo.hytwms.app.cart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.CBCrShoppingCartItem;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCart;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroup;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;
import com.syrazo.hytwms.entity.cart.CrShoppingCartSource;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.service.request.cart.cache.AddProductsToShopCartCacheRequest;
import com.syrazo.hytwms.service.request.cart.cache.GetShoppingCartCacheRequest;
import com.syrazo.hytwms.view.cart.cache.CacheCartItem;
import com.syrazo.hytwms.view.cart.cache.CacheCartPromotion;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.ArrayUtils;
import com.alrevia.util.NumberUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.UUID;

/**
 * 临时单
 */
public class ShoppingCartTemporaryActivity extends Activity implements CacheCartItem.IShoppingCart {
	public final static int SELECTE_GIFT = 100;// 选择赠品
	public final static int REQUEST_CUSTOMER_SELECTOR = 101;// 请求选择客户
	public final static int REQUEST_REGISTER_CUSTOMER = 102;// 注册新客户
	/**
	 * Made once when the class loads, so every request in this process addresses the same
	 * server-side cart; a new process makes a new key and so starts a different cart.
	 */
	public final static String CacheKey = UUID.randomUUID().toString();
	private ListView lstCart;
	private ShoppingCartTemporaryAdapter cartAdapter;
	private CacheCartPromotion cartPromotion;
	/**
	 * Null until the first settlement click; kept so onActivityResult can hand a newly registered
	 * customer to the open dialog.
	 */
	private CustomerSelectorDialog customerSelectorDialog;
	private TextView txtTotalAmount;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case SELECTE_GIFT:
				// This extra is filled by GiftChoiceActivity, which
				// startProductPromotionGiftActivity starts; the chosen gift is posted at once.
				CBSpPromotionGift gift = (CBSpPromotionGift) data.getSerializableExtra("com.syrazo.hytwms.app.cart.GiftChoiceActivity.CBSpPromotionGift");
				addGiftToShopCart(gift);
				break;
			case REQUEST_REGISTER_CUSTOMER:
				Customer customer = (Customer) data.getSerializableExtra("@customer");
				// The register activity is started from the dialog, but a screen made anew while it
				// was open (a rotation) has no dialog to show the customer in.
				if (customerSelectorDialog != null)
					customerSelectorDialog.setCustomer(customer);
				break;
			}
		}
	}

	/**
	 * Each call returns a fresh map holding only cacheKey, so callers can add their own fields
	 * without touching other requests.
	 */
	public final static HashMap<String, Object> newRequestParams() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("cacheKey", CacheKey);
		return data;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must exist before the adapter is attached, and the adapter must exist before
		// initNewCart, because its reply ends in refreshCart, which uses both.
		initViews();
		cartAdapter = new ShoppingCartTemporaryAdapter(this);
		lstCart.setAdapter(cartAdapter);
		initNewCart(getIntent());
	}

	private void initViews() {
		setContentView(R.layout.cache_cart);
		lstCart = (ListView) findViewById(R.id.lstCart);
		cartPromotion = (CacheCartPromotion) findViewById(R.id.cartPromotion);
		txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
	}

	/**
	 * 可对外直接跳转到购物车
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An intent delivered to an instance that already exists runs the same load-or-add path
		// and keeps the current views and adapter.
		initNewCart(intent);
	}

	private void initNewCart(Intent intent) {
		// A missing extra reads as 0, so a plain launch only loads the cart; for example,
		// @product_sysno 42 adds product 42 and then shows the cart the server returns.
		int sysNo = intent.getIntExtra("@product_sysno", 0);
		if (sysNo > 0) {
			onAddProductsToShopCartCache(sysNo);
		} else {
			final GetShoppingCartCacheRequest request = new GetShoppingCartCacheRequest();
			request.cacheKey = CacheKey;
			JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.CartCache.GetShoppingCartCache);
			productCmd.setData(request);
			productCmd.setProgressMessage("正在加载购物车,请稍后...");
			productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
				@Override
				public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
					if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
						refreshCart(result.Data);
					}
				}
			});
		}
	}

	@Override
	public void onAddProductsToShopCartCache(int... products) {
		AddProductsToShopCartCacheRequest request = new AddProductsToShopCartCacheRequest();
		request.cacheKey = CacheKey;
		// Boxes the varargs ints into a List<Integer> for the request; the source value is the
		// same one addGiftToShopCart sends.
		request.products = Arrays.asList(ArrayUtils.toObject(products));
		request.shopCartSource = CrShoppingCartSource.配送员下单.Value;
		// isReturn is also set in every map-based request below, and each callback then reads the
		// updated cart from result.Data and redraws from it.
		request.isReturn = true;
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.CartCache.AddProductsToShopCartCache);
		productCmd.setProgressMessage("正在刷新购物车,请稍后...");
		productCmd.setData(request);
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext context, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onRemoveCartItem(CBCrShoppingCartItem cartItem) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		// Every edit here sends customerSysNo 0 and addresses the cart by the cacheKey from
		// newRequestParams; the item number is wrapped in a one-element array.
		data.put("customerSysNo", 0);
		data.put("sysNo", new int[] { cartItem.SysNo });
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.RemoveShopCartItemsCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				// Only a reply that JsonResult.isValid accepts redraws; otherwise the shown cart
				// stays as it was.
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onRemoveShopCartGroup(CrShoppingCartGroup shoppingCartGroup, CrShoppingCartGroupPromotion promotion) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("groupCode", shoppingCartGroup.GroupCode);
		// promotion must be non-null, and its PromotionSysNo is sent as given, without the -1
		// fallback that the group check and group quantity calls use.
		data.put("promotionSysNo", promotion.PromotionSysNo);
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.RemoveShopCartGroupCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onCheckedItem(CBCrShoppingCartItem cartItem, boolean isChecked) {
		// One payload serves both endpoints, and only the URL carries the new checked state.
		String url = isChecked ? HytClientUrl.CartCache.CheckedItemCache : HytClientUrl.CartCache.UncheckedItemCache;
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("itemSysNo", new int[] { cartItem.SysNo });
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, url);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onCheckedGroupItem(CrShoppingCartGroup shoppingCartGroup, boolean isChecked) {
		int promotionsysNo;
		// A locked group sends its first promotion's number, which needs a non-empty
		// GroupPromotions; for example, IsLock with GroupPromotions[0].PromotionSysNo 57 sends 57,
		// while an unlocked group sends -1.
		if (shoppingCartGroup.IsLock) {
			promotionsysNo = shoppingCartGroup.GroupPromotions.get(0).PromotionSysNo;
		} else {
			promotionsysNo = -1;
		}
		String url = isChecked ? HytClientUrl.CartCache.CheckedGroupItemCache : HytClientUrl.CartCache.UncheckedGroupItemCache;
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("groupCode", shoppingCartGroup.GroupCode);
		data.put("promotionSysNo", promotionsysNo);
		data.put("isReturn", true);
		JsonCommand checkCmd = JsonCommand.request(this, url);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onUpdateItemsQuantity(CBCrShoppingCartItem cartItem, int quantity) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("sysNo", new int[] { cartItem.SysNo });
		// The quantity is sent as given, with no range check on this side.
		data.put("quantity", quantity);
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.UpdateItemsQuantityCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onUpdateGroupQuantity(CrShoppingCartGroup shoppingCartGroup, int quantity) {
		// Same rule as onCheckedGroupItem: a locked group sends its first promotion's number, any
		// other group sends -1.
		int promotionSysNo = shoppingCartGroup.IsLock ? shoppingCartGroup.GroupPromotions.get(0).PromotionSysNo : -1;
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("groupCode", shoppingCartGroup.GroupCode);
		data.put("promotionSysNo", promotionSysNo);
		data.put("quantity", quantity);
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.UpdateGroupQuantityCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void startProductPromotionGiftActivity(CrShoppingCartGroupPromotion promotion) {
		Intent intent = new Intent(this, GiftChoiceActivity.class);
		intent.putExtra("com.syrazo.hytwms.app.cart.GiftChoiceActivity.CrShoppingCartGroupPromotion", promotion);
		// The result comes back in onActivityResult under SELECTE_GIFT, which calls
		// addGiftToShopCart.
		startActivityForResult(intent, SELECTE_GIFT);
	}

	@Override
	public void addGiftToShopCart(CBSpPromotionGift gift) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		data.put("productSysNo", gift.ProductSysNo);
		data.put("promotionSysNo", gift.PromotionSysNo);
		// Uses the same source value as onAddProductsToShopCartCache.
		data.put("source", CrShoppingCartSource.配送员下单.Value);
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.AddGiftToShopCartCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onRemoveGift(CBSpPromotionGift gift) {
		HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
		data.put("customerSysNo", 0);
		// The gift is picked out by product and promotion number together, the same pair that
		// addGiftToShopCart sends.
		data.put("productSysNo", gift.ProductSysNo);
		data.put("promotionSysNo", gift.PromotionSysNo);
		data.put("isReturn", true);

		JsonCommand checkCmd = JsonCommand.request(this, HytClientUrl.CartCache.RemoveGiftCache);
		checkCmd.setData(data);
		checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CrShoppingCart>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<CrShoppingCart> result) {
				if (JsonResult.isValid(ShoppingCartTemporaryActivity.this, result)) {
					refreshCart(result.Data);
				}
			}
		});
	}

	@Override
	public void onRefreshCart(CrShoppingCart crShoppingCart) {
		// Lets row views redraw from a cart they already hold, without a new request.
		refreshCart(crShoppingCart);
	}

	private void refreshCart(CrShoppingCart crShoppingCart) {
		// Clears first so old groups never mix with new ones; if ShoppingCartGroups is null, the
		// list ends empty while the promotion view and the total keep their earlier values.
		cartAdapter.clear();
		if (crShoppingCart.ShoppingCartGroups != null) {
			cartAdapter.addAll(crShoppingCart.ShoppingCartGroups);
			cartPromotion.setGroupPromotions(crShoppingCart.GroupPromotions);
			// SettlementAmount is shown rounded to two decimal places by NumberUtils.roundString.
			txtTotalAmount.setText(NumberUtils.roundString(crShoppingCart.SettlementAmount, 2));
		}
	}

	/**
	 * The public (View) signature is the form that android:onClick handlers in layouts take.
	 */
	public void onProductCategoryClick(View v) {
		Intent intent = new Intent(this, CategoryActivity.class);
		startActivity(intent);
	}

	public void onSettlementClick(View v) {
		// The count of groups decides this, so a cart whose items are all unchecked still goes on
		// to customer selection.
		if (cartAdapter.isEmpty()) {
			MessageBox.showToast(this, "您还没有选择商品，不能进行结算。");
		} else {
			// Each click makes a new dialog that replaces any earlier one; its register button
			// starts RegisterCustomerActivity, whose result reaches this dialog through
			// onActivityResult.
			customerSelectorDialog = new CustomerSelectorDialog(this, new CustomerSelectorDialog.OnRegisterClickListener() {

				@Override
				public void onRegisterClick(View v) {
					startActivityForResult(new Intent(ShoppingCartTemporaryActivity.this, RegisterCustomerActivity.class), REQUEST_REGISTER_CUSTOMER);
				}
			});
			customerSelectorDialog.show();
		}
	}

	/**
	 * @param context
	 * @return 返回跳转到购物车的Intent
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ShoppingCartTemporaryActivity.class);
		// CLEAR_TOP removes the activities above an existing cart instance in the task, so that
		// instance comes to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
}
