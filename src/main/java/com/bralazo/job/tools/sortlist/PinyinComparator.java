/*
 * Orders Focus entries by pinyin string: equal strings tie, "@" sorts before all others, "#" after
 * all others, and the rest use String.compareTo.
 */
package com.bralazo.job.tools.sortlist;

import com.bralazo.job.xiangbandata.Focus;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Focus> {

	public int compare(Focus o1, Focus o2) {
		if (o1.getPinyin().equals(o2.getPinyin())) {
			return 0;
		} else if (o1.getPinyin().equals("@")
				|| o2.getPinyin().equals("#")) {
			return -1;
		} else if (o1.getPinyin().equals("#")
				|| o2.getPinyin().equals("@")) {
			return 1;
		} else {
			return o1.getPinyin().compareTo(o2.getPinyin());
		}
	}

}
