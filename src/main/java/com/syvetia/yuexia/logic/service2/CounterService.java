package com.syvetia.yuexia.logic.service2;

/**
 * 计数器服务
 */
public interface CounterService {

    // 功能函数：和计数器相关的逻辑函数
    // 提供方法：
    // updateCounter
    void updateCounter(int fromUserId, int type, boolean active, int isOnline);
}
