/*
 * Orders DistrictInfor items by their charindex string: "@" sorts first, "#" last, others by
 * String.compareTo, so "A" precedes "B". A null charindex on either side makes compare throw.
 */
package com.welvatro.hsz.util;

import com.welvatro.hsz.module.DistrictInfor;

import java.util.Comparator;

/**
 * DistrictInfor比较器，"@"排在最前，"#"排在最后，其余按索引字母排序
 */
public class PinyinComparator implements Comparator<DistrictInfor> {

	@Override
	public int compare(DistrictInfor o1, DistrictInfor o2) {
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
