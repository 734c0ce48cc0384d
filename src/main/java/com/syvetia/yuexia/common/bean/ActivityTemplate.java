/*
 * Plain holder for one activity template entry: image, titles, summary, type, bar id and page url,
 * with no logic.
 */
package com.syvetia.yuexia.common.bean;

public class ActivityTemplate {
	public String imageUrl;
	public String title;
	public String subtitle;//副标题
	public String summary;//摘要
	public int type;
	public int barId;//酒吧id
	public String url;//网页url
}
