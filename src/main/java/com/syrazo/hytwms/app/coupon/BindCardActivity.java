/*
 * Looks up one coupon card by the number the user types, shows the card's type, validity range,
 * status and its coupons, and assigns that card to the customer passed in the launching intent. A
 * search stores the found card in couponCard and fills the list. The bind button only sends a
 * request once a search has stored a card. A successful bind ends the screen with RESULT_OK.
 */
package com.syrazo.hytwms.app.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.command.httpclient.RequestMethod;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.coupon.AppCouponCard;
import com.syrazo.hytwms.entity.coupon.AppSpCouponCardType;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.DateUtils;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;

public class BindCardActivity extends LogisticsActivity {
	
	NavBarView navbarView;
	EditText edtKeywork;
	TextView txtTypeName, txtExpiryDate, txtStatus;
	ListView lstCoupon;
	Customer customer;
	
	/**
	 * The card from the last valid search. It is null before any search or after a search that
	 * matched nothing, and the bind action checks for that.
	 */
	AppCouponCard couponCard;
	CouponAdapter couponAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_card);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		edtKeywork = (EditText) findViewById(R.id.edt_keywork);
		txtTypeName = (TextView) findViewById(R.id.txtTypeName);
		txtExpiryDate = (TextView) findViewById(R.id.txtExpiryDate);
		txtStatus = (TextView) findViewById(R.id.txtStatus);
		lstCoupon = (ListView) findViewById(R.id.list_coupon);
		couponAdapter = new CouponAdapter(this);
		lstCoupon.setAdapter(couponAdapter);
		// This is the instance getIntent() inherited from Activity, not the static overload below;
		// the extra key must match the one that overload writes.
		customer = (Customer) getIntent().getSerializableExtra("@customer");
	}
	
	public void onSearchCardClick(View v) {
		String couponCardNo = edtKeywork.getText().toString();
		// An empty box never reaches the server; only a non-empty number starts a lookup.
		if(TextUtils.isEmpty(couponCardNo)) {
			MessageBox.showToast(this, "请输入优惠券卡号.");
		} else {
			initCouponListView(couponCardNo);
		}
	}
	
	public void onBindCouponClick(View v) {
		if(couponCard == null) {
			MessageBox.showMessageDialog(this, "请选择优惠卡.");
		}else {
			MessageBox.showConfirmDialog(this, "确定要绑定到用户吗?", 
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("couponCardNo", couponCard.CouponCardNo);
					params.put("customerSysNo", customer.SysNo);
					
					// The card number comes from the stored search result, not from the text box,
					// so editing the box after a search does not change which card is bound.
					JsonCommand baseCommand = JsonCommand.request(BindCardActivity.this, HytClientUrl.AssignCouponCard);
					baseCommand.setData(params);
					baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

						@Override
						public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
							if(JsonResult.isValid(BindCardActivity.this, result)) {
								// RESULT_OK is set only when the server reports success; otherwise
								// the screen stays open.
								setResult(RESULT_OK);
								finish();
							}
						}
					});
				}
			});
		}
	}
	
	private void initCouponListView(String couponCardNo) {
		
		// Uri.encode keeps spaces or '&' in the typed number from breaking the query string.
		JsonCommand baseCommand = JsonCommand.request(this, HytClientUrl.GetAggregatedCouponCard+"?couponCardNo="+Uri.encode(couponCardNo));
		baseCommand.setType(RequestMethod.GET);
		baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<AppCouponCard>>() {

			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<AppCouponCard> result) {

				// The rows are emptied before the result is checked, so even a failed lookup
				// leaves the list without rows.
				couponAdapter.clear();
				if(JsonResult.isValid(BindCardActivity.this, result)) {
					// Null Data means no card matched. Storing it clears the selection and the shown
					// card, so binding then asks for a card.
					couponCard = result.Data;
					if(couponCard == null) {
						txtTypeName.setText(null);
						txtExpiryDate.setText(null);
						txtStatus.setText(null);
						MessageBox.showMessageDialog(BindCardActivity.this, "未找到相关优惠卡.");
					} else {
						AppSpCouponCardType cardType = couponCard.CouponCardType;
						txtTypeName.setText(cardType.TypeName);
						// The validity text is the formatted start date, the separator, then the
						// formatted end date.
						txtExpiryDate.setText(DateUtils.formatDate(cardType.StartTime) + "至" + DateUtils.formatDate(cardType.EndTime));
						txtStatus.setText(couponCard.getStatusString());
						
						couponAdapter.addAll(couponCard.Coupons);
                    }
				}
			}
		});
    }
	
	private class CouponAdapter extends BaseListAdapter<SpCoupon> {

		private Context ctx;

		public CouponAdapter(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered; the holder stored in
				// the tag saves repeated findViewById calls on reuse.
				convertView = View.inflate(ctx, R.layout.bind_card_item, null);
				holder = new ViewHolder();
				holder.txtCouponAmount = (TextView) convertView.findViewById(R.id.txtCouponAmount);
				holder.txtUsedQuantity = (TextView) convertView.findViewById(R.id.txtUsedQuantity);
				holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			bindView(holder, getItem(position));
			return convertView;
		}

		private class ViewHolder {
			TextView txtCouponAmount;
			TextView txtUsedQuantity;
			TextView txtDescription;
		}

		private void bindView(ViewHolder holder, SpCoupon coupon) {
			// The amount is rounded to two decimals and prefixed with the currency sign.
			holder.txtCouponAmount.setText("￥" + NumberUtils.roundString(coupon.CouponAmount, 2));
			holder.txtUsedQuantity.setText(String.valueOf(coupon.BindNumber));
			holder.txtDescription.setText(coupon.Description);
		}
	}
	
	public static Intent getIntent(Context context, Customer customer) {
		Intent intent = new Intent();
		intent.putExtra("@customer", customer);
		intent.setClass(context, BindCardActivity.class);
		return intent;
	}
}
