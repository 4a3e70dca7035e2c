/*
 * Lists the coupons that are valid for the current cart of the customer passed in "@customer", and
 * returns the chosen one to the caller. initCouponListView posts the customer number and refills
 * CouponAdapter from the reply. The bind-card and bind-coupon screens are started for a result,
 * and an OK return from either reloads the list. Pressing a row's select button sets RESULT_OK
 * with "@spCoupon" and finishes.
 */
package com.syrazo.hytwms.app.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.app.LogisticsActivity;
import com.syrazo.hytwms.app.coupon.BindCardActivity;
import com.syrazo.hytwms.app.coupon.BindCouponActivity;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.cart.SpCoupon;
import com.syrazo.hytwms.entity.customer.Customer;
import com.syrazo.hytwms.view.NavBarView;
import com.alrevia.android.adapter.BaseListAdapter;
import com.alrevia.util.NumberUtils;

import java.util.HashMap;
import java.util.List;

/**可用优惠券列表*/
public class CouponValidActivity extends LogisticsActivity {

   /**
    * The two request codes tell the bind screens apart in onActivityResult, but both lead to the
    * same reload.
    */
   public static final int requestCodeCoupon = 100;
   public static final int requestCodeCard = 101;

   NavBarView navbarView;
   CouponAdapter couponAdapter;

   ListView listCoupon;
   Customer customer;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.cache_cart_coupon_valid);

      navbarView = (NavBarView) findViewById(R.id.navBarView1);
      navbarView.setCustomLeft(R.drawable.nav_back, backClick);
      listCoupon = (ListView) findViewById(R.id.list_coupon);
      couponAdapter = new CouponAdapter(this);
      listCoupon.setAdapter(couponAdapter);
     // This view is shown whenever the adapter has no coupons, including when the reply carried a
     // null list.
     View emptyView= findViewById(R.id.empty);

      listCoupon.setEmptyView(emptyView);
      // The caller must supply the customer: initCouponListView reads customer.SysNo right after
      // this line.
      customer = (Customer) getIntent().getSerializableExtra("@customer");

      initCouponListView();
   }

   private void initCouponListView() {

      // The request starts from the cart's shared parameters
      // (ShoppingCartTemporaryActivity.newRequestParams) and adds the customer number.
      HashMap<String, Object> data = ShoppingCartTemporaryActivity.newRequestParams();
      data.put("customerSysNo", customer.SysNo);
      JsonCommand jsonCmd = JsonCommand.request(this, HytClientUrl.Cart.GetCurrentCartValidCoupons);
      jsonCmd.setData(data);
      jsonCmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<SpCoupon>>>() {
         @Override
         public void onSuccess(HttpClientContext context, JsonResult<List<SpCoupon>> result) {
            if (!JsonResult.isValid(CouponValidActivity.this, result)) return;
            List<SpCoupon> spCouponList = result.Data;
            // The adapter is cleared before adding, so a reload after binding replaces the rows
            // instead of appending duplicates. A null Data leaves the list empty.
            couponAdapter.clear();
            if (spCouponList != null)
               couponAdapter.addAll(spCouponList);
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
      // If the bind screen was cancelled, the current list is kept as it is.
      if (resultCode != RESULT_OK) return;
      switch (requestCode) {
         // Both codes fall through to the same reload, so a newly bound card or coupon appears if
         // the server now counts it as valid.
         case requestCodeCoupon:
         case requestCodeCard:
            initCouponListView();
            break;
      }
   }

   /**
    * The chosen coupon goes back to the caller as a serializable extra, and this screen closes.
    */
   private void couponItemClick(SpCoupon spCoupon) {
      Intent intent = new Intent();
      intent.putExtra("@spCoupon", spCoupon);
      setResult(RESULT_OK, intent);
      finish();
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
            // Views are looked up once per inflated row and cached in the ViewHolder tag. Recycled
            // rows reuse that holder.
            convertView = View.inflate(ctx, R.layout.cache_cart_coupon_valid_item, null);
            holder = new ViewHolder();
            holder.txtCouponMoney = (TextView) convertView.findViewById(R.id.txtCouponMoney);
            holder.txtCouponCode = (TextView) convertView.findViewById(R.id.txtCouponCode);
            holder.txtDescr = (TextView) convertView.findViewById(R.id.txtDescr);
            holder.btnSelect = (Button) convertView.findViewById(R.id.btnSelect);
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
         TextView txtDescr;
         Button btnSelect;
      }

      private void bindView(ViewHolder holder, final SpCoupon coupon) {
         // The amount is shown after the ￥ sign, as returned by NumberUtils.roundString with 2 as
         // its second argument.
         holder.txtCouponMoney.setText("￥" + NumberUtils.roundString(coupon.CouponAmount, 2));
         holder.txtCouponCode.setText(coupon.CouponCode);
         holder.txtDescr.setText(coupon.Description);
         // A new listener is set on each bind, so a recycled row's button selects the coupon it
         // now shows, not the one it showed before.
         holder.btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               couponItemClick(coupon);
            }
         });
      }
   }
}
