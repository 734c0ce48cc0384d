/*
 * Holds the data returned for the home screen: the activity, meeting and user counts, whether the
 * current user has favorited the city, the primary and secondary cities, and the lists of bars,
 * cities, activities, favorite users, bar activity and favorite bars. Fields are public and filled
 * by the caller.
 */
package com.syvetia.yuexia.common.bean.response;

import com.syvetia.yuexia.common.bean.ActivityLink;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.BarActive;
import com.syvetia.yuexia.common.bean.City;
import com.syvetia.yuexia.common.bean.User;

import java.util.List;

public class ResponseHomeData {
	public int activityNum;// 活动总数
	public int meetingNum;// 约饭总数
	public int userNum;// 用户总数
	public boolean isMyFavorite;// 当前用户是否已收藏城市
	public City primaryCity;
	public City secondaryCity;
	
	public List<Bar> barList;// 酒吧列表
	public List<City> cityList;// 城市列表
	public List<City> nearbyCityList;
	public List<ActivityLink> activityItemList;
	public List<User> favoriteUserList;// 已收藏用户列表
	public List<BarActive> barActiveList;
	public List<Bar> favoriteBarList;

	@Override
	public String toString() {
		// The printed text covers only some fields. primaryCity, secondaryCity, nearbyCityList,
		// activityItemList and favoriteBarList are left out. Each list prints through its own
		// toString, and a null list prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("barList:" + barList).append("\r\n");
		sb.append("cityList:" + cityList).append("\r\n");
		sb.append("activityNum:" + activityNum).append("\r\n");
		sb.append("meetingNum:" + meetingNum).append("\r\n");
		sb.append("barActiveList:" + barActiveList).append("\r\n");
		sb.append("isMyFavorite:" + isMyFavorite).append("\r\n");
		sb.append("userNum:" + userNum).append("\r\n");
		sb.append("favoriteUser:" + favoriteUserList).append("\r\n");
		return sb.toString();
	}
}
