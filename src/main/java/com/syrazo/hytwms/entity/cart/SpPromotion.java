package com.syrazo.hytwms.entity.cart;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/** 促销 */
public class SpPromotion {
	/** 系统编号 */
	public int SysNo;
	/** 促销名称 */
	public String Name;
	/** 促销描述 */
	public String Description;
	/** 分类内容地址 */
	public java.lang.String SubjectUrl;
	/** 促销类型 */
	public int PromotionType;
	/** 开始时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date StartTime;
	/** 结束时间 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date EndTime;
	/** 促销优惠券号 */
	public java.lang.String PromotionCode;
	/** 使用数量[总的活动数量] */
	public int PromotionUseQuantity;
	/** 人均使用数量[客户在该活动下客户使用数量] */
	public int UserUseQuantity;
	/** 已使用数量[参加活动的数量] */
	public int PromotionUsedQuantity;
	/** 是否使用优惠码 */
	public int IsUsePromotionCode;
	/** 优惠前缀词 */
	public java.lang.String DisplayPrefix;
	/** 优先级：  排序控制 */
	public int Priority;
	/** 适应平台 */
	public int PromotionPlatform;
	/** 状态 */
	public int Status;
	/** 创建人 */
	public int CreatedBy;
	/** 创建日期 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date CreatedDate;
	/** 修改日期 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date LastUpdateDate;
	/** 修改人 */
	public int LastUpdateBy;
	/** 审核人 */
	public int AuditorSysNo;
	/** 审核时间 */
	public Date AuditDate;
}
