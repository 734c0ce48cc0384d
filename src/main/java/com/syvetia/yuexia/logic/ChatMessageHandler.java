/*
 * Turns incoming IM packets into local chat messages and routes each one to a session.
 * handleMessage takes the ChatMessage out of the Packet in Message.obj. A groupType 23 packet goes
 * straight to MainLogic.notifyMessage with its unread count. Any other packet is dropped if its
 * serverId is already stored; otherwise its fields are copied according to msgType, unknown
 * senders and card users are saved and fetched, a chat type is chosen, and the matching Session is
 * found or created. When session message listeners exist, the message is posted through a
 * SessionDispatchTask to the main handler; otherwise it is saved directly. All stores, services
 * and UI handlers are reached through the owning LooperThread's mainLogic.
 */
package com.syvetia.yuexia.logic;

import android.os.Handler;
import android.os.Message;

import com.syvetia.yuexia.common.bean.Association;
import com.syvetia.yuexia.common.bean.Bar;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.LatLng;
import com.syvetia.yuexia.common.bean.Session;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.component.im.model.ChatMessage;
import com.syvetia.yuexia.component.im.model.Packet;
import com.syvetia.yuexia.logic.service2.UserService;
import com.syvetia.yuexia.module.mix.ui.ChatActivity;

class ChatMessageHandler extends Handler
{
   /**
    * Gives access to mainLogic, whose stores, services, listener list and handler map every branch
    * uses; SessionDispatchTask also reads it through this field.
    */
   final MainLogic.LooperThread owner;

   ChatMessageHandler( MainLogic.LooperThread thread )
   {
      // The no-argument Handler constructor binds this handler to the Looper of the thread that
      // creates it, so handleMessage runs on that thread.
      super();
      this.owner = thread;
   }

