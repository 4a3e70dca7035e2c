/*
 * Shows one customer's coupons and lets staff bind a new coupon or card or void an existing
 * coupon. The customer comes in through the launching intent, and initCouponListView fetches that
 * customer's coupons into CouponAdapter. Both bind screens are started for a result, and a
 * successful return reloads the list. Voiding goes through a confirmation dialog, then a server
 * call, then the same reload. The list always reflects the last server response and is never
 * edited locally.
 */
package com.syrazo.hytwms.app.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.DateUtils;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

public class BindingVouchersActivity extends LogisticsActivity {
	NavBarView navbarView;
	ListView listCoupon;

	CouponAdapter couponAdapter;
	Customer customer;

	/**
	 * Request codes that tell onActivityResult which bind screen returned; both currently lead to
	 * the same reload.
	 */
	public static final int requestCodeCoupon = 100;
	public static final int requestCodeCard = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_vouchers);

		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);

		listCoupon = (ListView) findViewById(R.id.list_coupon);

		couponAdapter = new CouponAdapter(this);
		listCoupon.setAdapter(couponAdapter);

		listCoupon.setEmptyView(findViewById(R.id.empty));

		// The intent must carry a Customer under "@customer", as CustomerQueryActivity.sendResult
		// puts it. initCouponListView reads its Name and SysNo straight away.
		customer = (Customer) getIntent().getSerializableExtra("@customer");

		initCouponListView();
	}

	/**
	 * Sets the title from the customer's name, then GETs the coupons for customer.SysNo as a query
	 * parameter. The adapter is replaced only when JsonResult.isValid accepts the reply, so a
	 * rejected reply leaves the old rows in place. A valid reply with null Data clears the list
	 * and lets the empty view show.
	 */
	private void initCouponListView() {
		navbarView.setTitle(customer.Name + "的优惠券");
		int customerSysNo = customer.SysNo;

		JsonCommand baseCommand = JsonCommand.request(this, HytClientUrl.GetUserCoupon + "?customerSysNo=" + customerSysNo);
		baseCommand.setType(RequestMethod.GET);
		baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<SpCoupon>>>() {
			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<List<SpCoupon>> result) {
				if (JsonResult.isValid(BindingVouchersActivity.this, result)) {
					// The list is cleared before adding so that a reload replaces the rows rather
					// than appending duplicates.
					couponAdapter.clear();
					List<SpCoupon> coupons = result.Data;
					if (coupons != null)
						couponAdapter.addAll(coupons);
				}
			}
		});
	}

	public void onBindCardClick(View v) {
		Intent intent = BindCardActivity.getIntent(this, customer);
		startActivityForResult(intent, requestCodeCard);
	}

	public void onBindCouponClick(View v) {
		Intent intent = BindCouponActivity.getIntent(this, customer);
		startActivityForResult(intent, requestCodeCoupon);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed bind screen leaves the list untouched; only RESULT_OK triggers a
		// refetch.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case requestCodeCoupon:
			case requestCodeCard:
				initCouponListView();
				break;
			}
		}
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
				convertView = View.inflate(ctx, R.layout.binding_vouchers_item, null);
				holder = new ViewHolder();
				holder.txtCouponMoney = (TextView) convertView.findViewById(R.id.txtCouponMoney);
				holder.txtStatus = (TextView) convertView.findViewById(R.id.txtStatus);
				holder.txtCouponCode = (TextView) convertView.findViewById(R.id.txtCouponCode);
				holder.txtUsedQuantity = (TextView) convertView.findViewById(R.id.txtUsedQuantity);
				holder.txtActualConsumption = (TextView) convertView.findViewById(R.id.txtActualConsumption);
				holder.txtExpiryDate = (TextView) convertView.findViewById(R.id.txtExpiryDate);
				holder.txtDescr = (TextView) convertView.findViewById(R.id.txtDescr);
				holder.btnInvalid = (Button) convertView.findViewById(R.id.btnInvalid);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			bindView(holder, getItem(position));

			return convertView;
		}

		/**
		 * Every field, the button visibility and the click listener are set on every bind. A
		 * recycled row would otherwise keep the previous coupon's values or void the wrong coupon.
		 */
		private void bindView(ViewHolder holder, final SpCoupon coupon) {
			holder.txtCouponMoney.setText("￥" + NumberUtils.roundString(coupon.CouponAmount, 2));
			holder.txtStatus.setText(coupon.getStatusString());
			holder.txtCouponCode.setText(coupon.CouponCode);
			// Shows usage as used over allowed; for example, UsedQuantity 2 and UseQuantity 5
			// display as "2/5".
			holder.txtUsedQuantity.setText(coupon.UsedQuantity + "/" + coupon.UseQuantity);
			holder.txtActualConsumption.setText("￥" + NumberUtils.roundString(coupon.RequirementAmount, 2));
			holder.txtExpiryDate.setText(DateUtils.formatDate(coupon.StartTime) + "至" + DateUtils.formatDate(coupon.EndTime));
			holder.txtDescr.setText(coupon.Description);
			// The void button appears only when the coupon's hasInvalid() is true.
			holder.btnInvalid.setVisibility(coupon.hasInvalid() ? View.VISIBLE : View.GONE);
			holder.btnInvalid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invalidCoupon(coupon);
				}
			});
		}

		private class ViewHolder {
			TextView txtCouponMoney;
			TextView txtStatus;
			TextView txtCouponCode;
			TextView txtUsedQuantity;
			TextView txtActualConsumption;
			TextView txtExpiryDate;
			TextView txtDescr;
			Button btnInvalid;
		}
	}

	/**
	 * Asks for confirmation, then sends the coupon's SysNo as "sysNo" to the audit URL and reloads
	 * the list on a valid reply.
	 */
	private void auditCoupon(final SpCoupon coupon) {
		MessageBox.showConfirmDialog(this, "确定要审核吗?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("sysNo", coupon.SysNo);
				JsonCommand baseCommand = JsonCommand.request(BindingVouchersActivity.this, HytClientUrl.UserCouponAudit);
				baseCommand.setData(params);
				baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {
					@Override
					public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
						if (JsonResult.isValid(BindingVouchersActivity.this, result)) {
							initCouponListView();
						}
					}
				});
			}
		});
	}

	/**
	 * Asks for confirmation first; the request is built only inside the dialog's confirm callback.
	 * It sends the coupon's SysNo as "sysNo" to the cancel URL. On a valid reply the whole list is
	 * refetched, so the coupon's new status comes from the server.
	 */
	private void invalidCoupon(final SpCoupon coupon) {
		MessageBox.showConfirmDialog(this, "确定要作废吗?", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("sysNo", coupon.SysNo);
				JsonCommand baseCommand = JsonCommand.request(BindingVouchersActivity.this, HytClientUrl.UserCouponCancel);
				baseCommand.setData(params);
				baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {
					@Override
					public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
						if (JsonResult.isValid(BindingVouchersActivity.this, result)) {
							initCouponListView();
						}
					}
				});
			}
		});
	}
}
