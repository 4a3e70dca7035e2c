/*
 * Holds the logistics web service endpoints as string constants, each one built by appending an
 * operation name to Logistics, which is itself BASE_URL plus the service path. BASE_URL is read
 * from the hyt.base_url system property when the class is initialized, with a built-in default, so
 * the property must be set before any constant here or in a nested class is first read. These
 * values are computed once at class initialization rather than folded in at compile time, so
 * assigning BASE_URL later changes none of the derived URLs. The nested classes group the GPS,
 * cart and cart-cache operations.
 */
package com.syrazo.hytwms.config;

/**
 * app业务请求URL接口
 * 
 */
public abstract class HytClientUrl {

	/** baseurl */
	public static String BASE_URL = System.getProperty("hyt.base_url", "http://192.168.10.118/LogisApp");
	/** 检测版本更新 */
	public static final String CheckUpdate = "http://updates.example/Download/app/version.js";

	/************ 统一请求 URL定义 ****************/
	// 物流服务
	public static final String Logistics = BASE_URL + "/Logistics.svc";
	/**
	 * LoginUtils posts the JSON account body to this endpoint and keeps the session cookies from a
	 * successful reply.
	 */
	public static final String Login = Logistics + "/Login";
	public static final String ModifyPassword = Logistics + "/ModifyPassword";
	//公用请求接口
	public static final String Common_SelectArea = Logistics + "/SelectArea";

	
	//盘点服务接口
	public static final String GetInventoryProductList = Logistics + "/GetInventoryProductList";
	
	// 订单util工具接口
	public static final String Order_GetProductCategoryList = Logistics + "/GetProductCategoryList";
	/**
	 * The Order_ prefix only groups the constant names; the path itself carries just the
	 * operation, for example Logistics + "/GetProductList".
	 */
	public static final String Order_GetProductList = Logistics + "/GetProductList";
	public static final String Order_GetProductDetails = Logistics + "/GetProductDetails";
	public static final String Order_GetDeliveryTypeList = Logistics + "/GetDeliveryTypeList";
	public static final String Order_GetPayTypeList = Logistics + "/GetPayTypeList";
	public static final String Order_GetInvoiceTypeList = Logistics + "/GetInvoiceTypeList";
	public static final String Order_CreateSoOrder = Logistics + "/CreateSoOrder";


	// 出库单服务
	@Deprecated
	public static final String DeliveryOrder_GetDeliveryList = Logistics + "/GetDeliveryList";
	/**
	 * This constant carries no deprecation mark, unlike DeliveryOrder_GetDeliveryList above it.
	 */
	public static final String DeliveryOrder_GetDeliveryListAll = Logistics + "/GetDeliveryListAll";
	/**
	 * The constant name and the path differ; the request goes to GetItemListByDeliverySysNo.
	 */
	public static final String DeliveryOrder_GetItemList = Logistics + "/GetItemListByDeliverySysNo";
	public static final String DeliveryOrder_Sign = Logistics + "/Sign";
	public static final String DeliveryOrder_ImageSign = Logistics + "/UploadSign";    // 签收图片上传
	public static final String DeliveryOrder_GetAmount = Logistics + "/GetAmount";

	// 获取签收代码
	public static final String GetSignCode = Logistics + "/GetSignCode";

	// 产品维修服务
	public static final String Repair_GetProductLendItmeList = Logistics + "/GetProductLendItmeList";
	/**
	 * Creating a repair order posts to the AddOrder operation, not to a path named after repairs.
	 */
	public static final String Repair_OrderCreate = Logistics + "/AddOrder";

	//金卡会员服务
	public static final String Member_CreateCustomer = Logistics + "/CreateCustomer";	//会员新增
	public static final String Member_SearchCustomer = Logistics + "/SearchCustomer";	//会员查询
	public static final String Member_GetCustomerAddressList = Logistics + "/GetCustomerAddressList";	//收货地址查询
	public static final String Member_ReceiveAddressCreate = Logistics + "/ReceiveAddressCreate";	//收货地址新增
	
	
	//优惠券服务
	public static final String GetUserCoupon = Logistics + "/GetUserCoupon";		//检查优惠券可用性
	public static final String UserCouponAudit = Logistics + "/UserCouponAudit";	//优惠券占用
	public static final String UserCouponCancel = Logistics + "/UserCouponCancel"; //优惠券取消占用
	
	public static final String GetAggregatedCouponCard = Logistics + "/GetAggregatedCouponCard"; //根据用户获取相应的优惠券批次卡
	public static final String AssignCouponCard = Logistics + "/AssignCouponCard"; //为用户分配卡
	public static final String GetCouponsToBeAssigned = Logistics + "/GetCouponsToBeAssigned"; //根据用户ID查询待分配券信息
	public static final String AssignUserCoupon = Logistics + "/AssignUserCoupon"; //用户领取优惠券

