/*
 * Serializable version record parsed from the update-check JSON response.
 */
package com.syrazo.hytwms.upgrade;

import java.io.Serializable;

public class VersionInfo implements Serializable {
	public String versionName;
	public String appName;
	public String remark;
	public int versionCode;
	public String apkLink;
}
