/*
 * Splits a photo list into at most three consecutive groups of num photos each. The last group may
 * be shorter, and num must be positive.
 */
package com.syvetia.yuexia.common.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoGrouper {

	public List<List<Photo>> groupPhotos(List<Photo> photos, int num) {
		int totalPhoto = photos.size();
		// This is ceiling division. For example, 7 photos with num 3 give 3 groups holding 3, 3
		// and 1 photos.
		int totalGroupNum = (totalPhoto + num - 1) / num;
		if (totalGroupNum > 3) {
			totalGroupNum = 3;
		}
		List<List<Photo>> result = new ArrayList<List<Photo>>();
		for (int j = 0; j < totalGroupNum; j++) {
			int g = j + 1;
			List<Photo> list = new ArrayList<Photo>();
			for (int i = 0; i < totalPhoto; i++) {
				int x = i + 1;
				int groupNum = (x + num - 1) / num;
				if (groupNum == g) {
					list.add(photos.get(i));
				}
				// Stops scanning once the last index that belongs to group g has been passed.
				if (x == g * num)
					break;
			}
			result.add(list);
		}
		return result;
	}
}
