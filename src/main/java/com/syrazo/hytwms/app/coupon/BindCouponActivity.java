/*
 * Lists coupons that can still be assigned, 20 per request, optionally filtered by a description,
 * and binds a chosen coupon to the customer passed in the launching intent. Paging works through
 * shared state. currentPageIndex picks the page to request, pageInfo holds the last non-empty page
 * and tells whether more exist, and a footer view acts as a loading indicator. Scrolling to the
 * bottom raises the page index, and a failed later page lowers it again. After each successful
 * bind the list reloads from page one, and leaving the screen reports RESULT_OK if any bind
 * succeeded.
 */
package com.syrazo.hytwms.app.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.beans.PageInfo;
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
import com.alrevia.util.StringUtils;

import java.util.HashMap;

public class BindCouponActivity extends LogisticsActivity implements AbsListView.OnScrollListener {
	NavBarView navbarView;
	EditText edtKeywork;
	ListView listCoupon;
	Customer customer;

	View loadMoreView;
	/**
	 * The last page that returned rows; loadMoreDate reads its next-page flag to decide whether
	 * another request is allowed.
	 */
	PageInfo<SpCoupon> pageInfo;
	/**
	 * The filter used by every request, including later pages and the reload after a bind; it
	 * changes only when a search is run.
	 */
	String description;
	/**
	 * One-based page number; page 1 means the rows are replaced, higher pages are appended.
	 */
	int currentPageIndex = 1;
	/**
	 * Set once any bind succeeds, and never reset, so both back routes return RESULT_OK.
	 */
	boolean hasBindCoupon = false;

