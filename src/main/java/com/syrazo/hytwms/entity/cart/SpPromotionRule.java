package com.syrazo.hytwms.entity.cart;

import com.alrevia.android.libs.jackson.UTCDateDeserializer;

import java.util.Date;

import org.codehaus.jackson.map.annotate.JsonDeserialize;

/** 促销规则 */
public class SpPromotionRule {
	/** 系统编号 */
	public int SysNo;
	/** 促销类型 */
	public int PromotionType;
	/** 规则类型 */
	public int RuleType;
	/** 名称 */
	public String Name;
	/** 描述 */
	public String Description;
	/** 规则脚本 */
	public String RuleScript;
	/** 是否符合要求 */
	public String TrueText;
	/** 否则 */
	public String FalseText;
	/** 前台解释 */
	public String FrontText;
	/** 后台 */
	public String AdminHtml;
	/** 后台脚本 */
	public String AdminScript;
	/** 状态 */
	public int Status;
	/** 创建人 */
	public int CreatedBy;
	/** 创建日期 */
	@JsonDeserialize(using = UTCDateDeserializer.class)
	public Date CreatedDate;
	/** 修改日期 */
	public Date LastUpdateDate;
	/** 修改人 */
	public int LastUpdateBy;
	/** 审核人 */
	public int AuditorSysNo;
	/** 审核时间 */
	public Date AuditDate;

}
