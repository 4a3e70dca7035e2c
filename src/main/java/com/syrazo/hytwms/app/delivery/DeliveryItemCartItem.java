package com.syrazo.hytwms.app.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.delivery.CBRMAOrderInfo;
import com.syrazo.hytwms.entity.delivery.CBRMAOrderItemInfo;
import com.syrazo.hytwms.entity.delivery.CBWCFParamGetAmountOrderAmount;
import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.syrazo.hytwms.entity.delivery.LgItem;
import com.syrazo.hytwms.view.CartNumberPicker;
import com.syrazo.hytwms.view.NumberPicker;
import com.alrevia.util.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical list with one inflated row per LgItem in products. The list is the source of truth: add
 * and remove change only the list, and rows follow only after notifyObservers.
 */
public class DeliveryItemCartItem extends LinearLayout {

	Context context;

	private List<LgItem> products;
	LgDeliveryItem deliveryItem;

	private OnItemSelectedListener onItemSelectedListener;

	public DeliveryItemCartItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		products = new ArrayList<LgItem>();
	}

	public void setOnItemSelectedListener(OnItemSelectedListener l) {
		this.onItemSelectedListener = l;
	}

	/**
	 * Returns a new list on each call, holding the products whose signFlag is set, in list order.
	 */
	public List<LgItem> getSelectedProducts() {
		List<LgItem> results = new ArrayList<LgItem>();
		for (LgItem item : products) {
			if (item.signFlag)
				results.add(item);
		}
		return results;
	}

	/**
	 * Replaces the products held with this item's. An item the list already contains, by equals,
	 * is not added twice.
	 */
	public void setDeliveryItem(LgDeliveryItem deliveryItem) {
		this.deliveryItem = deliveryItem;
		products.clear();
		addItem(deliveryItem.Items);
	}

	private void addItem(LgItem product) {
		if (!products.contains(product))
			products.add(product);
	}

	private void addItem(List<LgItem> productList) {
		for (LgItem product : productList) {
			addItem(product);
		}
	}

	public void removeItem(LgItem product) {
		products.remove(product);
	}

	/**
	 * Removes every product with a matching OrderItemSysNo, not just the first. The iterator
	 * allows removal while looping.
	 */
	public void removeItem(int sysNo) {
		Iterator<LgItem> iterator = products.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().OrderItemSysNo == sysNo)
				iterator.remove();
		}
	}

	/**
	 * Drops all rows and inflates a fresh one per product. It runs no request, so amounts shown by
	 * the listener are not recomputed.
	 */
	public void notifyObservers() {
		this.removeAllViews();
		for (final LgItem product : products) {
			View view = View.inflate(context, R.layout.delivery_item_product,
					null);
			this.addView(view);
			bindView(product, view);
		}
	}

	private void bindView(final LgItem product, View view) {
		final ViewGroup productPanel = (ViewGroup) view
				.findViewById(R.id.productPanel);
		final TextView textName = (TextView) view.findViewById(R.id.textName);
		final CheckBox chkSign = (CheckBox) view.findViewById(R.id.chkSign);
		final LinearLayout productDetail = (LinearLayout) view
				.findViewById(R.id.productDetail);
		final TextView textUnitPrice = (TextView) view
				.findViewById(R.id.textUnitPrice);
		final TextView textQuantity = (TextView) view
				.findViewById(R.id.textQuantity);
		final CartNumberPicker numberPickerQty = (CartNumberPicker) view
				.findViewById(R.id.numberPickerQty);

		// While the item is 待签收, a zero SignQuantity defaults to the full Quantity. For example,
		// Quantity 3 starts the picker at 3. In any other status a zero leaves the row unchecked.
		if (deliveryItem.AppStatus == LgDeliveryItem.AppStatusEnum.待签收.Value) {
			if (product.SignQuantity == 0)
				product.SignQuantity = product.Quantity;
		} else {
			if (product.SignQuantity == 0) {
				product.signFlag = false;
				chkSign.setChecked(false);
			}
		}

		textName.setText(product.ProductName);
		textUnitPrice.setText(NumberUtils.roundString(product.OriginalPrice, 2));

		textQuantity.setText(String.valueOf(product.Quantity));
		// The sign quantity can range from 0 up to the ordered quantity.
		numberPickerQty.setRange(0, product.Quantity);
		numberPickerQty.setCurrent(product.SignQuantity);

		productDetail.setVisibility(View.GONE);

		productPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int visible = productDetail.getVisibility();
				productDetail.setVisibility(visible == View.GONE ? View.VISIBLE
						: View.GONE);
			}
		});

		// signFlag is set before the request so getCBRMAOrderInfoParam already reflects the new
		// check state. On an invalid result or an error, signFlag and the checkbox are put back.
		chkSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final boolean isChecked = chkSign.isChecked();
				product.signFlag = isChecked;

				final CBRMAOrderInfo orderInfo = getCBRMAOrderInfoParam();
				final Context context = getContext();
				JsonCommand checkCmd = JsonCommand.request(context,
						HytClientUrl.DeliveryOrder_GetAmount);
				checkCmd.setData(orderInfo);
				checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CBWCFParamGetAmountOrderAmount>>() {

					@Override
					public void onSuccess(HttpClientContext cctx,
							JsonResult<CBWCFParamGetAmountOrderAmount> result) {
						if (JsonResult.isValid(context, result)) {
							product.signFlag = isChecked;
							numberPickerQty.setEnabled(isChecked);
							setItemSelected(result.Data);
						} else {
							product.signFlag = !isChecked;
							chkSign.setChecked(!isChecked);
						}

					}

					@Override
					public void onError(HttpClientContext cctx, Throwable e) {
						super.onError(cctx, e);
						product.signFlag = !isChecked;
						chkSign.setChecked(!isChecked);
					}
				});

			}
		});

		numberPickerQty
				.setOnChangeListener(new NumberPicker.OnChangedListener() {

					@Override
					public void onChanged(NumberPicker picker, final int oldVal,
							int newVal) {
						// SignQuantity is written before the request so the sent quantities
						// include the new value. On an invalid result or an error, both the
						// field and the picker return to oldVal.
						product.SignQuantity = newVal;
						final CBRMAOrderInfo orderInfo = getCBRMAOrderInfoParam();
						final Context context = getContext();
						JsonCommand checkCmd = JsonCommand.request(context,
								HytClientUrl.DeliveryOrder_GetAmount);
						checkCmd.setData(orderInfo);
						checkCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<CBWCFParamGetAmountOrderAmount>>() {

							@Override
							public void onSuccess(
									HttpClientContext cctx,
									JsonResult<CBWCFParamGetAmountOrderAmount> result) {
								if (JsonResult.isValid(context, result)) {
									setItemSelected(result.Data);
								} else {
									product.SignQuantity = oldVal;
									numberPickerQty.setCurrent(oldVal);
								}
							}

							@Override
							public void onError(HttpClientContext cctx,
									Throwable e) {
								super.onError(cctx, e);
								product.SignQuantity = oldVal;
								numberPickerQty.setCurrent(oldVal);
							}
						});

					}
				});
	}

	/**
	 * Every product is sent, checked or not. A checked item sends its unsigned remainder and an
	 * unchecked one its full quantity. For example, Quantity 5 with SignQuantity 3 sends 2 when
	 * checked and 5 when not.
	 */
	private CBRMAOrderInfo getCBRMAOrderInfoParam() {
		CBRMAOrderInfo orderInfo = new CBRMAOrderInfo();
		orderInfo.OrderSysNo = deliveryItem.OrderSysNo;
		orderInfo.lstRMAOrderItemInfo = new ArrayList<CBRMAOrderItemInfo>();
		for (LgItem item : products) {
			int quantity = item.signFlag ? (item.Quantity - item.SignQuantity)
					: item.Quantity;
			CBRMAOrderItemInfo orderItem = new CBRMAOrderItemInfo(
					item.OrderItemSysNo, quantity);
			orderInfo.lstRMAOrderItemInfo.add(orderItem);
		}
		return orderInfo;
	}

	/**
	 * Acts only on rows that exist now, so it must follow notifyObservers. When disabled, the
	 * checkbox is also hidden.
	 */
	public void setPartSignEnabled(boolean enabled) {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.findViewById(R.id.chkSign).setEnabled(enabled);
			view.findViewById(R.id.numberPickerQty).setEnabled(enabled);
			view.findViewById(R.id.chkSign).setVisibility(
					enabled ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Like setPartSignEnabled, this only reaches rows already inflated.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = getChildAt(i);
			view.findViewById(R.id.chkSign).setEnabled(enabled);
			view.findViewById(R.id.numberPickerQty).setEnabled(enabled);
		}
	}

	/**
	 * The listener is optional, so results are dropped when none is set.
	 */
	private void setItemSelected(CBWCFParamGetAmountOrderAmount data) {
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(data);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(CBWCFParamGetAmountOrderAmount data);
	}

}
