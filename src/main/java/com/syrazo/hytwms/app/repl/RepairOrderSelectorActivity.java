/*
 * Lets the user build a list of lend products for a repair order and then settle it. Tapping the
 * add text opens ProductLendActivity for a result. The returned items arrive as JSON in the result
 * Intent's action, are parsed, and are added to the RepairOrderSelectorAdapter unless a product
 * with the same ProductSysNo is already listed. The adapter reports each recomputed total through
 * onItemRefresh, which keeps txtTotalAmount current. Settling serializes the adapter's list into
 * the next Intent's action and passes the displayed total text as an extra.
 */
package com.syrazo.hytwms.app.repl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.entity.comm.ShoppingCart;
import com.syrazo.hytwms.entity.repl.ProductLend;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.libs.jackson.JsonUtils;
import com.alrevia.android.util.MessageBox;
import com.alrevia.util.NumberUtils;

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class RepairOrderSelectorActivity extends Activity implements
		View.OnClickListener,RepairOrderSelectorAdapter.OnItemRefreshListener {

	private NavBarView navbarView;
	/**
	 * Extra key under which the settlement screen receives the total as the already rounded
	 * display string, not as a number.
	 */
	public static final String EXTRA_TOTAL_AMOUNT = "totalAmount";
	private TextView txtProductAdd;
	private RepairOrderSelectorAdapter cartAdapter;
	private ListView lstCart;
	private TextView txtTotalAmount;
	private Button btnSettlement;
	/**
	 * Request code matched in onActivityResult to recognize results from ProductLendActivity.
	 */
	public static final int REQ_PRODUCT_LEND = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.repair_order_selector);
		
		navbarView = (NavBarView)findViewById(R.id.navBarView1);
		txtProductAdd = (TextView)findViewById(R.id.txtProductAdd);
		lstCart = (ListView)findViewById(R.id.lstCart);
		txtTotalAmount = (TextView)findViewById(R.id.txtTotalAmount);
		btnSettlement = (Button)findViewById(R.id.btnSettlement);
		
		txtProductAdd.setOnClickListener(this);
		
		lstCart.setAdapter(cartAdapter = new RepairOrderSelectorAdapter(this));
		// The listener is registered after construction; until then the adapter's
		// notifyDataSetChanged skips computing a total because no listener is set.
		cartAdapter.setOnItemRefreshListener(this);
		
		btnSettlement.setOnClickListener(this);
	}
	
	@Override
	public void onItemRefresh(double totalAmount) {
		// This rounded text is what btnSettlement later forwards as EXTRA_TOTAL_AMOUNT, so the
		// total sent on matches the one shown.
		txtTotalAmount.setText(NumberUtils.roundString(totalAmount, 2));
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btnSettlement:
			List<ProductLend> selectedItems = cartAdapter.getData();
			// Settlement is refused with a toast while the cart list is empty.
			if(selectedItems.isEmpty() ) {
				MessageBox.showToast(this, "\u60a8\u8fd8\u6ca1\u6709\u9009\u62e9\u5546\u54c1\uff0c\u4e0d\u80fd\u8fdb\u884c\u7ed3\u7b97\u3002");
				return;
			}
			
			String jsonItems = JsonUtils.stringify(selectedItems);
			
			Intent intent = new Intent(this, RepairOrderActivity.class);
			// The item list travels as a JSON string in the Intent's action rather than as an
			// extra, the same way onActivityResult reads the lend selection back.
			intent.setAction(jsonItems);
			intent.putExtra(EXTRA_TOTAL_AMOUNT, txtTotalAmount.getText().toString());
			
			startActivity(intent);
			break;
		case R.id.txtProductAdd:
			Intent selectIntent = new Intent(this,ProductLendActivity.class);
			// The current customer number from ShoppingCart is passed under a fully qualified
			// extra key.
			selectIntent.putExtra("com.syrazo.hytwms.app.repl.ProductLendActivity.customerSysNo", ShoppingCart.getCustomerSysNo());
			startActivityForResult(selectIntent, REQ_PRODUCT_LEND);
			break;
		default:break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored before the request code is examined.
		if(resultCode != RESULT_OK) return;
		
		switch (requestCode) {
		case REQ_PRODUCT_LEND:
			
			String jsonItems = data.getAction();
			List<ProductLend> selectedItems = JsonUtils.<List<ProductLend>>parse(jsonItems, new TypeReference<List<ProductLend>>(){});
			// A null parse result leaves the cart unchanged.
			if(selectedItems == null) return;
			
			// Each new item goes through the adapter's add. Items whose ProductSysNo is already
			// listed are skipped, so picking a product that is already in the cart keeps its
			// existing row and ordered quantity.
			for (ProductLend lend : selectedItems) {
				if( containsProduct(lend) == false ) {
					cartAdapter.add(lend);
				}
			}
			
			break;
		default:break;
		}
	}

	/**
	 * Scans the adapter's current list in order, comparing ProductSysNo, and returns true on the
	 * first match or false for an empty list.
	 */
	private boolean containsProduct(ProductLend lend) {
		List<ProductLend> productLendList = cartAdapter.getData();
		for (ProductLend pl : productLendList) {
			if (pl.ProductSysNo == lend.ProductSysNo) {
				return true;
			}
		}
		return false;
	}
	
}
