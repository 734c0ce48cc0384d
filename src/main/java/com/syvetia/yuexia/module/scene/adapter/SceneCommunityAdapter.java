/*
 * Binds each BarMessage to a feed row showing the author, the time, text with emoji, the praise
 * names and count, up to four comments, an optional video and a grid of up to nine images. getView
 * reuses rows through ViewHolder, sets the optional sections to GONE, then shows only those the
 * message fills and attaches click listeners to the avatar, names, praise button, row, comments
 * button and each image. The adapter is also the ServiceListener for praise requests: a success
 * updates the message at pendingPosition through updateBarPraise and redraws the list, and a
 * failure shows a toast. Loading dismissal and toasts only happen when the context is a
 * BaseActivity or a BaseFragmentActivity.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.component.imageloader.ListViewAddOn;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseFragmentActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.BarMessage;
import com.syvetia.yuexia.common.bean.Comment;
import com.syvetia.yuexia.common.bean.LoginUser;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.emoji.EmojiManager;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.image.StyledImageInfo;
import com.syvetia.yuexia.component.recorder.VideoPlayView;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.activity.UserInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneCommunityAdapter extends BaseListAdapter<BarMessage> implements ServiceListener{

	private LayoutInflater			inflater;
	/**
	 * Scratch holder for the last LayoutParams edited by sizeImageView; it is reused on every call
	 * and carries no state between calls.
	 */
	private ViewGroup.LayoutParams	layoutParams;
	/**
	 * Side length in pixels of one square cell in a grid of several images: a third of the content
	 * width.
	 */
	private int						width;
	/**
	 * Screen width less 50dp. It is handed to each new VideoPlayView as its video width.
	 */
	private int						contentWidth;
	private ListViewAddOn			listAddOn;
	/**
	 * Set only by the three-argument constructor; when non-null it replaces the author of every
	 * message bound.
	 */
	private User					user;

	public SceneCommunityAdapter(Context context, ListViewAddOn listAddOn) {
		super(context);
		inflater = LayoutInflater.from(mContext);
		this.listAddOn = listAddOn;
		// Integer division, so any remainder pixels are dropped. Example: a 1080px screen at
		// density 3 gives 50dp = 150px, so contentWidth = 930 and width = 310.
		width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 50.0F)) / 3;
		contentWidth = ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 50.0F);
	}
	
	/**
	 * Adds a fixed user, so every row is drawn as that user's post whatever author the message
	 * itself carries.
	 */
	public SceneCommunityAdapter(Context context, User user, ListViewAddOn listAddOn) {
		super(context);
		inflater = LayoutInflater.from(mContext);
		this.listAddOn = listAddOn;
		this.user = user;
		width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 50.0F)) / 3;
		contentWidth = ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 50.0F);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Views are looked up only once, when a row is first inflated; recycled rows get them
			// back from the tag.
			view = inflater.inflate(R.layout.adapter_scene_community_item, null);
			holder.headIcon = (ImageView) view.findViewById(R.id.iv_head_icon);
			holder.userName = (TextView) view.findViewById(R.id.tv_username);
			holder.timeText = (TextView) view.findViewById(R.id.tv_time);
			holder.contentText = (TextView) view.findViewById(R.id.tv_content);
			holder.videoLayout = (RelativeLayout) view.findViewById(R.id.video_layout);
			holder.videoPlayView = (VideoPlayView) view.findViewById(R.id.video_play_view);
			// Runs only for new rows; a recycled row keeps the width it was given when first
			// inflated.
			holder.videoPlayView.setVideoWidth(contentWidth);
			holder.imgLayout = (LinearLayout) view.findViewById(R.id.img_layout);
			holder.imgLayout1 = (LinearLayout) view.findViewById(R.id.style_img_layout1);
			holder.image1 = (ImageView) view.findViewById(R.id.img1);
			holder.image2 = (ImageView) view.findViewById(R.id.img2);
			holder.image3 = (ImageView) view.findViewById(R.id.img3);
			holder.imgLayout2 = (LinearLayout) view.findViewById(R.id.style_img_layout2);
			holder.image4 = (ImageView) view.findViewById(R.id.img4);
			holder.image5 = (ImageView) view.findViewById(R.id.img5);
			holder.image6 = (ImageView) view.findViewById(R.id.img6);
			holder.imgLayout3 = (LinearLayout) view.findViewById(R.id.style_img_layout3);
			holder.image7 = (ImageView) view.findViewById(R.id.img7);
			holder.image8 = (ImageView) view.findViewById(R.id.img8);
			holder.image9 = (ImageView) view.findViewById(R.id.img9);
			holder.praiseLayout = (LinearLayout) view.findViewById(R.id.praise_layout);
			holder.praiseUserText = (TextView) view.findViewById(R.id.tv_praise_user);
			holder.praiseNumText = (TextView) view.findViewById(R.id.tv_praise_num);
			holder.commentsLayout = (LinearLayout) view.findViewById(R.id.comments_layout);
			holder.commentsNumText = (TextView) view.findViewById(R.id.tv_comments_num);
			holder.commentsListLayout = (LinearLayout) view.findViewById(R.id.comments_list_layout);
			holder.praiseButton = (LinearLayout) view.findViewById(R.id.btn_praise);
			holder.praiseText = (TextView) view.findViewById(R.id.tv_praise);
			holder.praiseIcon = (ImageView) view.findViewById(R.id.iv_praise);
			holder.commentsButton = (LinearLayout) view.findViewById(R.id.btn_comments);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			// Stops playback left over from the message this recycled row showed before, before it
			// is bound to a new one.
			holder.videoPlayView.stop();
		}
		// A recycled row still has the visibility of its previous message, so these sections start
		// hidden and are shown again below only when this message has content for them.
		holder.imgLayout.setVisibility(View.GONE);
		holder.videoLayout.setVisibility(View.GONE);
		holder.praiseLayout.setVisibility(View.GONE);
		holder.commentsLayout.setVisibility(View.GONE);

		BarMessage message = items.get(position);

		if (message != null) {
			// This writes into the message object itself, not just into the row, so the
			// replacement stays on the item after binding.
			if (user != null) {
				message.user = user;
			}
			// This local shadows the field, so from here on user means the message's author, and
			// that author is passed to the image listeners.
			User user = message.user;

			if (user != null) {
				holder.userName.setText(user.getShowName());
				// The isSlipping() result of the ListViewAddOn is passed to the loader with each
				// image request in this class.
				ImageLoader.getInstance().displayImage(holder.headIcon, new HeadImageInfo(user.headUrl, null), listAddOn.isSlipping());
				
				// Only the exact value "M" gets the male background; any other value, null
				// included, gets the female one.
				if ("M".equals(user.gender)) {
					holder.headIcon.setBackgroundResource(R.drawable.bg_head_male);
				} else {
					holder.headIcon.setBackgroundResource(R.drawable.bg_head_female);
				}
				
				holder.headIcon.setOnClickListener(new UserCardClickListener(this, user));
			} else {
				// Without an author the name is cleared, but the avatar image, its background and
				// its click listener stay as the recycled row left them.
				holder.userName.setText("");
			}
			// TimeUtil formats message.time with the context, so the text it returns depends on
			// that utility.
			holder.timeText.setText(TimeUtil.formatTime(message.time, mContext));

			// 校验Subject
			String subject = (message.content == null ? "" : message.content);
			// Text made only of spaces counts as empty, so the text view is hidden instead of
			// showing a blank line.
			if (subject.trim().length() > 0) {
				// 将表情文本转换为图片显示
				CharSequence contentTextSpans = EmojiManager.getInstance(mContext).replaceEmojiWithSpans(subject);
				holder.contentText.setText(contentTextSpans);
				holder.contentText.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
			}

			// 显示点赞
			List<User> praiseList = message.praiseList;
			// This builder is reused for the comment lines below: each comment replaces it with a
			// fresh one.
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (praiseList != null && !praiseList.isEmpty()) {
				for (int i = 0; i < praiseList.size(); i++) {
					User u = praiseList.get(i);
					if (u != null) {
						builder.append(u.getShowName());
						// The span covers just the name just added. Example: with "Ann, " already
						// present and "Bo" appended, the length is 7, so the span covers 5 to 7.
						builder.setSpan(new UserNameSpan(u), builder.length() - u.getShowName().length(), builder.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						builder.append(", ");
						// The check runs after the append, so names at indexes 0 to 11 can be
						// added: at most twelve non-null praisers are listed.
						if (i > 10) {
							break;
						}
					}
				}
				// Strips the trailing ", " after the last name, so "Ann, Bo, " becomes "Ann, Bo".
				if (builder.length() > 2) {
					builder.replace(builder.length() - 2, builder.length(), "");
				}
			}
			
			holder.praiseUserText.setText(builder);
			// LinkMovementMethod makes the text pass taps to the ClickableSpans; without it the
			// names could not be clicked.
			holder.praiseUserText.setMovementMethod(LinkMovementMethod.getInstance());
			// The count shown comes from praiseNum, not from the list, so it can be higher than
			// the number of names listed.
			holder.praiseNumText.setText(new StringBuilder().append(message.praiseNum).append("人点赞").toString());
			// Whether the praise section is shown depends only on the count; a message with names
			// but a count of zero keeps it hidden.
			if (message.praiseNum > 0) {
				holder.praiseLayout.setVisibility(View.VISIBLE);
			} else {
				holder.praiseLayout.setVisibility(View.GONE);
			}

			// As with praise, commentNum alone decides whether the comment section is shown,
			// whatever commentList holds.
			if (message.commentNum > 0) {
				holder.commentsLayout.setVisibility(View.VISIBLE);
			} else {
				holder.commentsLayout.setVisibility(View.GONE);
			}

			holder.commentsNumText.setText("评论(" + message.commentNum + "条)");

			// Clears the comment lines a recycled row added for its previous message; without this
			// they would pile up on every bind.
			holder.commentsListLayout.removeAllViews();
			List<Comment> commentList = message.commentList;
			if (commentList != null && !commentList.isEmpty()) {
				// At most the first four comments get a line, however many the list holds; null
				// entries still count toward the four.
				for (int i = 0; i < commentList.size() && i < 4; i++) {
					Comment comment = commentList.get(i);
					if (comment != null) {
						User fromUser = comment.fromUser;
						User toUser = comment.toUser;
						builder = new SpannableStringBuilder();
						// A reply reads "from回复to： text" with both names clickable, a plain
						// comment reads "from： text", and a comment with no sender shows only its
						// text.
						if (fromUser != null && toUser != null) {
							builder.append(fromUser.getShowName());
							builder.setSpan(new UserNameSpan(fromUser), builder.length() - fromUser.getShowName().length(), builder.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							builder.append("回复");
							builder.append(toUser.getShowName());
							builder.setSpan(new UserNameSpan(toUser), builder.length() - toUser.getShowName().length(), builder.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							builder.append("： ");
						} else {
							if (fromUser != null) {
								builder.append(fromUser.getShowName());
								builder.setSpan(new UserNameSpan(fromUser), builder.length() - fromUser.getShowName().length(),
										builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								builder.append("： ");
							}
						}
						
						String contentText = (comment.content == null ? "" : comment.content);
						// Emoji in comments are turned into images sized with 16, passed to
						// replaceEmojiWithSpansSized.
						builder.append(EmojiManager.getInstance(mContext).replaceEmojiWithSpansSized(contentText, 16));
						// Each comment line is a new TextView inflated per bind, so a row with
						// four comments inflates four views every time it is bound.
						TextView textView = (TextView) inflater.inflate(R.layout.adapter_scene_community_textview, null);
						textView.setText(builder);
						textView.setGravity(Gravity.CENTER_VERTICAL);
						textView.setMovementMethod(LinkMovementMethod.getInstance());
						holder.commentsListLayout.addView(textView);
					}
				}
			}
			
			// The button shows the checked icon and the praised label while isPraised is true;
			// updateBarPraise flips that flag and then redraws.
			if (message.isPraised) {
				holder.praiseIcon.setImageResource(R.drawable.icon_praise_checked);
				holder.praiseText.setText(mContext.getString(R.string.has_been_praised));
			} else {
				holder.praiseIcon.setImageResource(R.drawable.btn_praise_selector);
				holder.praiseText.setText(mContext.getString(R.string.praise));
			}
			
			// The praise, row and comments listeners all get this adapter, the position and the
			// message; what each of them does is up to that listener class.
			bindPraiseClick(holder.praiseButton, position, message);
			
			view.setOnClickListener(new CommunityDetailClickListener(this, position, message));
			
			holder.commentsButton.setOnClickListener(new SceneDetailClickListener(this, position, message));
			
			Video video = message.video;
			// With no video the section stays hidden; the player was already stopped above when
			// the row was recycled.
			if (video != null) {
				holder.videoPlayView.setVideoPath(video.videoUrl);
				holder.videoPlayView.setCoverUrl(video.videoPic);
				holder.videoLayout.setVisibility(View.VISIBLE);
			} else {
				holder.videoLayout.setVisibility(View.GONE);
			}

			List<String> imgName = message.imgList;
			// A null list counts as zero images and skips the whole image section.
			int imgListSize = (imgName == null ? 0 : imgName.size());
			if (imgName != null && imgListSize > 0) {
				// This cast needs the message's list to be an ArrayList; any other List type
				// throws ClassCastException here.
				ArrayList<String> imageList = (ArrayList<String>) imgName;
				// Only the first nine images are shown. The click listeners still get the full
				// list, so a preview can reach images past the ninth.
				if (imgListSize >= 9)
					imgListSize = 9;
				// Rows two and three start hidden and are shown again only by the branches that
				// need them.
				holder.imgLayout.setVisibility(View.VISIBLE);
				holder.imgLayout1.setVisibility(View.VISIBLE);
				holder.imgLayout2.setVisibility(View.GONE);
				holder.imgLayout3.setVisibility(View.GONE);

				//  显示图片
				if (imgListSize > 0 && imgListSize <= 3) {
					holder.imgLayout1.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.GONE);
					holder.image2.setVisibility(View.GONE);
					holder.image3.setVisibility(View.GONE);

					// A single image is shown at its own size, because sizeImageView gives a count
					// of 1 WRAP_CONTENT, and it uses style 2001 where every grid image uses 2000.
					if (imgListSize == 1) {
						holder.image1.setVisibility(View.VISIBLE);
						bindImageClick(holder.image1, imageList, 0, message, user);
						StyledImageInfo img = new StyledImageInfo(imgName.get(0), 2001);
						 ImageLoader.getInstance().displayImage(holder.image1, img, listAddOn.isSlipping());
					} else if (imgListSize == 2) {
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.GONE);
						bindImageClick(holder.image1, imageList, 0, message, user);
						bindImageClick(holder.image2, imageList, 1, message, user);
						StyledImageInfo img = new StyledImageInfo(imgName.get(0), 2000);
						 ImageLoader.getInstance().displayImage(holder.image1, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(1), 2000);
						 ImageLoader.getInstance().displayImage(holder.image2, img, listAddOn.isSlipping());
					} else {
						holder.image1.setVisibility(View.VISIBLE);
						holder.image2.setVisibility(View.VISIBLE);
						holder.image3.setVisibility(View.VISIBLE);
						bindImageClick(holder.image1, imageList, 0, message, user);
						bindImageClick(holder.image2, imageList, 1, message, user);
						bindImageClick(holder.image3, imageList, 2, message, user);
						StyledImageInfo img = new StyledImageInfo(imgName.get(0), 2000);
						 ImageLoader.getInstance().displayImage(holder.image1, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(1), 2000);
						 ImageLoader.getInstance().displayImage(holder.image2, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(2), 2000);
						 ImageLoader.getInstance().displayImage(holder.image3, img, listAddOn.isSlipping());
					}
				} else if (imgListSize > 3 && imgListSize <= 6) {
					holder.imgLayout1.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					bindImageClick(holder.image1, imageList, 0, message, user);
					bindImageClick(holder.image2, imageList, 1, message, user);
					bindImageClick(holder.image3, imageList, 2, message, user);
					holder.imgLayout2.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.GONE);
					holder.image5.setVisibility(View.GONE);
					holder.image6.setVisibility(View.GONE);
					StyledImageInfo img = new StyledImageInfo(imgName.get(0), 2000);
					 ImageLoader.getInstance().displayImage(holder.image1, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(1), 2000);
					 ImageLoader.getInstance().displayImage(holder.image2, img, listAddOn.isSlipping());

					// Four images form a 2×2 grid: the third cell of row one is hidden, and images
					// 2 and 3 go into the first two cells of row two.
					if (imgListSize == 4) {
						holder.image3.setVisibility(View.GONE);
						holder.image5.setVisibility(View.VISIBLE);
						holder.image4.setVisibility(View.VISIBLE);
						bindImageClick(holder.image4, imageList, 2, message, user);
						bindImageClick(holder.image5, imageList, 3, message, user);
						
						img = new StyledImageInfo(imgName.get(2), 2000);
						 ImageLoader.getInstance().displayImage(holder.image4, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(3), 2000);
						 ImageLoader.getInstance().displayImage(holder.image5, img, listAddOn.isSlipping());
					} else if (imgListSize == 5) {
						img = new StyledImageInfo(imgName.get(2), 2000);
						 ImageLoader.getInstance().displayImage(holder.image3, img, listAddOn.isSlipping());
						holder.image4.setVisibility(View.VISIBLE);
						holder.image5.setVisibility(View.VISIBLE);
						bindImageClick(holder.image4, imageList, 3, message, user);
						bindImageClick(holder.image5, imageList, 4, message, user);
						img = new StyledImageInfo(imgName.get(3), 2000);
						 ImageLoader.getInstance().displayImage(holder.image4, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(4), 2000);
						 ImageLoader.getInstance().displayImage(holder.image5, img, listAddOn.isSlipping());
					} else {
						img = new StyledImageInfo(imgName.get(2), 2000);
						 ImageLoader.getInstance().displayImage(holder.image3, img, listAddOn.isSlipping());
						holder.image4.setVisibility(View.VISIBLE);
						holder.image5.setVisibility(View.VISIBLE);
						holder.image6.setVisibility(View.VISIBLE);
						bindImageClick(holder.image4, imageList, 3, message, user);
						bindImageClick(holder.image5, imageList, 4, message, user);
						bindImageClick(holder.image6, imageList, 5, message, user);
						img = new StyledImageInfo(imgName.get(3), 2000);
						 ImageLoader.getInstance().displayImage(holder.image4, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(4), 2000);
						 ImageLoader.getInstance().displayImage(holder.image5, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(5), 2000);
						 ImageLoader.getInstance().displayImage(holder.image6, img, listAddOn.isSlipping());
					}

				} else if (imgListSize > 6 && imgListSize <= 9) {
					holder.imgLayout1.setVisibility(View.VISIBLE);
					holder.image1.setVisibility(View.VISIBLE);
					holder.image2.setVisibility(View.VISIBLE);
					holder.image3.setVisibility(View.VISIBLE);
					bindImageClick(holder.image1, imageList, 0, message, user);
					bindImageClick(holder.image2, imageList, 1, message, user);
					bindImageClick(holder.image3, imageList, 2, message, user);
					holder.imgLayout2.setVisibility(View.VISIBLE);
					holder.image4.setVisibility(View.VISIBLE);
					holder.image5.setVisibility(View.VISIBLE);
					holder.image6.setVisibility(View.VISIBLE);
					bindImageClick(holder.image4, imageList, 3, message, user);
					bindImageClick(holder.image5, imageList, 4, message, user);
					bindImageClick(holder.image6, imageList, 5, message, user);
					holder.imgLayout3.setVisibility(View.VISIBLE);
					holder.image7.setVisibility(View.GONE);
					holder.image8.setVisibility(View.GONE);
					holder.image9.setVisibility(View.GONE);
					StyledImageInfo img = new StyledImageInfo(imgName.get(0), 2000);
					 ImageLoader.getInstance().displayImage(holder.image1, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(1), 2000);
					 ImageLoader.getInstance().displayImage(holder.image2, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(2), 2000);
					 ImageLoader.getInstance().displayImage(holder.image3, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(3), 2000);
					 ImageLoader.getInstance().displayImage(holder.image4, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(4), 2000);
					 ImageLoader.getInstance().displayImage(holder.image5, img, listAddOn.isSlipping());
					img = new StyledImageInfo(imgName.get(5), 2000);
					 ImageLoader.getInstance().displayImage(holder.image6, img, listAddOn.isSlipping());

					// Seven images show only the first cell of row three; eight show two; nine
					// show all three.
					if (imgListSize == 7) {
						holder.image7.setVisibility(View.VISIBLE);
						bindImageClick(holder.image7, imageList, 6, message, user);
						img = new StyledImageInfo(imgName.get(6), 2000);
						 ImageLoader.getInstance().displayImage(holder.image7, img, listAddOn.isSlipping());
					} else if (imgListSize == 8) {
						holder.image7.setVisibility(View.VISIBLE);
						holder.image8.setVisibility(View.VISIBLE);
						bindImageClick(holder.image7, imageList, 6, message, user);
						bindImageClick(holder.image8, imageList, 7, message, user);
						img = new StyledImageInfo(imgName.get(6), 2000);
						 ImageLoader.getInstance().displayImage(holder.image7, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(7), 2000);
						 ImageLoader.getInstance().displayImage(holder.image8, img, listAddOn.isSlipping());
					} else {
						holder.image7.setVisibility(View.VISIBLE);
						holder.image8.setVisibility(View.VISIBLE);
						holder.image9.setVisibility(View.VISIBLE);
						bindImageClick(holder.image7, imageList, 6, message, user);
						bindImageClick(holder.image8, imageList, 7, message, user);
						bindImageClick(holder.image9, imageList, 8, message, user);
						img = new StyledImageInfo(imgName.get(6), 2000);
						 ImageLoader.getInstance().displayImage(holder.image7, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(7), 2000);
						 ImageLoader.getInstance().displayImage(holder.image8, img, listAddOn.isSlipping());
						img = new StyledImageInfo(imgName.get(8), 2000);
						 ImageLoader.getInstance().displayImage(holder.image9, img, listAddOn.isSlipping());
					}

				}
			}

		}

		return view;
	}
	
	/**
	 * Sizes the cell for the grid and makes a tap open the preview at the given index of the full
	 * image list.
	 */
	private void bindImageClick(ImageView image, ArrayList<String> imageList, int position, BarMessage message, User u) {
		sizeImageView(image, imageList.size());
		image.setOnClickListener(new ImagePreviewClickListener(this, imageList, position, u, message));
	}
	
	/**
	 * The count is the size of the full list, so only a message with exactly one image gets
	 * WRAP_CONTENT; every other count gives a square cell width×width pixels.
	 */
	private void sizeImageView(ImageView image, int count) {
		if (count > 1) {
			layoutParams = image.getLayoutParams();
			layoutParams.width = width;
			layoutParams.height = width;
		} else {
			layoutParams = image.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		// Setting the params again makes the view lay itself out with the new size.
		image.setLayoutParams(layoutParams);
	}
	
	/**
	 * The listener gets this adapter, so a praise result can come back through the ServiceListener
	 * callbacks below.
	 */
	private void bindPraiseClick(View view, int position, BarMessage message) {
		view.setOnClickListener(new ApplyClickListener(this, position, message));
	}

	/**
	 * A span for one user's name inside praise and comment text; a tap on it opens that user's
	 * profile.
	 */
	private class UserNameSpan extends ClickableSpan {

		User	user;

		public UserNameSpan(User user) {
			this.user = user;
		}

		/**
		 * Draws the name in the m_red color with no underline, in place of the default link style.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources().getColor(R.color.m_red));
			ds.setUnderlineText(false);
		}

		/**
		 * Opens the profile through UserInfoActivity.start with the adapter's context and this
		 * span's user.
		 */
		@Override
		public void onClick(View widget) {
			UserInfoActivity.start(mContext, user);
		}
	}

	/**
	 * Holds the views of one inflated row, stored as its tag, so getView skips findViewById for
	 * recycled rows.
	 */
	private class ViewHolder {
		private ImageView		headIcon;
		private TextView		userName;
		private TextView		timeText;
		private TextView		contentText;
		private RelativeLayout	videoLayout;
		private VideoPlayView	videoPlayView;
		private LinearLayout	imgLayout;
		private LinearLayout	imgLayout1;
		private ImageView		image1;
		private ImageView		image2;
		private ImageView		image3;
		private LinearLayout	imgLayout2;
		private ImageView		image4;
		private ImageView		image5;
		private ImageView		image6;
		private LinearLayout	imgLayout3;
		private ImageView		image7;
		private ImageView		image8;
		private ImageView		image9;
		private LinearLayout	praiseLayout;
		private TextView		praiseUserText;
		private TextView		praiseNumText;
		private LinearLayout	commentsLayout;
		private TextView		commentsNumText;
		private LinearLayout	commentsListLayout;
		private LinearLayout	praiseButton;
		private TextView		praiseText;		
		private ImageView		praiseIcon;
		private LinearLayout	commentsButton;
	}
	
	/**
	 * Shared MainLogic instance; updateBarPraise reads the logged-in user from its account
	 * manager.
	 */
	MainLogic							loginManager	= MainLogic.getInstance();
	/**
	 * Index into items of the message whose praise result is awaited; onResultObjectObject updates
	 * the item at this index.
	 */
	int									pendingPosition;
	
	
	// 服务端返回点赞数时以其为准，否则本地加一或减一
	private void updateBarPraise(BarMessage message, Object praiseNum) {
		// The old isPraised decides the local step, so this must run before the flag flips.
		// Example: count 3 and not yet praised gives 4. A server value must parse as an int, or
		// Integer.parseInt throws NumberFormatException.
		message.praiseNum = praiseNum == null ? (message.isPraised ? message.praiseNum - 1 : message.praiseNum + 1) : Integer.parseInt(praiseNum.toString());
		LoginUser user = loginManager.accountManager().getLoginUser();

		// After the flip, true means the current user just praised and is added, and false means
		// they unpraised and are removed.
		message.isPraised = !message.isPraised;
		if (message.isPraised) {
			if (message.praiseList == null) {
				message.praiseList = new ArrayList<User>();
			}
			// The current user goes to the front, so they appear first among the praise names.
			message.praiseList.add(0, user);
		} else {
			// Only the first entry whose id matches is removed, and the loop stops at once, before
			// the list it is iterating is used again.
			if (message.praiseList != null) {
				for (User praiser : message.praiseList) {
					if (praiser.id == user.id) {
						message.praiseList.remove(praiser);
						break;
					}
				}
			}
		}
		// Redraws every visible row, so the new count, names and button state show up through
		// getView.
		notifyDataSetChanged();
	}

	/**
	 * Empty: this callback is received and nothing is done.
	 */
	@Override
	public void onResultIntObject(ActionTypes type, int errCode, Object hisReq) {
		
	}

	/**
	 * Failure path: any loading indicator is dismissed first, whatever the action type.
	 */
	@Override
	public void onResultObjectInt(ActionTypes type, Object hisReq, int errCode) {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).dismissLoading();
		} else if (mContext instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) mContext).dismissLoading();
		}
		// A failed praise leaves the message as it was and only shows a toast; other action types
		// do nothing more.
		switch (type) {
			case BAR_PRAISEMSG:
				if (mContext instanceof BaseActivity) {
					((BaseActivity) mContext).showToast("点赞失败，请检查当前网络状态");
					break;
				}
				if (mContext instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) mContext).showToast("点赞失败，请检查当前网络状态");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Success path: the loading indicator is dismissed before the result is applied.
	 */
	@Override
	public void onResultObjectObject(ActionTypes type, Object result, Object hisReq) {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).dismissLoading();
		} else if (mContext instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) mContext).dismissLoading();
		}
		switch (type) {
			case BAR_PRAISEMSG:
				// The empty check avoids items.get on an empty list. Otherwise the message at
				// pendingPosition is updated, so that index must still point at the praised item.
				if (!items.isEmpty()) {
					BarMessage message = items.get(pendingPosition);
					if (message != null) {
						// hisReq carries the praise count from the server when present. A null
						// value makes updateBarPraise adjust the count by one locally.
						updateBarPraise(message, hisReq);
					}
				}
				break;
			default:
				break;
		}
	}

}
