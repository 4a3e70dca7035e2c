package com.syrazo.hytwms.app.delivery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.map.DeliveryMapActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.delivery.AppBsCode;
import com.syrazo.hytwms.entity.delivery.CBWCFParamGetAmountOrderAmount;
import com.syrazo.hytwms.entity.delivery.LgDelivery;
import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.syrazo.hytwms.entity.delivery.LgDeliveryItemNoteType;
import com.syrazo.hytwms.entity.delivery.LgItem;
import com.syrazo.hytwms.entity.delivery.LgPaymentType;
import com.syrazo.hytwms.entity.post.CBWCFStatusUpdate;
import com.syrazo.hytwms.invalid.ConfirmAcceptDialog;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.alrevia.android.util.BitmapUtils;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.android.util.IntentUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Shows one delivery item. Sign, refuse and undelivered each post a status update and, on success,
 * open the camera for the proof photo.
 */
public class DeliveryItemInfoActivity extends LogisticsActivity {
	static final String TAG = DeliveryItemInfoActivity.class.getSimpleName();

	public static final String INTENT_DELIVERY = "@delivery";
	public static final String INTENT_DELIVERY_ITEM = "@deliveryItem";

	private NavBarView navbarView;

	private TextView textSysNo;
	private TextView textStatus;
	private TextView textName;
	private TextView textAddr;
	private TextView textPhone;
	private TextView textPaymentType;
	private TextView textPayAmount;

	private DeliveryItemCartItem cartItems;
	private ImageView imgPhoto;

	private TextView txtTotalAmount;
	private TextView txtPriceList;

	private View toolbar;

	private LgDelivery delivery;
	private LgDeliveryItem deliveryItem;
	CBWCFStatusUpdate statusUpdate;

