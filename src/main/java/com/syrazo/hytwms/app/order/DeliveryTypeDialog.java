/*
 * Shows a dialog listing delivery methods that the server returns for an area number and address,
 * and lets the user pick one of them with radio buttons. showDialog sends the request and shows
 * the dialog straight away, and the callback fills the adapter later. The adapter keeps the picked
 * row position in selectedItemPost. The row checked listener writes that position, and the
 * positive button reads it back through getSelectedItem to pass the chosen entry to the registered
 * listener. Rows flagged OptGroup work as headers and have no radio button.
 */
package com.syrazo.hytwms.app.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.order.LgDeliveryType;
import com.alrevia.android.adapter.BaseListAdapter;

import java.util.HashMap;
import java.util.List;

public class DeliveryTypeDialog extends AlertDialog {

	private Context context;
	private ListView listView1;
	private DeliveryTypeAdapter deliveryTypeAdapter;
	private OnItemCheckedClickListener itemCheckedClickListener;
    
	/**
	 * Gets this dialog and the entry picked when the user confirms.
	 */
	public interface OnItemCheckedClickListener {
		void onItemClick(Dialog dialog, LgDeliveryType deliveryType);
	}
	
	
	public DeliveryTypeDialog(Context context) {
		super(context);
		initViews(context);
	}

	public DeliveryTypeDialog(Context context, int theme) {
		super(context, theme);
		initViews(context);
	}

	private void initViews(Context context) {
		this.context = context;
		setTitle("请选择配送方式");
		// positiveClick is a field initializer, so it is already set when a constructor reaches
		// initViews.
		setButton(BUTTON_POSITIVE, "确定", positiveClick);
		// A null listener still lets the button close the dialog, and nothing is reported.
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
		
		View view = View.inflate(context, R.layout.dlg_deliver_type, null);
		listView1 = (ListView) view.findViewById(R.id.listView1);
		
		setView(view);

		deliveryTypeAdapter = new DeliveryTypeAdapter(context);
		listView1.setAdapter(deliveryTypeAdapter);
	}

	/**
	 * The request runs asynchronously, so the list keeps its old or empty content until the
	 * response arrives.
	 */
	private void init(int areaNo, String address) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("areaNo", areaNo);
		data.put("address", address);
		JsonCommand jsonCmd = JsonCommand.request(context, HytClientUrl.Order_GetDeliveryTypeList);
		jsonCmd.setData(data);
		jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<LgDeliveryType>>>() {
			@Override
			public void onSuccess(HttpClientContext httpContext, JsonResult<List<LgDeliveryType>> result) {
				// An invalid result leaves the current list unchanged. A new list drops the earlier
				// selection, whose position belonged to the old list.
				if (JsonResult.isValid(DeliveryTypeDialog.this.context, result)) {
					deliveryTypeAdapter.selectedItemPost = -1;
					deliveryTypeAdapter.clear();
					deliveryTypeAdapter.addAll(result.Data);
				}
			}
		});
	}

	public void setOnItemCheckedClickListener(OnItemCheckedClickListener itemCheckedClickListener){
		this.itemCheckedClickListener = itemCheckedClickListener;
	}
	
	/**
	 * Register a listener before confirming, or the pick is dropped.
	 */
	public void showDialog(int areaNo, String address){
		init(areaNo, address);
		super.show();
	}
	
	public void showDialog(int areaNo, String address, OnItemCheckedClickListener itemCheckedClickListener){
		this.itemCheckedClickListener = itemCheckedClickListener;
		showDialog(areaNo, address);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	private DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// With no listener, or with no row picked, confirming only closes the dialog.
			if(itemCheckedClickListener!=null){
				LgDeliveryType deliveryType = deliveryTypeAdapter.getSelectedItem();
				if(deliveryType!=null){
					itemCheckedClickListener.onItemClick(DeliveryTypeDialog.this, deliveryType);
				}
			}
		}
		
	};
	
	public class DeliveryTypeAdapter extends BaseListAdapter<LgDeliveryType> {
		private LayoutInflater inflater;
		/**
		 * -1 means nothing is picked, and getSelectedItem then returns null.
		 */
		private int selectedItemPost = -1;

		public DeliveryTypeAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		public LgDeliveryType getSelectedItem() {
			return selectedItemPost==-1?null:getItem(selectedItemPost);
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row gets its
			// own fresh listener.
			View view = inflater.inflate(R.layout.simple_list_item_checked, null);
			
			TextView textView1 = (TextView) view.findViewById(R.id.textView1);
			RadioButton radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
			
			LgDeliveryType deliveryType = getItem(position);
			
			textView1.setText(Html.fromHtml(deliveryType.DeliveryTypeName));
			// Group header rows can't be picked.
			radioButton1.setEnabled(!deliveryType.OptGroup);
			radioButton1.setVisibility(deliveryType.OptGroup?View.GONE:View.VISIBLE);
			// Restores the check on rows that are rebuilt while scrolling. The listener is
			// attached after this, so restoring does not fire it.
			radioButton1.setChecked(position == selectedItemPost);
			final ViewGroup parantView = parent;
			// The button id carries the row position for the checked listener
			radioButton1.setId(position);
			radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if(isChecked){
						// Clearing every visible row also unchecks this one, so it is checked
						// again afterwards. For example, with row 2 picked and row 5 tapped, all
						// visible rows are cleared, row 5 is checked again, and selectedItemPost
						// becomes 5.
						setRadioDisChecked(parantView);
						buttonView.setChecked(true);
						// Reads back the row position that getView stored as the button id.
						selectedItemPost = buttonView.getId();
					}
				}
			});
			return view;
		}
		
		// Unchecks the radio button (second child) of every visible row
		private void setRadioDisChecked(ViewGroup parent) {
			// When nothing has been picked yet, there is no earlier check to clear.
			if(selectedItemPost<0){
				return;
			}
			if(parent==null){
				return;
			}
			if(parent.getChildCount()<1){
				return;
			}
			
			// Only rows attached to the ListView are visited. Rows that are off screen take their
			// state from selectedItemPost when getView rebuilds them.
			for (int i = 0; i < parent.getChildCount(); i++) {
				ViewGroup parantView = (ViewGroup)parent.getChildAt(i);
				// The cast assumes the row layout's second child is its radio button.
				RadioButton cb = (RadioButton)parantView.getChildAt(1);
				cb.setChecked(false);
			}
		}
	}

}
