/*
 * Shows the items of one delivery, passed in the "@delivery" extra, split into two always-expanded
 * groups: pending sign-off and completed. refreshData fetches the items by the delivery's SysNo,
 * and reloadAdapter sorts them through LgDeliveryItemFilter and rebuilds the adapter, whose
 * notifyDataSetChanged drops empty groups. Long-pressing the photo of a signed item while the
 * delivery is in transit sets imageUri and opens the camera. onActivityResult then shrinks and
 * resaves that file, and the row's upload button posts it to the server. The delivery field must
 * be set in onCreate before any refresh, filtering or row binding, since all of them read its
 * SysNo or Status.
 */
package com.syrazo.hytwms.app.delivery;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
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
import com.syrazo.hytwms.entity.delivery.LgDelivery;
import com.syrazo.hytwms.entity.delivery.LgDeliveryItem;
import com.syrazo.hytwms.entity.post.LgDeliveryItemImagePost;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseExpandableAdapter;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.alrevia.android.util.AndroidUtils;
import com.alrevia.android.util.BitmapUtils;
import com.alrevia.android.util.ImageCacheUtils;
import com.alrevia.android.util.IntentUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.FileSystemUtils;

import java.util.ArrayList;
import java.util.List;

public class DeliveryItemListActivity extends LogisticsActivity {

	/**
	 * Request code given to the camera in startImageCapture and matched in onActivityResult.
	 */
	public static final int RESULT_CAMERA = 100;
	private DeliveryItemListAdapter orderGroupAdapter;
	private NavBarView navbarView;
	private ExpandableListView elstOrder;
	private LgDelivery delivery;

