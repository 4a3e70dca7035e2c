/*
 * Describes a product with nested types for its images, attribute groups and attributes. Param is
 * a query object that extends PageFilter and adds keyword, category and customer filters. toString
 * on Product, and on the groups and attributes, builds readable dumps that recurse through their
 * lists. hasCanFrontEndOrder turns the int ordering flag into a boolean.
 */
package com.syrazo.hytwms.entity.order;

import com.syrazo.hytwms.beans.PageFilter;

import java.math.BigDecimal;
import java.util.List;

public class Product {
	
	public int SysNo;
	
	/** 商品销售价 */
	public BigDecimal Price;
	
	/** 等级价格 */
	public BigDecimal LevelPrice;
	
	/** 商品标题 */
	public String ProductName;
	
	/** 图片列表 */
	public List<PdProductImage> ImgList;

	
	/** 商品缩略图, 首图 */
	public String Thumbnail;
	
	/** 商品分数 */
	public BigDecimal ProductCommentScore;
	
	/** 评论数 */
	public int CommentTimesCount;
	
	/** 商品属性/规格列表 */
	public List<ProductAttributeGroup> AttributeGroupList;
	
	/** 商品描述 */
	public String ProductDesc;
	
	/** 能否下单(秒杀等时段性活动的商品为0,WMS *不限制*获取的商品为1),则不能下单 */
	public int CanFrontEndOrder;
	
	/** -查询参数 */
	public static class Param extends PageFilter {
		/** 商品名称关键字 */
		public String keyword;
		/** 类别编号 */
		public int categorySysNo;
		
		/** 等级用的 */
		public int customerSysNo;
	}
	
	/**
	 * 商品对应的图片信息表
	 */
	public static class PdProductImage{
		public int SysNo;
		
		public int ProductSysNo;	// 产品sysno
		
		public String ImageUrl;		// 图片地址
		
		public int  Status;			// 记录状态：0 无效  1 有效
		
		public int  DisplayOrder;	// 展示顺序
		
	}
	
	/**
	 * 属性组
	 */
	public static class ProductAttributeGroup{
		/** 组编号 */
		public int GroupSysNo;
		/** 组名称 */
		public String GroupName;
		
		/** 属性选项 */
		public List<ProductAttribute> AttributeList;
		
		@Override
		public String toString() {
			// AttributeList prints each ProductAttribute through that class's own toString.
			return "ProductAttributeGroup [GroupSysNo=" + GroupSysNo + ", GroupName=" + GroupName + ", AttributeList=" + AttributeList + "]";
		}
	}
	
	/**
	 * 属性选项
	 */
	public static class ProductAttribute {
		public int SysNo;
		/** 属性名称 */
		public String AttributeName;
		/** 属性类型 */
		public int AttributeType;
		/** 属性文本 */
		public String AttributeText;
		/** 属性图片 */
		public String AttributeImage;
		
		@Override
		public String toString() {
			return "ProductAttribute [SysNo=" + SysNo + ", AttributeName=" + AttributeName + ", AttributeType=" + AttributeType + ", AttributeText=" + AttributeText + ", AttributeImage=" + AttributeImage + "]";
		}
	}
	
	/**
	 * Only the value 1 allows ordering; 0 or any other value returns false.
	 */
	public boolean hasCanFrontEndOrder() {
		if(1 == CanFrontEndOrder)
			return true;
		return false;
	}

	@Override
	public String toString() {
		// The list fields print through List.toString, which calls toString on each element, so
		// groups print their attributes in turn. CanFrontEndOrder is not part of the output.
		return "Product [SysNo=" + SysNo + ", Price=" + Price + ", LevelPrice=" + LevelPrice + ", ProductName=" + ProductName + ", ImgList=" + ImgList + ", Thumbnail=" + Thumbnail + ", ProductCommentScore=" + ProductCommentScore + ", CommentTimesCount=" + CommentTimesCount + ", AttributeGroupList=" + AttributeGroupList + ", ProductDesc=" + ProductDesc + "]";
	}


}
