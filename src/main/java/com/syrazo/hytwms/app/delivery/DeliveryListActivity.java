/*
 * Lists every delivery returned by the server, one row each with its number, status, amount and
 * ship date; the nav bar's right button reloads the list. A row's detail button opens
 * DeliveryItemListActivity for that delivery with request code 1, and any result for that code
 * reloads this list, whatever the result code. When the adapter is empty the ListView shows the
 * tip text instead.
 */
package com.syrazo.hytwms.app.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.delivery.LgDelivery;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.util.DateUtils;
import com.alrevia.util.NumberUtils;

import java.util.List;

public class DeliveryListActivity extends LogisticsActivity {
	private DeliveryListAdapter deliveryListAdapter;
	private NavBarView navbarView;
	private TextView txtEmptyTip;
	private ListView lstDelivery;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.delivery_list);
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		txtEmptyTip = (TextView) findViewById(R.id.txtEmptyTip);
		lstDelivery = (ListView) findViewById(R.id.lstDelivery);
		navbarView.setCustomLeft(R.drawable.nav_back, this.backClick);
		navbarView.setCustomRight(R.drawable.nav_down, downClick);
		deliveryListAdapter = new DeliveryListAdapter(this);
		lstDelivery.setAdapter(deliveryListAdapter);
		lstDelivery.setEmptyView(txtEmptyTip);
		// The listener attached to the empty tip does nothing, so tapping it neither reloads nor
		// navigates.
		txtEmptyTip.setOnClickListener(emptyClick);
		refreshData();
	}

	private View.OnClickListener downClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshData();
		}
	};

	private View.OnClickListener emptyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Fetches all deliveries with no request data. Success and error both make the list visible
	 * again. Only a result accepted by JsonResult.isValid replaces the rows; otherwise the
	 * previous rows stay.
	 */
	public void refreshData() {
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.DeliveryOrder_GetDeliveryListAll);
		productCmd.setProgressMessage("正在获取配送单,请稍后...");
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<LgDelivery>>>() {

			@Override
			public void onSuccess(HttpClientContext context, JsonResult<List<LgDelivery>> result) {
				lstDelivery.setVisibility(View.VISIBLE);
				if (JsonResult.isValid(DeliveryListActivity.this, result)) {
					DeliveryListActivity.this.deliveryListAdapter.clear();
					DeliveryListActivity.this.deliveryListAdapter.addAll((result.Data));
				}
			}

			@Override
			public void onError(HttpClientContext cctx, Throwable e) {
				// Default error handling runs first, then the list is made visible again.
				super.onError(cctx, e);
				lstDelivery.setVisibility(View.VISIBLE);
			}

		});
	}

	/**
	 * Opens this list with FLAG_ACTIVITY_CLEAR_TOP, so activities above an existing list in the
	 * task are closed.
	 */
	public static Intent createIntent(Context context) {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing DeliveryListActivity lower in the task is
		// brought forward and the activities above it are closed.
		Intent intent = new Intent(context, DeliveryListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	public class DeliveryListAdapter extends BaseListAdapter<LgDelivery> {
		private LayoutInflater inflater;

		public DeliveryListAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused rows are fully rebound below, including a new click listener, so no values
			// from an earlier position remain.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.delivery_list_item_v20140102, null);
			}
			TextView textDeliveryId = (TextView) convertView.findViewById(R.id.textDeliveryId);
			TextView textStatus = (TextView) convertView.findViewById(R.id.textStatus);
			TextView textDeliveryMoney = (TextView) convertView.findViewById(R.id.textUnitPrice);
			TextView textDeliveryDate = (TextView) convertView.findViewById(R.id.textDeliveryDate);
			Button btnDetail = (Button) convertView.findViewById(R.id.btnDetail);

			final LgDelivery delivery = this.getItem(position);
			textDeliveryId.setText(String.valueOf(delivery.SysNo));
			textStatus.setText(LgDelivery.StatusEnum.valueOf(delivery.Status).toString());
			// The amount is shown rounded to 2 decimal places, and the ship time is shown as
			// month/day only.
			textDeliveryMoney.setText(NumberUtils.roundString(delivery.ShipAmount, 2));
			textDeliveryDate.setText(DateUtils.format(delivery.ShipTime, "MM/dd"));
			btnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onItemDetailClick(delivery);
				}
			});
			return convertView;
		}
	}

	private void onItemDetailClick(LgDelivery delivery) {
		// 弹出送货单包含的关联订单列表页面
		Intent intent = new Intent(this, DeliveryItemListActivity.class);
		// The whole delivery is passed, plus its SysNo and Status as separate extras;
		// DeliveryItemListActivity itself reads only "@delivery".
		intent.putExtra("@delivery", delivery);
		intent.putExtra("@sysNo", delivery.SysNo);
		intent.putExtra("@status", delivery.Status);
		// Request code 1 is the code onActivityResult checks to reload the list.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for request code 1 whatever resultCode is, so even leaving the item screen with
		// the back button refreshes the list.
		if (requestCode == 1) {
			refreshData();
		}
	}
}