   @Override
   public void handleMessage( Message message )
   {
      // message.obj must be a Packet, or the cast throws ClassCastException; a Packet whose
      // message is null is ignored.
      ChatMessage chatMessage = ( ( Packet ) message.obj ).message;
      if ( chatMessage != null )
      {
         Logger.error( MainLogic.TAG , "handleMessage:" + chatMessage.groupType );
         // groupType 23 skips the duplicate check and the session routing. Its message keeps
         // serverId as id, is marked read, and is passed to notifyMessage with the packet's
         // unreadCount.
         if ( chatMessage.groupType == 23 )
         {
            User fromUser = chatMessage.fromUser;
            com.syvetia.yuexia.common.bean.Message msg = new com.syvetia.yuexia.common.bean.Message( fromUser );
            msg.id = chatMessage.serverId;
            // The packet time is multiplied by 1000 to get milliseconds, e.g. 1500000000 becomes
            // 1500000000000; the L suffix makes the product a long, so it cannot overflow int.
            msg.utcTime = chatMessage.time * 1000L;
            msg.content = chatMessage.content;
            msg.brief = chatMessage.brief;
            msg.title = chatMessage.title;
            msg.fileUrl = chatMessage.fileUrl;
            msg.type = chatMessage.msgType;
            msg.isSend = false;
            msg.isUnRead = false;
            msg.state = 2000;
            this.owner.mainLogic.notifyMessage( chatMessage.unreadCount , msg );
         }
         else
         {
            // Deduplicates on the server id: a packet whose server id already has a stored message
            // leaves the store, the users and the sessions untouched.
            long serverId = chatMessage.serverId;

            // 消息已存在时不再处理
            if ( !this.owner.mainLogic.getRelationManager().getStore()
                                      .getMessageDao()
                                      .hasServerMessage( serverId ) )
            {
               // Unlike the groupType 23 path, this message starts unread and keeps the server id
               // in serverId rather than id.
               User fromUser = chatMessage.fromUser;
               com.syvetia.yuexia.common.bean.Message msg = new com.syvetia.yuexia.common.bean.Message( fromUser );
               msg.utcTime = chatMessage.time * 1000L;
               msg.content = chatMessage.content;
               msg.brief = chatMessage.brief;
               msg.title = chatMessage.title;
               msg.fileUrl = chatMessage.fileUrl;
               msg.link = chatMessage.linkUrl;
               msg.filePath = chatMessage.linkUrl;
               msg.type = chatMessage.msgType;
               msg.serverId = serverId;
               msg.isSend = false;
               msg.isUnRead = true;
               msg.state = 2000;
               msg.otherNum = chatMessage.giftNum;
               msg.notification = chatMessage.notification;
               // Some msgTypes reuse generic fields for extra data. For 17, title holds the reason
               // and otherNum the group id. For 19 and 21, otherNum and filePath hold the bar id
               // and name. For 20, brief holds the activity id. For 32, otherNum and duration hold
               // the bar activity id and type.
               if ( chatMessage.msgType == 17 )
               {
                  msg.title = chatMessage.reason;
                  msg.otherNum = chatMessage.groupId;
               }
               else if ( chatMessage.msgType == 19 || chatMessage.msgType == 21 )
               {
                  msg.otherNum = chatMessage.barId;
                  msg.filePath = chatMessage.barName;
               }
               else if ( chatMessage.msgType == 20 )
               {
                  msg.brief = chatMessage.activityId;
               }
               else if ( chatMessage.msgType == 32 )
               {
                  msg.otherNum = chatMessage.barActivityId;
                  msg.duration = chatMessage.barActivityType;
               }

               // For these msgTypes the packet carries a user card. It is attached as otherUser
               // and requested from the server when the local user store lacks it. updateUser
               // writes it either way.
               if ( chatMessage.msgType == 11 || chatMessage.msgType == 17 || chatMessage.msgType == 21
                     || chatMessage.msgType == 36 || chatMessage.msgType == 12 || chatMessage.msgType == 33 )
               {
                  User cardUser = new User();
                  cardUser.id = chatMessage.cardUserId;
                  cardUser.nick = chatMessage.cardNick;
                  cardUser.sign = chatMessage.cardSign;
                  cardUser.headUrl = chatMessage.cardHeadUrl;
                  msg.otherUser = cardUser;
                  if ( !this.owner.mainLogic.getRelationManager().getStore()
                          .getUserDao().exists( cardUser.id ) )
                  {
                     this.owner.mainLogic.getServiceController().getUserService().loadUser( cardUser.id , false , null );
                  }

                  this.owner.mainLogic.getRelationManager().getUserService().updateUser( cardUser );
               }
               else if ( chatMessage.msgType == 10 )
               {
                  msg.latlng = new LatLng( chatMessage.latitude , chatMessage.longitude );
               }
               else if ( chatMessage.msgType == 8 )
               {
                  // For msgType 8 the other user's id is read from the flags field.
                  User otherUser = new User();
                  otherUser.id = chatMessage.flags;
                  otherUser.nick = chatMessage.nickName;
                  otherUser.headUrl = chatMessage.avatarUrl;
                  otherUser.relation = chatMessage.relation;
                  msg.otherUser = otherUser;
               }

               // msg.type 3 messages are flagged unplayed. Their file is downloaded from fileUrl
               // into the .voice cache directory under the file name taken from that URL.
               if ( msg.type == 3 )
               {
                  msg.duration = chatMessage.duration;
                  msg.isUnPlay = true;
                  String voiceDir = FileUtils.getCacheDir( ".voice" );
                  String voiceName = FileUtils.getFileName( msg.fileUrl );
                  this.owner.mainLogic.getServiceController().getDownloader()
                          .download( msg.fileUrl , voiceDir , voiceName , null );
               }

               // Later assignments win. This line resets duration for every type, so msgType 32
               // sets barActivityType again right after it. The accountType 1 branch below then
               // rewrites duration and otherNum once more.
               msg.duration = chatMessage.duration;
               if ( chatMessage.msgType == 32 )
               {
                  msg.otherNum = chatMessage.barActivityId;
                  msg.duration = chatMessage.barActivityType;
               }

               // 1 单聊，2 群聊，3 酒吧，4 公会
               int chatType = 1;
               // groupType is checked before accountType, so groupType 25 or 24 decides the chat
               // type even when accountType is 1; only the remaining packets with accountType 1
               // become chat type 3.
               if ( chatMessage.groupType == 25 )
               {
                  chatType = 2;
               }
               else if ( chatMessage.groupType == 24 )
               {
                  chatType = 4;
               }
               else if ( chatMessage.accountType == 1 )
               {
                  chatType = 3;
                  msg.duration = chatMessage.barActivityId;
                  msg.otherNum = chatMessage.barActivityType;
               }

               UserService userService = this.owner.mainLogic.getRelationManager().getUserService();
               // Sender ids below 10000 are always written through updateUser as received. A
               // higher id is written only when the user store lacks it, with the nick set to the
               // decimal id (e.g. 20481 gets "20481"), and then loadUser is requested.
               if ( fromUser.id < 10000 )
               {
                  userService.updateUser( fromUser );
               }
               else if ( !this.owner.mainLogic.getRelationManager().getStore()
                                          .getUserDao()
                                          .exists( fromUser.id ) )
               {
                  fromUser.nick = String.valueOf( fromUser.id );
                  userService.updateUser( fromUser );
                  this.owner.mainLogic.getServiceController().getUserService().loadUser( fromUser.id , false , null );
               }

               // msg.type 12 or 40 forces group routing whatever groupType chose, and forum
               // details are requested for groupId.
               if ( msg.type == 12 || msg.type == 40 )
               {
                  chatType = 2;
                  this.owner.mainLogic.getServiceController().getMoonService().forumDetails( chatMessage.groupId , null );
               }

               // Each routing branch below assigns session and sets any of association, bar and
               // group that it fills, leaving the rest null. Java's definite-assignment rule
               // requires every branch to assign all four before session creation reads them.
               Association association;
               Bar bar;
               Group group;
               Session session;
               if ( chatType == 2 )
               {
                  //群聊
                  session = this.owner.mainLogic.getRelationManager().getSessionService().getByGroupId( chatMessage.groupId );
                  group = new Group();
                  group.id = chatMessage.groupId;
                  group.name = chatMessage.groupName;
                  // 查询结果未使用
                  if ( !this.owner.mainLogic.getRelationManager().getStore()
                          .getGroupDao().exists( group.id ) )
                  {
                  }
                  // addGroup runs for every group message, known group or not, with only the id
                  // and name filled.
                  this.owner.mainLogic.getRelationManager().getGroupService().addGroup( group );

                  // Member and name changes are also pushed to an open ChatActivity, looked up by
                  // canonical class name in mainLogic.handlers. msgType 33 first removes
                  // cardUserId from the group's member table, then sends what 6002 with the group
                  // id and user id as arg1 and arg2.
                  if ( chatMessage.msgType == 33 )
                  {
                     this.owner.mainLogic.getRelationManager().getStore()
                             .getGroupUserDao()
                             .deleteMember( chatMessage.groupId , chatMessage.cardUserId );
                     Handler handler = ( Handler ) this.owner.mainLogic.handlers.get( ChatActivity.class
                             .getCanonicalName() );
                     // With no ChatActivity handler registered, the store change still happens;
                     // only the UI message is skipped.
                     if ( handler != null )
                     {
                        handler.obtainMessage( 6002 , chatMessage.groupId , chatMessage.cardUserId ).sendToTarget();
                     }
                  }
                  else if ( chatMessage.msgType == 37 )
                  {
                     this.owner.mainLogic.getRelationManager().getStore()
                             .getGroupDao()
                             .updateGroupName( chatMessage.groupId , chatMessage.groupName );
                     Handler handler = ( Handler ) this.owner.mainLogic.handlers.get( ChatActivity.class
                             .getCanonicalName() );
                     if ( handler != null )
                     {
                        // what 6003 carries the new group name as obj, after the stored group row
                        // has been renamed.
                        handler.obtainMessage( 6003 , chatMessage.groupId , 0 , chatMessage.groupName ).sendToTarget();
                     }
                  }
                  else if ( chatMessage.msgType == 34 )
                  {
                     Handler handler = ( Handler ) this.owner.mainLogic.handlers.get( ChatActivity.class
                             .getCanonicalName() );
                     if ( handler != null )
                     {
                        handler.obtainMessage( 6004 , chatMessage.groupId , 0 , Integer.valueOf( 0 ) ).sendToTarget();
                     }
                  }
                  association = null;
                  bar = null;
               }
               else if ( chatType == 4 )
               {
                  //公会消息
                  if ( msg.type == 22 )
                  {
                     session = this.owner.mainLogic.getRelationManager()
                             .getSessionService().getByAssociationId( chatMessage.unreadCount );
                     msg.type = 12;
                     // total 50 and joinNum 1 are fixed values written into the saved association.
                     // hasAssociation only decides whether group details are requested;
                     // saveAssociation runs either way.
                     association = new Association();
                     association.id = chatMessage.groupId;
                     association.name = chatMessage.groupName;
                     association.logo = chatMessage.ownerName;
                     association.total = 50;
                     association.joinNum = 1;
                     if ( !this.owner.mainLogic.getRelationManager().getStore()
                             .getAssociationDao().hasAssociation( association.id ) )
                     {
                        this.owner.mainLogic.getServiceController().getChatService()
                                .getGroupDetails( association.id , null );
                     }

                     this.owner.mainLogic.getRelationManager().getAssociationService().saveAssociation( association );
                     group = null;
                     bar = null;
                  }
                  else if ( msg.type == 27 )
                  {
                     session = this.owner.mainLogic.getRelationManager()
                             .getSessionService().getByAssociationId( chatMessage.unreadCount );
                     msg.type = 12;
                     // Type 27 builds no association object: it exits the association for groupId
                     // through the remote store and signals page completion.
                     this.owner.mainLogic.getRelationManager().getStore().getAssociationRemote()
                             .exit( chatMessage.groupId );
                     MainLogic.getInstance().notifyPageCompleted();
                     bar = null;
                     group = null;
                     association = null;
                  }
                  else if ( msg.type == 24 )
                  {
                     session = this.owner.mainLogic.getRelationManager()
                             .getSessionService().getByAssociationId( chatMessage.unreadCount );
                     msg.type = 12;
                     // Type 24 refreshes details for the unreadCount association and notifies page
                     // completion. Type 25 below refreshes the same details without that
                     // notification.
                     this.owner.mainLogic.getServiceController().getChatService()
                             .getGroupDetails( chatMessage.unreadCount , null );
                     MainLogic.getInstance().notifyPageCompleted();
                     bar = null;
                     group = null;
                     association = null;
                  }
                  else if ( msg.type == 25 )
                  {
                     msg.type = 12;
                     session = this.owner.mainLogic.getRelationManager()
                             .getSessionService().getByAssociationId( chatMessage.unreadCount );
                     this.owner.mainLogic.getServiceController().getChatService()
                             .getGroupDetails( chatMessage.unreadCount , null );
                     bar = null;
                     group = null;
                     association = null;
                  }
                  else
                  {
                     session = this.owner.mainLogic.getRelationManager()
                             .getSessionService().getByAssociationId( chatMessage.unreadCount );
                     // Other types build a minimal association named after its id (e.g. 812 gets
                     // "812"). It is saved and its details requested only when it is unknown, so
                     // an existing record is not overwritten by this bare one.
                     association = new Association();
                     association.id = chatMessage.unreadCount;
                     association.name = String.valueOf( chatMessage.unreadCount );
                     if ( !this.owner.mainLogic.getRelationManager()
                             .getStore().getAssociationDao().hasAssociation( association.id ) )
                     {
                        this.owner.mainLogic.getRelationManager().getAssociationService().saveAssociation( association );
                        this.owner.mainLogic.getServiceController().getChatService()
                                .getGroupDetails( association.id , null );
                     }
                     group = null;
                     bar = null;
                  }
               }
               else if ( chatType == 3 )
               {
                  // Bar sessions are keyed by the sender's id as trader id. The bar's name and
                  // logo come from the sender's profile, and save runs every time, after
                  // requestBarInfo has been queued for an unknown bar.
                  session = this.owner.mainLogic.getRelationManager().getSessionService()
                                          .getByTraderId( fromUser.id );
                  bar = new Bar();
                  bar.id = chatMessage.barId;
                  bar.name = fromUser.nick;
                  bar.traderId = fromUser.id;
                  bar.logoUrl = fromUser.headUrl;
                  if ( !this.owner.mainLogic.getRelationManager().getStore().getBarDao()
                          .exists( chatMessage.barId ) )
                  {
                     this.owner.mainLogic.getServiceController().getBarService().requestBarInfo( bar.id , null );
                  }

                  this.owner.mainLogic.getRelationManager().getStore().getBarDao().save( bar );
                  association = null;
                  group = null;
               }
               else
               {
                  // Blacklist filtering applies only to single chats. This return comes before the
                  // message is saved, but after the sender and any card user may already have been
                  // written above.
                  if ( this.owner.mainLogic.getRelationManager().getStore()
                                            .getBlacklistDao()
                                            .exists( fromUser.id ) )
                  {
                     Logger.error( MainLogic.TAG , "黑名单消息过滤" );
                     return;
                  }

                  // For msgType 28 the session table is searched directly. otherSessionType is 1
                  // when a session is found there and 0 when the session comes from getByUserId
                  // instead; if that also yields null, the msgType 28 creation branch below runs.
                  if ( chatMessage.msgType == 28 )
                  {
                     session = this.owner.mainLogic.getRelationManager().getStore()
                                        .getSessionDao()
                                        .findByUser( fromUser.id );
                     msg.otherSessionType = 1;
                     if ( session == null )
                     {
                        msg.otherSessionType = 0;
                        session = this.owner.mainLogic.getRelationManager().getSessionService()
                                .getByUserId( fromUser.id );
                     }
                  }
                  else
                  {
                     session = this.owner.mainLogic.getRelationManager().getSessionService()
                             .getByUserId( fromUser.id );
                  }
                  bar = null;
                  group = null;
                  association = null;
               }

               if ( session != null )
               {
                  // A found session gets state -1 for msg.type 34, or -2 for a msgType 33 whose
                  // card user is the logged-in user.
                  if ( msg.type == 34 )
                  {
                     this.owner.mainLogic.getRelationManager().getSessionService()
                             .updateSessionState( session.id , -1 );
                  }
                  else if ( chatMessage.msgType == 33 && msg.otherUser != null
                        && msg.otherUser.id == this.owner.mainLogic.accountManager.getLoginUser().id )
                  {
                     this.owner.mainLogic.getRelationManager().getSessionService()
                             .updateSessionState( session.id , -2 );
                  }

                  msg.sessionId = session.id;
                  // With no session message listeners, the message is saved and stored on this
                  // thread. Otherwise neither call is made here, and the session and message are
                  // posted to the main handler in a SessionDispatchTask.
                  if ( this.owner.mainLogic.sessionMessageListeners.isEmpty() )
                  {
                     this.owner.mainLogic.getRelationManager().getMessageService().saveMessage( msg );
                     this.owner.mainLogic.storeMessage( msg );
                  }
                  else
                  {
                     MainLogic.mMainHandler.post( new SessionDispatchTask( this , session , msg ) );
                  }
               }
               else if ( chatMessage.msgType == 28 )
               {
                  Session newSession = new Session();
                  if ( msg.type == 34 )
                  {
                     newSession.sessionState = -1;
                  }
                  else if ( chatMessage.msgType == 33 && msg.otherUser != null
                        && msg.otherUser.id == this.owner.mainLogic.accountManager.getLoginUser().id )
                  {
                     newSession.sessionState = -2;
                  }

                  newSession.sessionType = 1;
                  newSession.chatUser = fromUser;
                  this.owner.mainLogic.getRelationManager().getSessionService()
                          .createSession( msg , newSession , 1 );
                  this.owner.mainLogic.storeMessage( msg );
               }
               else
               {
                  Session newSession = new Session();
                  if ( msg.type == 34 )
                  {
                     newSession.sessionState = -1;
                  }

                  // sessionType mirrors chatType. For association types 27, 24 and 25 the
                  // chatAssociation set here is null.
                  if ( chatType == 2 )
                  {
                     newSession.sessionType = 2;
                     newSession.chatGroup = group;
                  }
                  else if ( chatType == 3 )
                  {
                     newSession.sessionType = 3;
                     newSession.chatBar = bar;
                  }
                  else if ( chatType == 4 )
                  {
                     newSession.sessionType = 4;
                     newSession.chatAssociation = association;
                  }
                  else
                  {
                     newSession.sessionType = 1;
                     newSession.chatUser = fromUser;
                  }

                  this.owner.mainLogic.getRelationManager().getSessionService().createSession( msg , newSession , 0 );
                  if ( chatType == 2 )
                  {
                     this.owner.mainLogic.storeMessage( msg );
                  }
                  else
                  {
                     this.owner.mainLogic.storeMessage( msg );
                  }
               }
            }
         }
      }
   }
}
