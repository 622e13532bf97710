/*
 * Reports whether a MAC address string exactly matches one of a fixed set of addresses. The set is
 * built into a static list on the first call and reused afterwards.
 */
package com.syvitia.util;

import java.util.ArrayList;
import java.util.List;

public class FilterMacAddress {
	
	private static List<String> list;

	/**
	 * 过滤掉已知的无效MAC 地址列表
	 */
	public static boolean IsInvalidMacAdress(String macAddress) {
		
		if (list == null) {
			list = new ArrayList<String>();
			list.add("00:DA:36:16:DE:EB");
			list.add("00:90:4C:C5:12:38");
			list.add("00:90:4C:C5:00:34");
			list.add("00:11:22:33:44:55");
			list.add("00:00:00:00:00:00");
			list.add("08:00:28:12:34:56");
			list.add("88:f4:88:00:00:01");
			list.add("DE:FA:CE:DE:FA:CE");
			list.add("08:00:28:12:03:58");
			list.add("00:08:22:ba:b3:fb");
		}
		// The match uses String.equals, so it is exact and case-sensitive: entries stored in
		// lowercase only match lowercase input.
		return list.contains(macAddress);
	}

}
