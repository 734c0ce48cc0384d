/*
 * Delivers one incoming message and its session to each SessionMessageListener on MainLogic.
 * ChatMessageHandler posts this task instead of saving the message itself. The listener list is
 * read when the task runs, not when it was posted.
 */
package com.syvetia.yuexia.logic;

import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.common.bean.Session;

import java.util.Iterator;

class SessionDispatchTask implements Runnable
{
   final ChatMessageHandler handler;
   private final Session session;
   private final Message message;

   SessionDispatchTask( ChatMessageHandler chatHandler , Session session , Message message )
   {
      this.handler = chatHandler;
      this.session = session;
      this.message = message;
   }

   @Override
   public void run()
   {
      for ( Iterator iterator = this.handler.owner.mainLogic.sessionMessageListeners.iterator(); iterator.hasNext(); )
      {
         MainLogic.SessionMessageListener listener = ( MainLogic.SessionMessageListener ) iterator.next();
         listener.onSessionMessage( this.session , this.message );
      }
   }
}
