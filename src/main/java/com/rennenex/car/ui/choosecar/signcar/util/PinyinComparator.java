/*
 * Orders SortModel entries by initial: equal initials tie, "@" sorts before every other initial,
 * "#" after every other, and the rest follow String.compareTo.
 */
package com.rennenex.car.ui.choosecar.signcar.util;

import com.rennenex.car.model.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if(o1.getInitial().equals(o2.getInitial())){
			return 0;
		}else
		if(o1.getInitial().equals("@") || o2.getInitial().equals("#")){
			return -1;
		}else
		if(o1.getInitial().equals("#") || o2.getInitial().equals("@")){
			return 1;
		}else{
			return o1.getInitial().compareTo(o2.getInitial());
		}
	}

}
