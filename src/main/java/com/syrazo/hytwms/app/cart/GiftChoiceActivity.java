/*
 * Lets the user pick one gift product from a promotion passed in by the caller, and returns it.
 * The promotion arrives as a serializable extra under the CrShoppingCartGroupPromotion key. An
 * AsyncTask reads it behind a loading dialog, and initPromotionData keeps its gift list and fills
 * the adapter. Searching filters that kept list by exact product number or name substring. Tapping
 * a row returns that gift with RESULT_OK under the CBSpPromotionGift key and closes the screen.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.entity.cart.CBSpPromotionGift;
import com.syrazo.hytwms.entity.cart.CrShoppingCartGroupPromotion;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.util.MessageBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠品选择
 *
 */
public class GiftChoiceActivity extends LogisticsActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Intent extra keys. They share their names with the entity classes, so in expressions inside
	 * this class the bare names mean these strings, not the types.
	 */
	public final static String CBSpPromotionGift = "com.syrazo.hytwms.app.cart.GiftChoiceActivity.CBSpPromotionGift";
	public final static String CrShoppingCartGroupPromotion = "com.syrazo.hytwms.app.cart.GiftChoiceActivity.CrShoppingCartGroupPromotion";
	
	EditText edtKeyword;
	ListView listView1;
	NavBarView navbarView;
	GiftChoiceAdapter giftChoiceAdapter;
	/**
	 * Full, unfiltered gift list used by every search. It is null until the task finishes, or if
	 * the promotion carries no gifts.
	 */
	List<CBSpPromotionGift> giftProducts;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart_gift_choice);
		
		navbarView = (NavBarView) findViewById(R.id.navBarView1);
		edtKeyword = (EditText) findViewById(R.id.edtKeyword);
		listView1 = (ListView) findViewById(R.id.listView1);
		
		navbarView.setCustomLeft(R.drawable.nav_back, backClick);
		
		giftChoiceAdapter = new GiftChoiceAdapter(this);
		listView1.setAdapter(giftChoiceAdapter);
		listView1.setOnItemClickListener(this);
		
		initPromotion();
	}
	
	public void btnSearchClick(View v){
		String keywork = edtKeyword.getText().toString();
		// An empty keyword restores the full list.
		if(TextUtils.isEmpty(keywork)){
			giftChoiceAdapter.clear();
			initPromotionData(giftProducts);
		}
		else if(giftProducts != null){
			List<CBSpPromotionGift> result = filterResult(keywork);
			if(result.isEmpty()){
				giftChoiceAdapter.clear();
				MessageBox.showMessageDialog(this, "未找到相关商品!");
			}
			else{
				giftChoiceAdapter.clear();
				giftChoiceAdapter.addAll(result);
			}
		}
	}
	
	private List<CBSpPromotionGift> filterResult(String keywork){
		List<CBSpPromotionGift> result = new ArrayList<CBSpPromotionGift>();
		for(CBSpPromotionGift gift : giftProducts){
			// Keyword "12" matches a gift whose ProductSysNo is exactly 12, or whose name contains
			// "12". A gift numbered 120 matches only through its name. The name test uses indexOf,
			// so it is case-sensitive.
			if(String.valueOf(gift.ProductSysNo).equals(keywork) || 
					(gift.ProductName != null && gift.ProductName.indexOf(keywork) != -1)){
				result.add(gift);
			}
		}
		return result;
	}

	private void initPromotion(){
		showLoadingProgressDialog();
		new InitPromotionTask().execute();
	}
	
	/**
	 * Does not clear the adapter first. A caller refilling the list must clear it, as
	 * btnSearchClick does.
	 */
	private void initPromotionData(List<CBSpPromotionGift> giftProducts){
		this.giftProducts = giftProducts;
		if(giftProducts != null){
			giftChoiceAdapter.addAll(giftProducts);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped gift is returned under the CBSpPromotionGift key, and finish hands it to the
		// caller's onActivityResult.
		CBSpPromotionGift gift = giftChoiceAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra(CBSpPromotionGift, gift);
		setResult(RESULT_OK,intent);
		finish();
	}
	
	class InitPromotionTask extends AsyncTask<Void, Integer, CrShoppingCartGroupPromotion>{

		@Override
		protected CrShoppingCartGroupPromotion doInBackground(Void... params) {
			// Runs off the UI thread and only reads the launching intent's extra. AsyncTask then
			// passes the result to onPostExecute on the UI thread.
			CrShoppingCartGroupPromotion result = (CrShoppingCartGroupPromotion) getIntent().getSerializableExtra(CrShoppingCartGroupPromotion);
			return result;
		}
		
		@Override
		protected void onPostExecute(CrShoppingCartGroupPromotion result) {
			// Closes the loading dialog opened in initPromotion before the list is filled.
			dismissProgressDialog();
			initPromotionData(result.GiftProducts);
		}
	}
}
