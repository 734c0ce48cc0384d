package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.framework.MainActivity;
import com.syvetia.yuexia.logic.service.ServiceListener;

/**
 * Takes the replies of the requests MainLogic.onLoginLaunch sends and hands each one to
 * MainActivity, which shows them. The requests leave from the splash screen, so a reply that
 * comes before MainActivity is open waits for it on the main thread, checking every
 * RETRY_MILLIS for at most MAX_TRIES times.
 */
class LaunchResultListener implements ServiceListener {
    private static final long RETRY_MILLIS = 500L;

    private static final int MAX_TRIES = 40;

    final MainLogic logic;

    LaunchResultListener(MainLogic logic) {
        this.logic = logic;
    }

    @Override
    public void onResultObjectObject(final ActionTypes actionType, final Object data1, final Object data2) {
        deliver(new Delivery() {
            @Override
            void to(ServiceListener page) {
                page.onResultObjectObject(actionType, data1, data2);
            }
        });
    }

    @Override
    public void onResultObjectInt(final ActionTypes actionType, final Object data, final int responseCode) {
        deliver(new Delivery() {
            @Override
            void to(ServiceListener page) {
                page.onResultObjectInt(actionType, data, responseCode);
            }
        });
    }

    @Override
    public void onResultIntObject(final ActionTypes actionType, final int data1, final Object data2) {
        deliver(new Delivery() {
            @Override
            void to(ServiceListener page) {
                page.onResultIntObject(actionType, data1, data2);
            }
        });
    }

    private void deliver(Delivery delivery) {
        MainLogic.mMainHandler.post(delivery);
    }

    /**
     * One reply on its way to MainActivity.
     */
    abstract class Delivery implements Runnable {
        private int tries;

        abstract void to(ServiceListener page);

        @Override
        public void run() {
            Object page = logic.chatManager().findPage(MainActivity.class);
            if (page != null) {
                to((ServiceListener) page);
            } else if (++tries < MAX_TRIES) {
                MainLogic.mMainHandler.postDelayed(this, RETRY_MILLIS);
            }
        }
    }
}
