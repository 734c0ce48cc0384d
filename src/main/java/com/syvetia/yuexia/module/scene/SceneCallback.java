package com.syvetia.yuexia.module.scene;

/**
 * What the emoji panel sends on a scene page: a sticker is sent at once as text.
 */
public interface SceneCallback {

    void sendText(String text);
}
