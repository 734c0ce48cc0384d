package com.syvetia.yuexia.framework;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {

    final MainActivity activity;

    TagAliasResultCallback(final MainActivity main) {
        this.activity = main;
    }

    @Override
    public void gotResult(final int code, final String alias, final Set<String> tags) {

    }
}