	CouponAdapter couponAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_coupon);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		navbarView.setCustomLeft(R.drawable.nav_back, onBackClick);
		edtKeywork = (EditText) findViewById(R.id.edt_keywork);
		listCoupon = (ListView) findViewById(R.id.list_coupon);
		// 加载更多
		loadMoreView = View.inflate(this, R.layout.product_list_load_more, null);
		loadMoreView.setVisibility(View.GONE);

		couponAdapter = new CouponAdapter(this);
		// The footer is added before setAdapter; ListView wraps its adapter for header and footer
		// views, and older platform versions required footers to be added first.
		listCoupon.addFooterView(loadMoreView);
		listCoupon.setAdapter(couponAdapter);
		listCoupon.setEmptyView(findViewById(R.id.empty));
		listCoupon.setOnScrollListener(this);
		customer = (Customer) getIntent().getSerializableExtra("@customer");

		initCouponListView();
	}

	protected View.OnClickListener onBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The nav-bar back button and the system back key both set the result, so either exit
			// reports whether a bind happened.
			setResult(hasBindCoupon ? RESULT_OK : RESULT_CANCELED);
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		setResult(hasBindCoupon ? RESULT_OK : RESULT_CANCELED);
		super.onBackPressed();
	}

	public void onSearchCouponClick(View v) {
		// An empty box clears the filter, because initCouponListView only appends the description
		// when it is non-empty.
		description = edtKeywork.getText().toString();
		currentPageIndex = 1;
		initCouponListView();
	}

	private void initCouponListView() {
		// For example, page 3 with description "a b" requests
		// "...?pageSize=20&currentPageIndex=3&description=a%20b".
		String uriRequest = HytClientUrl.GetCouponsToBeAssigned + "?pageSize=20&currentPageIndex=" + currentPageIndex;
		// Both flags are captured when the request is made, so the callback acts on the request's
		// own page and filter even if the fields change meanwhile.
		final boolean hasQueryCondition = StringUtils.isNotEmpty(description);
		final boolean firstPage = currentPageIndex == 1;
		if (hasQueryCondition) {
			uriRequest += "&description=" + Uri.encode(description);
		}

		JsonCommand baseCommand = JsonCommand.request(this, uriRequest);
		baseCommand.setType(RequestMethod.GET);
		baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<PageInfo<SpCoupon>>>() {

			@Override
			public void onSuccess(HttpClientContext cctx, JsonResult<PageInfo<SpCoupon>> result) {
				loadMoreView.setVisibility(View.GONE);
				if (JsonResult.isValid(BindCouponActivity.this, result)) {
					// The first page (a search or a reload) replaces the rows; later pages are
					// appended to them.
					if (firstPage) {
						couponAdapter.clear();
					}
					PageInfo<SpCoupon> pageCoupon = result.Data;
					if (pageCoupon == null || pageCoupon.Rows == null || pageCoupon.Rows.isEmpty()) {
						// An empty first page without a filter shows the list's empty view instead
						// of a dialog; pageInfo keeps its earlier value in this case.
						if (hasQueryCondition) {
							MessageBox.showMessageDialog(BindCouponActivity.this, "未找到相关优惠券.");
						}
					} else {
						pageInfo = pageCoupon;
						couponAdapter.addAll(pageInfo.Rows);
						if(!pageInfo.isNextPage()) {
							// The footer is dropped once the server reports no further page, and
							// added back when a new search has more.
							listCoupon.removeFooterView(loadMoreView);
						} else if (listCoupon.getFooterViewsCount() == 0) {
							listCoupon.addFooterView(loadMoreView);
						}
					}
				} else if (!firstPage) {
					// A later page that failed is asked for again on the next scroll.
					currentPageIndex--;
				}
			}
			
			@Override
			public void onError(HttpClientContext cctx, Throwable e) {
				super.onError(cctx, e);
				// The page rollback on error matches the one for an invalid result, so the same
				// page is tried again on the next scroll.
				loadMoreView.setVisibility(View.GONE);
				if (!firstPage) {
					currentPageIndex--;
				}
			}
		});
	}

	private void loadMoreDate() {
		if (pageInfo != null && pageInfo.isNextPage()) {
			loadMoreView.setVisibility(View.VISIBLE);
			// The index is raised before the request; the callbacks lower it again if this page
			// fails.
			currentPageIndex++;
			initCouponListView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows and the footer attached, getCount is 21 and the last position is 20, so
		// loading starts only when the footer itself is visible. After the footer is removed,
		// reaching the last coupon still calls loadMoreDate, which stops because no next page
		// exists.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& (listCoupon.getLastVisiblePosition() == (listCoupon.getCount() - 1))) {
			loadMoreDate();
		}
	}

	/**
	 * Required by the scroll listener interface; paging is driven only by the idle state above.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
				convertView = View.inflate(ctx, R.layout.bind_coupon_item, null);
				holder = new ViewHolder();
				holder.txtCouponMoney = (TextView) convertView.findViewById(R.id.txtCouponMoney);
				holder.txtCouponCode = (TextView) convertView.findViewById(R.id.txtCouponCode);
				holder.txtUsedQuantity = (TextView) convertView.findViewById(R.id.txtUsedQuantity);
				holder.txtActualConsumption = (TextView) convertView.findViewById(R.id.txtActualConsumption);
				holder.txtExpiryDate = (TextView) convertView.findViewById(R.id.txtExpiryDate);
				holder.txtDescr = (TextView) convertView.findViewById(R.id.txtDescr);
				holder.btnSelected = (Button) convertView.findViewById(R.id.btnSelected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			bindView(holder, getItem(position));
			return convertView;
		}

		private class ViewHolder {
			TextView txtCouponMoney;
			TextView txtCouponCode;
			TextView txtUsedQuantity;
			TextView txtActualConsumption;
			TextView txtExpiryDate;
			TextView txtDescr;
			Button btnSelected;
		}

		private void bindView(ViewHolder holder, final SpCoupon coupon) {
			holder.txtCouponMoney.setText("￥" + NumberUtils.roundString(coupon.CouponAmount, 2));
			holder.txtCouponCode.setText(coupon.CouponCode);
			// Shows the used count over the allowed count, e.g. 3 and 10 give "3/10".
			holder.txtUsedQuantity.setText(coupon.UsedQuantity + "/" + coupon.UseQuantity);
			holder.txtActualConsumption.setText("￥" + NumberUtils.roundString(coupon.RequirementAmount, 2));
			holder.txtExpiryDate.setText(DateUtils.formatDate(coupon.StartTime) + "至" + DateUtils.formatDate(coupon.EndTime));
			holder.txtDescr.setText(coupon.Description);
			// A new listener is set on every bind, so a recycled row's button always acts on the
			// coupon currently shown in it.
			holder.btnSelected.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedCoupon(coupon);
				}
			});
		}
	}

	private void selectedCoupon(final SpCoupon coupon) {
		// Nothing is sent until the user confirms the dialog.
		MessageBox.showConfirmDialog(this, "确定要绑定到用户吗?", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				HashMap<String, Object> params = new HashMap<String, Object>();
				// The coupon is identified by its system number, not its displayed code.
				params.put("sysNo", coupon.SysNo);
				params.put("customerSysNo", customer.SysNo);

				JsonCommand baseCommand = JsonCommand.request(BindCouponActivity.this, HytClientUrl.AssignUserCoupon);
				baseCommand.setData(params);
				baseCommand.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

					@Override
					public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
						if (JsonResult.isValid(BindCouponActivity.this, result)) {
							hasBindCoupon = true;
							// After a bind, the list is fetched again from the first page with the
							// same filter.
							currentPageIndex = 1;
							initCouponListView();
							MessageBox.showToast(BindCouponActivity.this, "绑定成功!");
						}
					}
				});

			}
		});
	}

	public static Intent getIntent(Context context, Customer customer) {
		Intent intent = new Intent();
		intent.putExtra("@customer", customer);
		intent.setClass(context, BindCouponActivity.class);
		return intent;
	}
}
