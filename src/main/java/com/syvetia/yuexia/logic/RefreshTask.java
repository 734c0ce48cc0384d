/*
 * Posted by RefreshQueue to the main handler: calls onRefresh on each listener in the captured
 * list, then onRefreshDone, so the queue may start a follow-up round.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.logic.callback.RefreshCallback;

import java.util.List;

class RefreshTask implements Runnable
{
   final RefreshQueue outer;
   private final List items;

   RefreshTask( RefreshQueue queue , List list )
   {
      this.outer = queue;
      this.items = list;
   }

   @Override
   public void run()
   {
      int total = items.size();
      for (int i = 0; i < total; i++) {
         ((RefreshCallback) items.get(i)).onRefresh();
      }
      outer.onRefreshDone();
   }

}
