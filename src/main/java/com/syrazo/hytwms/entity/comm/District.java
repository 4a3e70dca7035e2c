/*
 * Plain data holder for one area, with getters over its public fields and a copy method that
 * overwrites this area's fields with another's.
 */
package com.syrazo.hytwms.entity.comm;

/**
 * One administrative area (province, city, district) as returned by SelectArea.
 */
public class District {
	/** Area number, also sent back as the parent areaSysNo and stored as AreaSysNo. */
	public int SysNo;
	public String Name;
	/** True when the area has no children. */
	public boolean IsLeaf;

	public int getCode() {
		return SysNo;
	}

	public String getName() {
		return Name;
	}

	public boolean isLeaf() {
		return IsLeaf;
	}

	/** Copies number, name and leaf flag from another area. */
	public void setDistrict(District district) {
		this.SysNo = district.SysNo;
		this.Name = district.Name;
		this.IsLeaf = district.IsLeaf;
	}
}
