/*
 * Shows videos two per row. updateVideos splits each incoming batch into VideoPair rows and keeps
 * a flat videos list alongside them, and getView binds the left and right halves of a pair, hiding
 * a half whose video is null. Each half wires thumbnail, share and head-image clicks to listener
 * classes that hold this adapter. The share listeners show loading, store selectedVideoId and
 * request a share URL with this adapter as ServiceListener. onResultObjectObject then dismisses
 * loading and, when a URL came back, opens ShareDialog for the video with that id, so mContext
 * must be a BaseActivity for these casts.
 */
package com.syvetia.yuexia.module.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Video;
import com.syvetia.yuexia.common.bean.VideoPair;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.util.StringUtils;
import com.syvetia.yuexia.common.util.TimeUtil;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.component.image.VideoImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseListAdapter<VideoPair> implements ServiceListener {

    /**
     * Holds every video shown in the rows, including appended batches. The share result
     * looks up videos only here.
     */
    private List<Video> videos = new ArrayList<>();
    /**
     * Gives the share listeners access to the session store; set once in the constructor.
     */
    MainLogic serviceManager;
    /**
     * Id of the video whose share was last requested; written by the share listeners before each
     * request and read when the result arrives.
     */
    String selectedVideoId;

    public VideoListAdapter(Context context, MainLogic manager) {
        super(context);
        serviceManager = manager;
    }

    /**
     * isCon true appends new rows after the existing ones, and false clears the rows first. In
     * both cases this batch is added to videos after any clearing.
     */
    public void updateVideos(List<Video> videos, boolean isCon) {
        // Clearing happens before the empty check, so a reset with a null or empty batch still
        // empties both lists.
        if (!isCon) {
            getItems().clear();
            this.videos.clear();
        }

        // A null or empty batch adds nothing to either list.
        if (videos == null || videos.isEmpty()) {
            return;
        }
        this.videos.addAll(videos);

        // Each list row shows two videos side by side
        int count = videos.size();
        // Example: 5 videos give pairs 2 and remain 1, producing rows (0,1), (2,3) and then (4,
        // null).
        int pairs = count / 2;
        int remain = count % 2;
        for (int i = 0; i < pairs; i++) {
            getItems().add(new VideoPair(videos.get(i * 2), videos.get(i * 2 + 1)));
        }
        if (remain == 0) {
            return;
        } else if (remain == 1) {
            // An odd count leaves the last video alone with a null right half, which getView
            // hides.
            getItems().add(new VideoPair(videos.get(count - 1), null));
        } else if (remain == 2) {
            getItems().add(new VideoPair(videos.get(count - 2), videos.get(count - 2)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoViewHolder holder;
        // A new row is inflated only when no recycled view is given, and its holder is kept in the
        // tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_video_list_item, null);
            holder = new VideoViewHolder();
            bindViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        // The pair's second video is null for the last row of an odd batch.
        VideoPair pair = getItem(position);
        Video leftVideo = pair.firstVideo;
        Video rightVideo = pair.secondVideo;

        if (leftVideo != null) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            // Each half gets half the screen width after 42dp of margins: on a 1080px screen where
            // 42dp is 126px, (1080 - 126) / 2 = 477px.
            holder.leftVideoView.getLayoutParams().width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 42.0F)) / 2;
            // Keeps a 16:9 ratio: 477 / 16.0 * 9.0 = 268.3, truncated to 268.
            holder.leftVideoView.getLayoutParams().height = (int) (holder.leftVideoView.getLayoutParams().width / 16.0 * 9.0);

            VideoImageInfo imageInfo;
            // A videoPic beginning with "http" goes to the loader as the first argument; any other
            // value, including null or empty, goes as the second.
            if (!StringUtils.isNullOrEmpty(leftVideo.videoPic)) {
                if (leftVideo.videoPic.indexOf("http") == 0) {
                    imageInfo = new VideoImageInfo(leftVideo.videoPic, null);
                } else {
                    imageInfo = new VideoImageInfo(null, leftVideo.videoPic);
                }
            } else {
                imageInfo = new VideoImageInfo(null, leftVideo.videoPic);
            }
            ImageLoader.getInstance().displayImage(holder.leftVideoView, imageInfo);
            // Listeners are rebuilt on every bind so a recycled row acts on the current pair's
            // videos.
            holder.leftVideoView.setOnClickListener(new LeftVideoClickListener(this, leftVideo));
            holder.leftShareButton.setOnClickListener(new LeftShareClickListener(this, leftVideo));

            // Head image, name and profile click come from the user, and are cleared without one.
            if (leftVideo.user != null) {
                HeadImageInfo imageInfo2 = new HeadImageInfo(leftVideo.user.headUrl, null);
                ImageLoader.getInstance().displayImage(holder.leftHeadImage, imageInfo2);

                if ("M".equals(leftVideo.user.gender)) {
                    holder.leftHeadImage.setBackgroundResource(R.drawable.bg_head_male);
                } else {
                    holder.leftHeadImage.setBackgroundResource(R.drawable.bg_head_female);
                }

                holder.leftHeadImage.setOnClickListener(new LeftUserClickListener(this, leftVideo));

                holder.leftNameText.setText(leftVideo.user.getShowName());
            } else {
                // Clearing the image and listener stops a recycled row from showing or opening the
                // previous video's user.
                holder.leftHeadImage.setImageDrawable(null);
                holder.leftHeadImage.setOnClickListener(null);
                holder.leftNameText.setText("");
            }
            holder.leftTimeText.setText(TimeUtil.formatTime(leftVideo.time, mContext));
        } else {
            // INVISIBLE rather than GONE keeps the empty half's space in the layout.
            holder.leftLayout.setVisibility(View.INVISIBLE);
        }

        if (rightVideo != null) {
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.rightVideoView.getLayoutParams().width = (ImageUtils.SCREEN_WIDTH - ImageUtils.dip2px(mContext, 42.0F)) / 2;
            holder.rightVideoView.getLayoutParams().height = (int) (holder.leftVideoView.getLayoutParams().width / 16.0 * 9.0);

            VideoImageInfo imageInfo;
            if (!StringUtils.isNullOrEmpty(rightVideo.videoPic)) {
                if (rightVideo.videoPic.indexOf("http") == 0) {
                    imageInfo = new VideoImageInfo(rightVideo.videoPic, null);
                } else {
                    imageInfo = new VideoImageInfo(null, rightVideo.videoPic);
                }

            } else {
                imageInfo = new VideoImageInfo(null, rightVideo.videoPic);
            }
            // Same thumbnail rule as the left half: only an "http" prefix selects the first loader
            // argument.
            ImageLoader.getInstance().displayImage(holder.rightVideoView, imageInfo);
            holder.rightVideoView.setOnClickListener(new RightVideoClickListener(this, rightVideo));
            holder.rightShareButton.setOnClickListener(new RightShareClickListener(this, rightVideo));

            if (rightVideo.user != null) {
                HeadImageInfo heaImageInfo = new HeadImageInfo(rightVideo.user.headUrl, null);
                ImageLoader.getInstance().displayImage(holder.rightHeadImage, heaImageInfo);

                if ("M".equals(rightVideo.user.gender)) {
                    holder.rightHeadImage.setBackgroundResource(R.drawable.bg_head_male);
                } else {
                    holder.rightHeadImage.setBackgroundResource(R.drawable.bg_head_female);
                }

                holder.rightHeadImage.setOnClickListener(new RightUserClickListener(this, rightVideo));

                holder.rightNameText.setText(rightVideo.user.getShowName());

            } else {
                // As on the left, a video without a user clears the recycled head image, click and
                // name.
                holder.rightHeadImage.setImageDrawable(null);
                holder.rightHeadImage.setOnClickListener(null);
                holder.rightNameText.setText("");
            }
            holder.rightTimeText.setText(TimeUtil.formatTime(rightVideo.time, mContext));
        } else {
            // INVISIBLE keeps the empty right half's space, so a lone left video keeps its
            // position.
            holder.rightLayout.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Called only for newly inflated rows; recycled rows reuse the holder from the tag.
     */
    private void bindViews(View convertView, VideoViewHolder holder) {
        holder.leftLayout = convertView.findViewById(R.id.left_layout);
        holder.leftVideoView = (ImageView) convertView.findViewById(R.id.left_video_play_view);
        holder.leftHeadImage = (ImageView) convertView.findViewById(R.id.left_head_img);
        holder.leftNameText = (TextView) convertView.findViewById(R.id.left_name_txt);
        holder.leftTimeText = (TextView) convertView.findViewById(R.id.left_time_txt);
        holder.leftShareButton = (Button) convertView.findViewById(R.id.left_share_btn);

        holder.rightLayout = convertView.findViewById(R.id.right_layout);
        holder.rightVideoView = (ImageView) convertView.findViewById(R.id.right_video_play_view);
        holder.rightHeadImage = (ImageView) convertView.findViewById(R.id.right_head_img);
        holder.rightNameText = (TextView) convertView.findViewById(R.id.right_name_txt);
        holder.rightTimeText = (TextView) convertView.findViewById(R.id.right_time_txt);
        holder.rightShareButton = (Button) convertView.findViewById(R.id.right_share_btn);
    }

    /**
     * Caches both halves' child views of one inflated row; one instance per row, stored as its
     * tag.
     */
    class VideoViewHolder {
        View leftLayout;
        ImageView leftVideoView;
        ImageView leftHeadImage;
        TextView leftNameText;
        TextView leftTimeText;
        Button leftShareButton;

        View rightLayout;
        ImageView rightVideoView;
        ImageView rightHeadImage;
        TextView rightNameText;
        TextView rightTimeText;
        Button rightShareButton;
    }

    /**
     * Share-URL result, where object2 is the URL. The dialog copies pic and video URL from the
     * matching video in videos. Without a match, it gets a Video with no fields set.
     */
    @Override
    public void onResultObjectObject(ActionTypes types, Object object, Object object2) {
        ((BaseActivity) mContext).dismissLoading();
        // Loading is already dismissed above, so a null URL simply shows no dialog.
        if (object2 != null) {
            Video selectVideo = new Video();
            for (int i = 0; i < videos.size(); i++) {
                // The first video whose id matches supplies pic and video URL; the break ignores
                // later duplicates.
                if (selectedVideoId.equals(videos.get(i).id)) {
                    selectVideo.ShareUrl = (String) object2;
                    selectVideo.videoPic = videos.get(i).videoPic;
                    selectVideo.videoUrl = videos.get(i).videoUrl;
                    break;
                }
            }
            // selectVideo carries the share URL together with the matched video's pic and URL.
            ShareDialog dialog = new ShareDialog(mContext, ShareDialog.getVideoShareTitle(), ShareDialog.getVideoShareText(), selectVideo, null);
            dialog.show();
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes types, Object object, int arg) {
        ((BaseActivity) mContext).dismissLoading();
    }

    @Override
    public void onResultIntObject(ActionTypes types, int arg, Object object) {
    }

}