	private View.OnClickListener phoneClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			IntentUtils.startTelCall(DeliveryItemInfoActivity.this,
					deliveryItem.MobilePhoneNumber);
		}
	};

	private View.OnLongClickListener imageLongClick = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// 配送在途
			if (delivery.Status == LgDelivery.StatusEnum.配送在途.Val) {
				// 第一次拍照还未签收
				if (TextUtils.isEmpty(deliveryItem.UrlSignImage)) {
					startImageCapture();
				}
			}
			// Returning true consumes the long press, so no click follows it.
			return true;
		}
	};

	private DeliveryItemCartItem.OnItemSelectedListener itemSelected = new DeliveryItemCartItem.OnItemSelectedListener() {

		@Override
		public void onItemSelected(CBWCFParamGetAmountOrderAmount data) {
			// The amount due is PaymentAmount minus the returned amount. For example, 100.00 -
			// 30.00 shows 70.00, rounded to 2 places.
			BigDecimal payAmount = deliveryItem.PaymentAmount
					.subtract(data.ReturnAmount);
			textPayAmount.setText(NumberUtils.roundString(payAmount, 2));
			txtPriceList.setText(getString(R.string.repl_price_list, NumberUtils.round(data.ReturnAmount, 2)));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before the listeners are attached, because the view fields are null
		// until then.
		super.onCreate(savedInstanceState);
		initViews();

		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		navbarView.setCustomRight(R.drawable.nav_map, mapClick);

		textPhone.setOnClickListener(phoneClick);
		imgPhoto.setOnLongClickListener(imageLongClick);

		cartItems.setOnItemSelectedListener(itemSelected);

		Intent intent = getIntent();
		initViewData(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reloads everything, including a fresh statusUpdate.
		super.onNewIntent(intent);
		initViewData(intent);
	}

	private void initViews() {
		setContentView(R.layout.delivery_item_info);
		this.navbarView = (NavBarView) findViewById(R.id.navBarView1);

		this.textSysNo = (TextView) findViewById(R.id.textSysNo);
		this.textStatus = (TextView) findViewById(R.id.textStatus);
		this.textName = (TextView) findViewById(R.id.textName);
		this.textAddr = (TextView) findViewById(R.id.textAddr);
		this.textPhone = (TextView) findViewById(R.id.textPhone);
		this.textPaymentType = (TextView) findViewById(R.id.textPaymentType);
		this.textPayAmount = (TextView) findViewById(R.id.textPayAmount);

		this.cartItems = (DeliveryItemCartItem) findViewById(R.id.linProduct);
		this.txtTotalAmount = (TextView) findViewById(R.id.txtTotalAmount);
		this.txtPriceList = (TextView) findViewById(R.id.txtPriceList);
		this.imgPhoto = (ImageView) findViewById(R.id.imgProduct);
		this.toolbar = findViewById(R.id.toolbar);
	}

	/**
	 * At least one checked item must have a SignQuantity above 0 before the confirm dialog opens.
	 */
	public void onSignClick(View v) {
		if (!hasAcceptProduct()) {
			MessageBox.showMessageDialog(this, "签收数量不能为0,请选择商品.");
			return;
		}

		ConfirmAcceptDialog confirmDlg = new ConfirmAcceptDialog(this);

		// The dialog shows the amount text as last updated, after any return deduction.
		confirmDlg.showConfirmm(textPayAmount.getText(),
				new ConfirmAcceptDialog.ConfirmAcceptListener() {

					@Override
					public void onConfirmAccept() {
						// Full sign only when every item is checked with SignQuantity equal to
						// Quantity. Signing 2 of 2 and 1 of 3 gives 部分签收. An unchecked item counts
						// as 0 signed.
						statusUpdate.Status = LgDeliveryItem.AppStatusEnum.已签收_已取件.Value;
						for (LgItem item : deliveryItem.Items) {
							int signQuantity = item.signFlag ? item.SignQuantity
									: 0;
							if (item.Quantity != signQuantity) {
								statusUpdate.Status = LgDeliveryItem.AppStatusEnum.部分签收.Value;
								break;
							}
						}
						commitService();
					}
				});
	}

	public void onRefuseClick(View v) {
		ShipmentCommentDialog dialog = new ShipmentCommentDialog(this);
		dialog.showComment(AppBsCode.CodeType.物流App配送拒收,
				new ShipmentCommentDialog.OnCommentCallback() {

					@Override
					public void onComment(String remark) {
						statusUpdate.Status = LgDeliveryItem.AppStatusEnum.拒收.Value;
						statusUpdate.Remarks = remark;
						commitService();
					}
				});

	}

	public void onUndeliveredClick(View v) {
		ShipmentCommentDialog dialog = new ShipmentCommentDialog(this);
		dialog.showComment(AppBsCode.CodeType.物流App配送未送达,
				new ShipmentCommentDialog.OnCommentCallback() {

					@Override
					public void onComment(String remark) {
						statusUpdate.Status = LgDeliveryItem.AppStatusEnum.未送达_未取件.Value;
						statusUpdate.Remarks = remark;
						commitService();
					}
				});

	}

	private boolean hasAcceptProduct() {
		boolean hasAccept = false;
		for (LgItem item : deliveryItem.Items) {
			int signQuantity = item.signFlag ? item.SignQuantity : 0;
			if (signQuantity > 0) {
				hasAccept = true;
				break;
			}
		}
		return hasAccept;
	}

	/**
	 * statusUpdate is recreated per intent so no Status or Remarks carry over from an earlier
	 * item.
	 */
	private void initViewData(Intent intent) {
		delivery = (LgDelivery) intent.getSerializableExtra(INTENT_DELIVERY);
		deliveryItem = (LgDeliveryItem) intent
				.getSerializableExtra(INTENT_DELIVERY_ITEM);
		statusUpdate = new CBWCFStatusUpdate();

		textSysNo.setText(String.format("%s: %d", LgDeliveryItemNoteType.valueOf(deliveryItem.NoteType).toString(),
				deliveryItem.NoteSysNo));
		textStatus.setText(Html.fromHtml(deliveryItem.getAppStatusString(this)));
		textName.setText(deliveryItem.AddrName);
		textAddr.setText(deliveryItem.StreetAddress);
		textPhone.setText(deliveryItem.MobilePhoneNumber);
		textPaymentType.setText(LgPaymentType.valueOf(deliveryItem.PaymentType)
				.toString());
		textPayAmount.setText(NumberUtils
				.roundString(deliveryItem.PaymentAmount, 2));
		txtTotalAmount.setText(NumberUtils
				.roundString(deliveryItem.TotalAmount, 2));

		// Order matters: setPartSignEnabled and setEnabled act on the rows notifyObservers
		// creates. setEnabled(false) after them disables the rows even when partial signing is
		// allowed.
		cartItems.setDeliveryItem(deliveryItem);
		cartItems.notifyObservers();
		cartItems.setPartSignEnabled(deliveryItem.IsPartialSignAllowed);

		// Outside 待签收 the item is read-only. The actions are hidden and the stored photo is shown.
		if (deliveryItem.AppStatus != LgDeliveryItem.AppStatusEnum.待签收.Value) {
			cartItems.setEnabled(false);
			toolbar.setVisibility(View.GONE);
			ImageCacheUtils.loadImage(imgPhoto, deliveryItem.getImagePath());
		}
	}

	private void commitService() {
		statusUpdate.setLgDeliveryItem(delivery.SysNo, deliveryItem);
		JsonCommand lgDeliveryItemPostCmd = JsonCommand.request(this,
				HytClientUrl.DeliveryOrder_Sign);
		// The service takes a list, so the single update is wrapped.
		lgDeliveryItemPostCmd.setData(Arrays.asList(statusUpdate));
		lgDeliveryItemPostCmd
				.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<Void>>() {

					@Override
					public void onSuccess(HttpClientContext cctx,
							JsonResult<Void> result) {
						if (JsonResult.isValid(DeliveryItemInfoActivity.this, result)) {
							startImageCapture();
						}
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the camera started by startImageCapture. The cache entry is removed
		// before the file is rewritten so the old image is not served. The photo is then scaled to
		// fit 900x900 and saved at quality 75 over the same path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				String imageUri = deliveryItem.getImagePath();

				ImageCacheUtils.remove(imageUri);
				Bitmap bitmap = BitmapUtils.decodeBitmap(imageUri, 900, 900,
						true);
				BitmapUtils.saveFile(bitmap, imageUri, 75);
				// The bitmap is recycled only after it has been saved.
				bitmap.recycle();
				break;
			}
		}

		// 向上一个回传
		this.setResult(RESULT_FIRST_USER);
		this.finish();
	}

	private void startImageCapture() {

		String imageUri = deliveryItem.getImagePath();
		// Request code 1 must match the case in onActivityResult.
		IntentUtils.startCamera(this, 1, imageUri);
	}

	public static void startActivity(Context context, LgDelivery delivery,
			LgDeliveryItem deliveryItem) {
		Intent intent = new Intent(context, DeliveryItemInfoActivity.class);
		intent.putExtra(INTENT_DELIVERY, delivery);
		intent.putExtra(INTENT_DELIVERY_ITEM, deliveryItem);
		context.startActivity(intent);
	}

	private View.OnClickListener mapClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The map screen takes a JSON list, so the single item is wrapped.
			String jsonItem = JsonUtils.stringify(Arrays.asList(deliveryItem));
			Intent intent = new Intent(DeliveryItemInfoActivity.this,
					DeliveryMapActivity.class);
			// CLEAR_TOP reuses a map screen already in the task and closes the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(INTENT_DELIVERY, delivery);
			intent.putExtra("@data", jsonItem);
			startActivity(intent);
		}
	};

}
