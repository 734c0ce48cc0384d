/*
 * Holds compile-time constants: a debug flag and the base addresses for the API, images, video and
 * several web pages. Every member is a static final, so callers read the values directly and never
 * create an instance of the class.
 */
package com.syvetia.yuexia.logic;

public class ApiConfig {
    public static final boolean DEBUG = false;
    public static final String API_BASE_URL = "https://api.service.example";

    public static final String IMAGE_BASE_URL = "http://moonimg.qiniudn.com";
    public static final String VIDEO_BASE_URL = "http://video.service.example";
    public static final String AGREEMENT_URL = "http://op.service.example/agreement"; // 服务协议
    public static final String ABOUT_URL = "http://op.service.example/about/index/"; // 关于我们
    public static final String YX_AGREEMENT_URL = "http://site.service.example/agreement";
    public static final String JIFEN_RULE_URL = "http://share.service.example/jifen/rule"; // 积分规则
    public static final String APPACTIVITY_INFO_URL = "http://site.service.example/appactivity/info/";

}
