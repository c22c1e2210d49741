/*
 * Applies the same charindex ordering to VillageInfor items: equal indexes tie, "@" first, "#"
 * last, so compare("#","@") returns 1; others use String.compareTo.
 */
package com.welvatro.hsz.util;

import com.welvatro.hsz.module.VillageInfor;

import java.util.Comparator;

/**
 * VillageInfor比较器
 * 
 *
 */
public class VillagePinyinComparator implements Comparator<VillageInfor> {

	@Override
	public int compare(VillageInfor o1, VillageInfor o2) {
		if (o1.getCharindex().equals(o2.getCharindex())) {
			return 0;
		} else if (o1.getCharindex().equals("@")
				|| o2.getCharindex().equals("#")) {
			return -1;
		} else if (o1.getCharindex().equals("#")
				|| o2.getCharindex().equals("@")) {
			return 1;
		} else {
			return o1.getCharindex().compareTo(o2.getCharindex());
		}
	}

}