	/**
	 * Path of the photo being captured, set just before the camera starts; onActivityResult reads
	 * and rewrites the file at this path, and it is null until the first capture.
	 */
	private String imageUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_item);
		navbarView = (NavBarView) this.findViewById(R.id.navBarView1);
		elstOrder = (ExpandableListView) this.findViewById(R.id.elstOrder);
		navbarView.setCustomLeft(R.drawable.nav_back, this.backClick);
		navbarView.setCustomRight(R.drawable.nav_map, btnMapClick);
		orderGroupAdapter = new DeliveryItemListAdapter(this);
		this.elstOrder.setAdapter(orderGroupAdapter);
		this.elstOrder.setGroupIndicator(null);
		this.elstOrder.setDivider(null);
		// Consuming every group click (returning true) keeps groups from collapsing, so the
		// expansion done in reloadAdapter stays in place.
		this.elstOrder.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}

		});
		// The caller must supply this extra: the title below and every refresh, filter and row
		// bind dereference delivery.
		this.delivery = (LgDelivery) this.getIntent().getSerializableExtra("@delivery");
		this.navbarView.setTitle(this.getString(R.string.delivery_item_list_title, delivery.SysNo));
		this.refreshData();
	}

	/**
	 * The new intent is not stored, so the delivery shown stays the one from onCreate; only the
	 * item list is reloaded.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		this.refreshData();
	}

	@Override
	protected void onRestart() {
		// Reloads when the activity comes back into view, for example after the camera or the item
		// detail screen closes.
		this.refreshData();
		super.onRestart();
	}

	private void refreshData() {
		JsonCommand productCmd = JsonCommand.request(this, HytClientUrl.DeliveryOrder_GetItemList);
		productCmd.setProgressMessage("正在加载数据，请稍后...");
		productCmd.setData(this.delivery.SysNo);
		productCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<LgDeliveryItem>>>() {
			@Override
			public void onSuccess(HttpClientContext context, JsonResult<List<LgDeliveryItem>> result) {
				// A result rejected by JsonResult.isValid leaves the current list unchanged.
				if (JsonResult.isValid(DeliveryItemListActivity.this, result)) {
					DeliveryItemListActivity.this.reloadAdapter(result.Data);
				}
			}
		});
	}

	/**
	 * Groups are added pending-first, and every index is expanded before notifyDataSetChanged
	 * removes empty groups. Example: if all items are completed, the empty "待签收" group is removed
	 * and "已完成" becomes group 0, which is what the map button then sends as getChild(0).
	 */
	private void reloadAdapter(List<LgDeliveryItem> deliveryItemList) {
		if (deliveryItemList != null) {
			LgDeliveryItemFilter itemFilter = new LgDeliveryItemFilter(deliveryItemList);
			this.orderGroupAdapter.clear();
			this.orderGroupAdapter.addItem("待签收", itemFilter.notReceiveItems);
			this.orderGroupAdapter.addItem("已完成", itemFilter.receivedItems);
			for (int i = 0; i < this.orderGroupAdapter.getGroupCount(); i++) {
				this.elstOrder.expandGroup(i);
			}
			this.orderGroupAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * An item counts as pending only when the delivery is in transit (配送在途) and the item's
	 * AppStatus is 待签收; every other item goes to receivedItems. Example: a delivery not in transit
	 * with three 待签收 items yields 0 pending and 3 completed.
	 */
	public class LgDeliveryItemFilter {
		public List<LgDeliveryItem> notReceiveItems = new ArrayList<LgDeliveryItem>();
		public List<LgDeliveryItem> receivedItems = new ArrayList<LgDeliveryItem>();

		public LgDeliveryItemFilter(List<LgDeliveryItem> itemList) {
			if (itemList != null)
				for (LgDeliveryItem item : itemList) {
					if (delivery.Status == LgDelivery.StatusEnum.配送在途.Val && item.AppStatus == LgDeliveryItem.AppStatusEnum.待签收.Value) {
						notReceiveItems.add(item);
					} else {
						receivedItems.add(item);
					}
				}
		}
	}

	/**
	 * Group titles and child lists are held in the parallel groups and childs lists, so index i of
	 * one belongs to index i of the other.
	 */
	private class DeliveryItemListAdapter extends BaseExpandableAdapter<String, LgDeliveryItem> {

		private LayoutInflater inflater;
		private Context ctx;

		public DeliveryItemListAdapter(Context ctx) {
			this.ctx = ctx;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.delivery_item_group, null);
			}
			String group = this.getGroup(groupPosition);
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			txtTitle.setText(group);
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			final LgDeliveryItem item = this.getChild(groupPosition, childPosition);
			// A new row is inflated on every call and convertView is ignored, so marker visibility
			// and listeners never carry over from another item's row.
			final View view = inflater.inflate(R.layout.delivery_item_list, null);
			final ViewHolder holder = new ViewHolder();
			holder.imgPhoto = (ImageView) view.findViewById(R.id.imgProduct);
			holder.txtNotSign = view.findViewById(R.id.txtNotSign);
			holder.txtLongPressPhoto = view.findViewById(R.id.txtLongPressPhoto);
			holder.imageLoading = view.findViewById(R.id.imageLoading);
			holder.imageUploaded = view.findViewById(R.id.imageUploaded);

			holder.textOrderId = (TextView) view.findViewById(R.id.textOrderId);
			holder.textName = (TextView) view.findViewById(R.id.textName);
			holder.textPhone = (TextView) view.findViewById(R.id.txtProductAdd);
			holder.textAddr = (TextView) view.findViewById(R.id.textAddr);
			holder.textSignStatus = (TextView) view.findViewById(R.id.textSignStatus);
			holder.btnDetail = (Button) view.findViewById(R.id.btnDetail);
			holder.btnUploadImage = (Button) view.findViewById(R.id.btnUploadImage);
			view.setTag(holder);

			// Row colours alternate by position within the group, restarting at each group.
			view.setBackgroundResource(childPosition % 2 == 0 ? R.color.list_row_event : R.color.list_row_old);
			// Every row starts with the "not signed" marker; initChildView replaces it except for
			// an unsigned item of an in-transit delivery.
			switchMarkMessage(holder, R.id.txtNotSign);

			this.initChildView(holder, item);
			return view;
		}

		/**
		 * 初始化子视图
		 * 
		 * @param holder
		 * @param item
		 */
		private void initChildView(final ViewHolder holder, final LgDeliveryItem item) {
			// Hidden by default; only a signed, not-yet-uploaded item of an in-transit delivery
			// shows it.
			holder.btnUploadImage.setVisibility(View.GONE);
			holder.textOrderId.setText(String.valueOf(item.NoteSysNo));
			holder.textName.setText(item.AddrName);
			holder.textAddr.setText(item.StreetAddress);
			holder.textPhone.setText(item.MobilePhoneNumber);
			holder.textSignStatus.setText(Html.fromHtml(item.getAppStatusString(this.ctx)));
			// The previous bitmap is cleared before loadImage is called for this item's path.
			holder.imgPhoto.setImageBitmap(null);
			holder.imgPhoto.setTag(item.getImagePath());
			ImageCacheUtils.loadImage(holder.imgPhoto, item.getImagePath());

			// Marker choice: in transit, signed and uploaded shows the uploaded icon; in transit,
			// signed, not uploaded shows the long-press prompt plus the upload button; in transit
			// and unsigned keeps the "not signed" text; any other delivery status shows the
			// uploaded icon.
			if (delivery.Status == LgDelivery.StatusEnum.配送在途.Val) {
				if (item.hasSign()) {
					if (item.hasUploadImage()) {
						switchMarkMessage(holder, R.id.imageUploaded);
					} else {
						switchMarkMessage(holder, R.id.txtLongPressPhoto);
						holder.btnUploadImage.setVisibility(View.VISIBLE);
					}
				}
			} else {
				switchMarkMessage(holder, R.id.imageUploaded);
			}

			holder.imgPhoto.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// The camera opens only in the same state that shows the long-press prompt; in
					// all other states the long press is consumed with no action.
					if (delivery.Status == LgDelivery.StatusEnum.配送在途.Val) {
						if (item.hasSign() && !item.hasUploadImage()) {
							startImageCapture(item);
						}
					}
					return true;
				}
			});

			holder.btnUploadImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// On a mobile data connection the user must confirm first; the dialog's
					// listener only handles confirmation, so declining uploads nothing.
					if (AndroidUtils.isMobileNetwork(ctx)) {
						MessageBox.showConfirmDialog(ctx, "正在使用数据流量,可能产生流量费用,是否继续上传图片?", "系统提示", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								uploadImageCommit(item, holder);
							}
						});
					} else {
						uploadImageCommit(item, holder);
					}
				}
			});

			holder.textPhone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.startTelCall(ctx, item.MobilePhoneNumber);
				}
			});
			holder.btnDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startOrderDetail(item);
				}
			});
		}

		/**
		 * 切换不同的模式
		 * 
		 * @param holder
		 * @param resId
		 */
		private void switchMarkMessage(final ViewHolder holder, final int resId) {
			// All four markers are hidden first so at most one is visible afterwards; an id
			// matching no case leaves all of them hidden.
			holder.txtNotSign.setVisibility(View.GONE);
			holder.txtLongPressPhoto.setVisibility(View.GONE);
			holder.imageLoading.setVisibility(View.GONE);
			holder.imageUploaded.setVisibility(View.GONE);

			switch (resId) {
			case R.id.txtNotSign:// 未签收
				holder.txtNotSign.setVisibility(View.VISIBLE);
				break;
			case R.id.txtLongPressPhoto:// 长按拍照
				holder.txtLongPressPhoto.setVisibility(View.VISIBLE);
				break;
			case R.id.imageLoading:// 正在上送图片
				holder.imageLoading.setVisibility(View.VISIBLE);
				break;
			case R.id.imageUploaded:// 图片已上送
				holder.imageUploaded.setVisibility(View.VISIBLE);
				break;
			}
		}

		/**
		 * 上传图片
		 */
		private void uploadImageCommit(final LgDeliveryItem item, final ViewHolder holder) {
			// Uploading needs the captured photo on disk at the item's image path; without it the
			// user is told to long-press and take the photo first.
			if (FileSystemUtils.hasExists(item.getImagePath())) {
				try {
					// The loading marker replaces the long-press prompt while the request is
					// running.
					switchMarkMessage(holder, R.id.imageLoading);
					LgDeliveryItemImagePost imagePost = LgDeliveryItemImagePost.create(item);
					JsonCommand cmd = JsonCommand.request(this.ctx, HytClientUrl.DeliveryOrder_ImageSign);
					cmd.setData(imagePost);
					cmd.executeRequestCallback(new JsonCommandCallback<JsonResult<Void>>() {
						@Override
						public void onSuccess(HttpClientContext cctx, JsonResult<Void> result) {
							// When the result is null or its Status is false, the loading marker
							// is hidden, no other marker is shown and the upload button stays
							// visible, so the user can press it again.
							holder.imageLoading.setVisibility(View.GONE);
							if (result != null && result.Status) {
								holder.btnUploadImage.setVisibility(View.GONE);
								switchMarkMessage(holder, R.id.imageUploaded);
							}
						}

						@Override
						public void onError(HttpClientContext cctx, Throwable e) {
							Log.e(TAG, "doInBackground: ", e);
							// A request error puts the row back to the long-press prompt and keeps
							// the upload button, so the upload can be retried.
							switchMarkMessage(holder, R.id.txtLongPressPhoto);
							MessageBox.showToast(DeliveryItemListActivity.this, "上传失败，请重试。");
						}
					});
				} catch (Exception e) {
					// A failure while building the post or starting the request is handled the
					// same way as a request error.
					Log.e(TAG, "doInBackground: ", e);
					switchMarkMessage(holder, R.id.txtLongPressPhoto);
					MessageBox.showToast(DeliveryItemListActivity.this, "上传失败，请重试。");
				}
			} else {
				MessageBox.showToast(DeliveryItemListActivity.this, "请长按图片进行签收拍照后，再上传。");
			}
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			// Empty groups are removed before notifying; i is stepped back after each removal so
			// the group that shifts into index i is still checked. Example: [pending(0 items),
			// completed(2)] removes pending, i goes to -1, then index 0 (completed) is checked and
			// kept.
			for (int i = 0; i < groups.size(); i++) {
				if (childs.get(i).isEmpty()) {
					childs.remove(i);
					groups.remove(i);
					i--;
				}
			}
			super.notifyDataSetChanged();
		}

		class ViewHolder {
			ImageView imgPhoto;
			View imageLoading;
			View imageUploaded;
			TextView textOrderId;
			TextView textName;
			TextView textPhone;
			TextView textAddr;
			TextView textSignStatus;
			Button btnDetail;
			Button btnUploadImage;

			View txtLongPressPhoto;
			View txtNotSign;
		}
	}

	private void startOrderDetail(LgDeliveryItem dItem) {
		DeliveryItemInfoActivity.startActivity(this, delivery, dItem);
	}

	private View.OnClickListener btnMapClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String itemListJson = null;
			if (orderGroupAdapter.getGroupCount() > 0) {
				List<LgDeliveryItem> itemList = orderGroupAdapter.getChild(0);
				itemListJson = JsonUtils.stringify(itemList);
			}
			Intent intent = new Intent(DeliveryItemListActivity.this, DeliveryMapActivity.class);
			intent.putExtra("@delivery", delivery);
			intent.putExtra("@data", itemListJson);
			DeliveryItemListActivity.this.startActivity(intent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled capture leaves the file and the list
		// unchanged. Request code 1 reloads the item list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				this.refreshData();
				break;
			case RESULT_CAMERA:
				if (imageUri != null) {
					// The cached bitmap for this path is dropped first so the new photo is not
					// hidden behind the old cached image.
					ImageCacheUtils.remove(imageUri);
					// The capture is decoded at no more than 900x900 and written back over the
					// same path at quality 75, so the later upload sends the reduced file.
					Bitmap bit = BitmapUtils.decodeBitmap(imageUri, 900, 900, true);
					BitmapUtils.saveFile(bit, imageUri, 75);
					bit.recycle();
					MessageBox.showToast(this, "图片签收成功!");
				}
				// Rebinding every row re-reads the image path and the marker state for each item.
				orderGroupAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	private void startImageCapture(LgDeliveryItem item) {
		// The item's own image path is both the camera's output target and the path the upload
		// later checks.
		imageUri = item.getImagePath();
		IntentUtils.startCamera(this, RESULT_CAMERA, imageUri);
	}
}
