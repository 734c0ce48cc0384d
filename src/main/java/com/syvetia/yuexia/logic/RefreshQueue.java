/*
 * Coalesces refresh requests so that only one RefreshTask at a time notifies the session listeners
 * through the main handler. While a run is in progress, further requests wait in pending;
 * onRefreshDone clears the flag and starts one more round if any arrived.
 */
package com.syvetia.yuexia.logic;

import java.util.LinkedList;
import java.util.List;

/** 刷新队列 */
public class RefreshQueue
{
   private static RefreshQueue instance;

   /** 记录 刷新请求 */
   private LinkedList<String> pending = new LinkedList<String>();

   /** 是否正在刷新 */
   private boolean refreshing = false;

   /**
    函数说明：
    获取RefreshQueue实例

    @return 返回RefreshQueue实例
** */
   public static synchronized RefreshQueue getInstance()
   {
      if ( instance == null )
      {
         instance = new RefreshQueue();
      }
      return instance;
   }

   private RefreshQueue()
   {
   }

   public synchronized void requestRefresh()
   {
      pending.offer("");
      refresh();
   }

   /**
   * 函数说明：
   *
   * 没有正在进行的刷新且有刷新请求时，在主线程通知所有监听者。
   */
   private synchronized void refresh()
   {
      if ( !refreshing && !pending.isEmpty() )
      {
         refreshing = true;
         // Clearing drops every queued request at once, so any number of calls during one run
         // cause a single follow-up refresh.
         pending.clear();

         List<com.syvetia.yuexia.logic.callback.RefreshCallback> list = MainLogic.getInstance().getSessionListeners();
         if ( list != null )
         {
            MainLogic.mMainHandler.post( new RefreshTask( this,list ) );
         }
         else
         {
            // Without a listener list the flag is reset, so the next request can try again.
            refreshing = false;
         }
      }
   }

   final synchronized void onRefreshDone()
   {
      refreshing = false;
      refresh();
   }


   public interface RefreshCallback
   {
      void onDataChanged();
   }
}