	/**
	 * GPS定位系统相关配置
	 * 
	 */
	public final static class GpsLocation {

		/**
		 * 上送执行路径
		 */
		@Deprecated
		public final static String GPS_LOCATION_POST_URI = Logistics + "/UpdateGpsForJson";
		/**
		 * GPS_LOCATION_POST_URI above is marked deprecated, while this batch path is not.
		 */
		public final static String BatchUpdateGpsForJson = Logistics + "/BatchUpdateGpsForJson";

	}

	/**
	 * 购物车服务
	 * 
	 */
	public final static class Cart {

		/**
		 * Most Cart paths have a CartCache counterpart whose path adds the suffix Cache, for
		 * example GetShoppingCart and GetShoppingCartCache.
		 */
		public static final String ConvertShopCartCacheToShopCart = Logistics + "/ConvertShopCartCacheToShopCart";
		public static final String AddProductsToShopCart = Logistics + "/AddProductsToShopCart";
		public static final String RemoveShopCartItems = Logistics + "/RemoveShopCartItems";
		public static final String RemoveShopCartGroup = Logistics + "/RemoveShopCartGroup";
		public static final String AddGiftToShopCart = Logistics + "/AddGiftToShopCart";
		public static final String RemoveGift = Logistics + "/RemoveGift";
		public static final String UpdateItemsQuantity = Logistics + "/UpdateItemsQuantity";
		public static final String UpdateGroupQuantity = Logistics + "/UpdateGroupQuantity";
		public static final String CheckedItem = Logistics + "/CheckedItem";
		public static final String UncheckedItem = Logistics + "/UncheckedItem";
		public static final String CheckedGroupItem = Logistics + "/CheckedGroupItem";
		public static final String UncheckedGroupItem = Logistics + "/UncheckedGroupItem";
		public static final String GetShopCart = Logistics + "/GetShopCart";
		public static final String UncheckedAll = Logistics + "/UncheckedAll";
		public static final String CheckedAll = Logistics + "/CheckedAll";
		public static final String RemoveCheckedItem = Logistics + "/RemoveCheckedItem";		
		public static final String GetCurrentCartValidCoupons = Logistics + "/GetCurrentCartValidCoupons";
		public static final String GetShoppingCart = Logistics + "/GetShoppingCart";
		public static final String CreatedOrder = Logistics + "/CreatedOrder";
		public static final String CancelSoOrder = Logistics + "/CancelSoOrder";
	}
	
	/**
	 * 购物车缓存服务
	 * 
	 */
	public final static class CartCache {

		/**
		 * ConfromAddOrders and ClearCache have no matching path in Cart.
		 */
		public static final String ConfromAddOrders = Logistics + "/ConfromAddOrders";
		public static final String ClearCache = Logistics + "/ClearCache";
		public static final String AddProductsToShopCartCache = Logistics + "/AddProductsToShopCartCache";
		public static final String RemoveShopCartItemsCache = Logistics + "/RemoveShopCartItemsCache";
		public static final String RemoveShopCartGroupCache = Logistics + "/RemoveShopCartGroupCache";
		public static final String AddGiftToShopCartCache = Logistics + "/AddGiftToShopCartCache";		
		public static final String RemoveGiftCache = Logistics + "/RemoveGiftCache";		
		public static final String UpdateItemsQuantityCache = Logistics + "/UpdateItemsQuantityCache";
		public static final String UpdateGroupQuantityCache = Logistics + "/UpdateGroupQuantityCache";
		public static final String CheckedItemCache = Logistics + "/CheckedItemCache";
		public static final String UncheckedItemCache = Logistics + "/UncheckedItemCache";
		public static final String CheckedGroupItemCache = Logistics + "/CheckedGroupItemCache";	
		public static final String UncheckedGroupItemCache = Logistics + "/UncheckedGroupItemCache";		
		public static final String GetShoppingCartCache = Logistics + "/GetShoppingCartCache";
		public static final String GetCurrentCartValidCouponsCache = Logistics + "/GetCurrentCartValidCouponsCache";
		public static final String UncheckedAllCache = Logistics + "/UncheckedAllCache";
		public static final String CheckedAllCache = Logistics + "/CheckedAllCache";	
		public static final String RemoveCheckedItemCache = Logistics + "/RemoveCheckedItemCache";
		/**
		 * The path is CreateOrderCache, so a constant name here is not a reliable guide to how its
		 * path is spelled; match against the literal string.
		 */
		public static final String CreatedOrderCache = Logistics + "/CreateOrderCache";

	}	
}
