/*
 * Full-screen swipeable image viewer. Its static launchers pack an image list, a start index, a
 * style code, a cache type and an optional user into Intent extras. initViews reads these back,
 * and initData then builds the ViewPager, the title counter, the bottom praise bar and the
 * floating operations dialog. The style code decides both what the list holds (Photo objects,
 * String paths or URLs, or MessageImage pairs) and which controls appear, so each launcher must
 * pair a style with the matching element type. Swipes flow through PageChangeListener into the
 * shared position field, which onClick and the save and share helpers read to find the current
 * image. Praise requests go to the photo service with this activity as listener, and its callbacks
 * update the count and merge fresh album data into the list that finishWithResult hands back.
 */
package com.syvetia.yuexia.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.component.imageloader.ImageLoadView;
import com.component.imageloader.ImageLoader;
import com.component.imageloader.util.StringUtil;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.bean.Album;
import com.syvetia.yuexia.common.bean.Photo;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.common.util.FileUtils;
import com.syvetia.yuexia.common.util.Logger;
import com.syvetia.yuexia.common.view.FloatingDialog;
import com.syvetia.yuexia.component.image.BigImageInfo;
import com.syvetia.yuexia.logic.service.ServiceListener;
import com.syvetia.yuexia.module.contact.activity.AccountReportActivity;
import com.syvetia.yuexia.module.mix.ui.SelectContactActivity;
import com.syvetia.yuexia.module.my.activity.ToPraiseActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */
public class ImagePagerActivity extends BaseActivity implements ServiceListener {
    /**
     * Bundle key for the pager's current item across instance-state save and restore; the list
     * itself is saved under KEY_IMAGE_LIST.
     */
    private static final String KEY_STATE_POSITION = "STATE_POSITION";
    /**
     * 图片浏览风格，取值见STYLE_*常量
     */
    public static final String KEY_IMAGE_STYLE = "image_style";
    /**
     * 图片等数据列表
     */
    public static final String KEY_IMAGE_LIST = "image_list";
    /**
     * 当前选择的图片在图片列表中的位置
     */
    public static final String KEY_IMAGE_POSITION = "image_position";
    /**
     * 图片类型，用于确定本地缓存路径
     */
    public static final String KEY_IMAGE_INFO_TYPE = "image_info_type";
    /**
     * 用户信息，主要用于点赞接口
     */
    public static final String KEY_USER = "user";
    /**
     * 相册是否在吧中
     */
    public static final String KEY_IMAGE_IS_BAR_ALBUM = "image_isbaralbum";
    /**
     * 操作id
     */
    public static final String KEY_OPER_ID = "operId";

    /**
     * Extra read into isDelete; only start sets it, so every other launcher leaves deletion off
     * because getBoolean defaults to false.
     */
    public static final String KEY_IS_DELETE = "isdelete";


    /**
     * Length in milliseconds of the top bar's fade in and fade out.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Request code for start, startWithStyle and startWithUser, and also the result code that
     * finishWithResult sets, so callers match resultCode against this value rather than RESULT_OK.
     */
    public static final int REQUEST_IMAGE_PAGER = 6000;
    /**
     * 可以删除
     */
    public static final int STYLE_DELETABLE = 7000;
    /**
     * 可以点赞
     */
    public static final int STYLE_PRAISABLE = 7001;
    /**
     * 显示点赞数
     */
    public static final int STYLE_PRAISE_COUNT = 7002;
    /**
     * 按图片地址显示
     */
    public static final int STYLE_SAVED_PATH = 7003;
    /**
     * Style for chat images, where each list entry is a MessageImage carrying a local path, a URL
     * or both.
     */
    public static final int STYLE_MESSAGE = 7004;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 图片显示ViewPager
     */
    private ViewPager pager;
    /**
     * 当前页面position
     */
    private int position = 0;
    /**
     * 是否点赞过了，点赞过了则不允许再次点赞
     */
    private boolean praised;
    /**
     * 图片等数据列表
     */
    public ArrayList<Object> images = new ArrayList<>();
    /**
     * 头部布局
     */
    private RelativeLayout topBar;
    /**
     * 赞个数
     */
    private TextView praiseText;
    /**
     * 底部点赞个数栏
     */
    private LinearLayout bottomLayout;
    /**
     * 类型
     */
    private String infoType = ".common";
    /**
     * 操作风格，见static变量的值
     */
    private int style;
    /**
     * 是否上次点赞请求还未完成
     */
    private boolean praiseRequested = false;
    /**
     * Current adapter; removeCurrentImage and onRestoreInstanceState replace it with a fresh
     * instance rather than only notifying it.
     */
    PhotoPagerAdapter pagerAdapter;
    /**
     * Tracks whether the top bar is shown; showTopBar and hideTopBar keep it in step with the
     * view's visibility.
     */
    boolean topBarVisible = true;
    /**
     * Owner of the images; praise, report and album refresh calls all read user.id from it.
     */
    private User user;
    private String operId;
    private ImageView praiseIcon;
    /**
     * 底部弹出菜单栏
     */
    private FloatingDialog operateDialog;
    private String pendingText;
    /**
     * 是否可删除图片
     */
    private boolean isDelete = false;
    /**
     * When true the bottom praise bar stays hidden even in the praise styles.
     */
    private boolean isAlbumInBar;

    /**
     * 启动图片浏览
     */
    public static void start(Activity context, ArrayList<String> paths, int position, String type) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // Fixes the style to STYLE_DELETABLE and sets KEY_IS_DELETE, so the right-hand text button
        // removes images and the edited list returns through finishWithResult.
        intent.putExtra(KEY_IMAGE_STYLE, STYLE_DELETABLE);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_IMAGE_LIST, paths);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, type);
        intent.putExtra(KEY_IS_DELETE, true);
        context.startActivityForResult(intent, REQUEST_IMAGE_PAGER);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * 启动图片浏览
     */
    public static void startWithStyle(Activity context, int style, ArrayList<String> paths, int position, String type) {
        // Sets no KEY_IS_DELETE, so under STYLE_DELETABLE the right-hand text button returns the
        // current path with RESULT_OK instead of deleting.
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(KEY_IMAGE_STYLE, style);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_IMAGE_LIST, paths);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, type);
        context.startActivityForResult(intent, REQUEST_IMAGE_PAGER);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * 启动图片浏览
     */
    public static void startWithUser(Activity context, int style, ArrayList<String> paths, int position, String type, User user, String operId) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(KEY_IMAGE_STYLE, style);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_IMAGE_LIST, paths);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, type);
        // Passing the user is what lets the praise and report actions read user.id later.
        intent.putExtra(KEY_USER, user);
        intent.putExtra(KEY_OPER_ID, operId);
        context.startActivityForResult(intent, REQUEST_IMAGE_PAGER);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * Launched with startActivity rather than for a result, so no list comes back; infoType is
     * fixed to ".message" for cache paths.
     */
    public static void startMessages(Activity context, ArrayList<MessageImage> paths, int position, User user) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(KEY_IMAGE_STYLE, STYLE_MESSAGE);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, ".message");
        intent.putExtra(KEY_IMAGE_LIST, paths);
        intent.putExtra(KEY_USER, user);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * The cast requires imgs to actually be an ArrayList, otherwise it throws ClassCastException;
     * the request code 1001 differs from REQUEST_IMAGE_PAGER, although finishWithResult still uses
     * REQUEST_IMAGE_PAGER as the result code.
     */
    public static void startAlbum(Activity context, int style, List<Photo> imgs, int position, User user, boolean isAlbumInBar) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(KEY_IMAGE_STYLE, style);
        intent.putExtra(KEY_IMAGE_LIST, (ArrayList<Photo>) imgs);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_USER, user);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, ".album");
        intent.putExtra(KEY_IMAGE_IS_BAR_ALBUM, isAlbumInBar);
        context.startActivityForResult(intent, 1001);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }

    /**
     * Same extras and request code as startAlbum; the isAlbumInBar argument, not the method
     * chosen, decides whether the bottom bar hides.
     */
    public static void startAlbumInBar(Activity context, int style, List<Photo> imgs, int position, User user, boolean isAlbumInBar) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra(KEY_IMAGE_STYLE, style);
        intent.putExtra(KEY_IMAGE_LIST, (ArrayList<Photo>) imgs);
        intent.putExtra(KEY_IMAGE_POSITION, position);
        intent.putExtra(KEY_USER, user);
        intent.putExtra(KEY_IMAGE_INFO_TYPE, ".album");
        intent.putExtra(KEY_IMAGE_IS_BAR_ALBUM, isAlbumInBar);
        context.startActivityForResult(intent, 1001);
        context.overridePendingTransition(R.anim.common_scale_small_to_large, 0);
    }


    @Override
    public void initViews() {
        // Extras are copied into fields that initData and the adapter later read; a missing
        // KEY_IMAGE_INFO_TYPE leaves infoType null, which resolveShareImagePath checks for.
        Bundle b = getIntent().getExtras();
        // The raw get accepts a list of any element type (String, Photo or MessageImage), and its
        // elements are copied into images.
        ArrayList<?> urls = (ArrayList<?>) b.get(KEY_IMAGE_LIST);
        if (urls != null) {
            images.addAll(urls);
        }
        position = b.getInt(KEY_IMAGE_POSITION, 0);
        style = b.getInt(KEY_IMAGE_STYLE);
        user = (User) b.get(KEY_USER);
        infoType = b.getString(KEY_IMAGE_INFO_TYPE);
        isAlbumInBar = b.getBoolean(KEY_IMAGE_IS_BAR_ALBUM, false);
        operId = b.getString(KEY_OPER_ID);
        isDelete = b.getBoolean(KEY_IS_DELETE);
        setContentView(R.layout.common_image_pager_layout);
    }


    @Override
    public void initData() {
        // Views are looked up and all buttons route to onClick; right_btn opens the operations
        // dialog.
        topBar = (RelativeLayout) findViewById(R.id.top);
        titleText = (TextView) findViewById(R.id.title_txt);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        praiseText = (TextView) findViewById(R.id.praise_txt);
        findViewById(R.id.praise_layout).setOnClickListener(this);
        praiseIcon = (ImageView) findViewById(R.id.praise_iv);
        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new PhotoPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(position);
        // The counter is one-based: position 2 with five images shows "3/5".
        titleText.setText(((position + 1) + "/" + pagerAdapter.getCount()));
        updateBottomBar();
        // The dialog content is inflated once here and reused; its buttons also route back to
        // onClick.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_my_photo_operate, null);

        view.findViewById(R.id.send_to_friend).setOnClickListener(this);
        view.findViewById(R.id.local_download).setOnClickListener(this);
        // Reporting is offered only in STYLE_PRAISABLE, where entries are Photo objects with the
        // id the report screen needs.
        if (style == STYLE_PRAISABLE) {
            view.findViewById(R.id.report_btn).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.report_btn).setVisibility(View.GONE);
        }
        view.findViewById(R.id.report_btn).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        operateDialog = new FloatingDialog(this, view, true);
    }

    /**
     * 更新底部栏
     */
    private void updateBottomBar() {
        // The size check skips the update when position is past the end, for example with an empty
        // list.
        if (style == STYLE_PRAISE_COUNT) {
            if (images != null && images.size() > position) {
                Object object = images.get(position);
                if (object instanceof Photo) {
                    Photo picInfo = (Photo) object;
                    if (isAlbumInBar) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    praiseText.setText(String.valueOf(picInfo.praiseNum));
                }
            }
        } else if (style == STYLE_PRAISABLE) {
            if (images != null && images.size() > position) {
                Object object = images.get(position);
                if (object instanceof Photo) {
                    Photo picInfo = (Photo) object;
                    if (isAlbumInBar) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // Caches the current photo's praise state so onClick can refuse a second
                    // praise.
                    praised = picInfo.isPraised;
                    if (praised) {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2_press);
                    } else {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2);
                    }
                    praiseText.setText(String.valueOf(picInfo.praiseNum));
                }
            }
        } else {
            // Other styles hide the praise bar, and nothing later shows it for them.
            bottomLayout.setVisibility(View.GONE);
        }
        // In STYLE_DELETABLE the menu icon is swapped for a text button, whose label becomes the
        // delete text only when isDelete is true; otherwise the layout's own text stays.
        if (style == STYLE_DELETABLE) {
            findViewById(R.id.right_btn).setVisibility(View.GONE);
            TextView right = (TextView) findViewById(R.id.right_txt);
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
            if (isDelete) {
                right.setText("删除");
            }
        }
    }

    @Override
    public void initListeners() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                if (operateDialog != null) {
                    operateDialog.show();
                }
                break;
            case R.id.right_txt:
                if (style == STYLE_DELETABLE) {
                    if (isDelete){
                        // removeCurrentImage returns true only when the last image was removed, so
                        // the page closes then; otherwise the pager just moves on.
                        boolean isOk = removeCurrentImage();
                        if (isOk) finishWithResult();
                    }else {
                        // Without delete rights the text button acts as a picker: the current
                        // entry, which must be a String in this style, comes back as "path" with
                        // RESULT_OK.
                        Intent data = new Intent();
                        Bundle b = new Bundle();
                        b.putString("path", (String) images.get(position));
                        data.putExtras(b);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            case R.id.praise_layout:
                if (style == STYLE_PRAISE_COUNT) {
                    Object object = images.get(position);
                    if (object instanceof Photo) {
                        Photo picInfo = (Photo) object;
                        ToPraiseActivity.start(this, picInfo.id);
                    }
                } else if (style == STYLE_PRAISABLE) {
                    Object object = images.get(position);
                    if (object instanceof Photo) {
                        Photo picInfo = (Photo) object;

                        // Already-praised photos return early, so the request always goes out with
                        // praised false and never as an unpraise; the loading indicator stays
                        // until an album reply or a failure callback dismisses it.
                        if (praised) {
                            return;
                        }
                        showLoading();
                        // user must be non-null here; the service replies through
                        // onResultObjectObject on success or onResultObjectInt on failure.
                        appManager.getServiceManager().getPhotoService().praisePhoto(praised, picInfo.praiseNum, user.id, picInfo.id, this);
                        praiseRequested = true;
                    }
                }
                break;
            case R.id.btn_cancel:
                if (operateDialog != null) {
                    operateDialog.dismiss();
                }
                break;
            case R.id.send_to_friend:
                if (operateDialog != null) {
                    operateDialog.dismiss();
                }
                // A null or empty path, for example a String entry in a style other than
                // STYLE_DELETABLE or STYLE_SAVED_PATH, means nothing is forwarded; 5005 is the
                // request code for the contact picker.
                String shareImagePath = resolveShareImagePath();
                // 转发图片到好友
                if (!StringUtil.isNullOrEmpty(shareImagePath)) {
                    SelectContactActivity.startWithFilePath(this, 5005, shareImagePath);
                }
                break;
            case R.id.local_download:
                if (operateDialog != null) {
                    operateDialog.dismiss();
                }
                // Photo entries and URL strings are looked up in the local image cache, other
                // strings are treated as file paths, and for a MessageImage the local path wins
                // over the URL; no branch downloads anything.
                Object object = images.get(position);
                if (object instanceof Photo) {
                    saveImageFromUrl(((Photo) object).url);
                } else if (object instanceof String) {
                    String urlOrPath = (String) object;
                    Logger.e(TAG, "urlOrPath:" + urlOrPath);
                    Logger.e(TAG, "urlOrPath:" + FileUtils.isUrl(urlOrPath));
                    if (FileUtils.isUrl(urlOrPath)) {
                        saveImageFromUrl(urlOrPath);
                    } else {
                        saveLocalImage(urlOrPath);
                    }
                } else if (object instanceof MessageImage) {
                    MessageImage img = (MessageImage) object;
                    String url = img.url;
                    String path = img.path;
                    if (path != null) {
                        saveLocalImage(path);
                    } else if (url != null) {
                        saveImageFromUrl(url);
                    }
                }
                break;
            case R.id.report_btn:
                if (operateDialog != null) {
                    operateDialog.dismiss();
                }
                Object object1 = images.get(position);
                if (object1 instanceof Photo) {
                    Photo s = (Photo) object1;
                    // The report targets the owner's id with the photo id as a string; the
                    // constant 1 is passed as is.
                    AccountReportActivity.start(this, user.id, 1, String.valueOf(s.id));
                }
                break;
        }
    }

    /**
     * 删除当前图片。
     *
     * @return 是否删除成功关闭
     */
    private boolean removeCurrentImage() {
        // curResult starts at 1 so the empty-after-delete branch returns true; after that it only
        // feeds the title.
        int curResult = 1;
        if (images == null || images.isEmpty()) {
            return false;
        }
        // Uses the pager's item rather than the position field, so the removed index is the page
        // actually on screen.
        int currentItem = pager.getCurrentItem();
        images.remove(currentItem);
        pagerAdapter.notifyDataSetChanged();
        // A fresh adapter forces every page to be rebuilt; notifyDataSetChanged alone keeps the
        // existing pages, because getItemPosition returns the default POSITION_UNCHANGED.
        pagerAdapter = new PhotoPagerAdapter();
        pager.setAdapter(pagerAdapter);
        // A currentItem above zero means at least one image is left, so this is true exactly when
        // the last image was deleted.
        if (currentItem == 0 && images.size() == 0) {
            return curResult == 1;
        }
        // Moves back one page, and a request for -1 is clamped by ViewPager to 0. Viewing index 2
        // of three and deleting leaves two images, page 1 showing and the title "2/2"; deleting
        // index 0 of three shows index 0 with "1/2".
        pager.setCurrentItem(currentItem - 1);
        curResult = currentItem == 0 ? 1 : currentItem;
        titleText.setText(curResult + "/" + pagerAdapter.getCount());
        // False keeps the activity open with the remaining images.
        return false;
    }

    /**
     * Keeps the title counter, the praise bar and the shared position in step with swipes.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            Logger.i("remind", "onPageSelected");
            // In STYLE_PRAISE_COUNT the bar's visibility is recomputed per page; other styles
            // refresh only the count and icon of Photo entries and leave the visibility that
            // updateBottomBar set.
            if (style == STYLE_PRAISE_COUNT) {
                Object object = images.get(position);
                if (object instanceof Photo) {
                    Photo picInfo = (Photo) object;
                    if (isAlbumInBar) {
                        bottomLayout.setVisibility(View.GONE);
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    praiseText.setText(String.valueOf(picInfo.praiseNum));
                }
            } else {
                Object oj = images.get(position);
                if (oj instanceof Photo) {
                    Photo picInfo = (Photo) images.get(position);
                    praiseText.setText(images == null ? "" : String.valueOf(picInfo.praiseNum));
                    praised = picInfo.isPraised;
                    if (praised) {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2_press);
                    } else {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2);
                    }
                }
            }

            // position is stored last, so onClick and the share and save helpers all act on the
            // page just selected.
            titleText.setText((position + 1) + "/" + pagerAdapter.getCount());
            ImagePagerActivity.this.position = position;
        }
    }

    /**
     * Builds one page view per list entry and picks the image source by style.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Backed directly by images, so any removal must be followed by a notify or a new
            // adapter, as removeCurrentImage does.
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger.e(TAG, "instantiateItem-position:" + position);
            View view = getLayoutInflater().inflate(R.layout.common_image_pager_item, null);
            ImageLoadView photoView = (ImageLoadView) view.findViewById(R.id.image);
            Logger.i("remind", "instantiateItem");
            // Each branch casts the entry to the type its style implies: the Photo URL for the
            // praise styles, a String local path for STYLE_DELETABLE, a String URL for
            // STYLE_SAVED_PATH, and both URL and path for STYLE_MESSAGE; a mismatched entry throws
            // ClassCastException, and infoType picks the cache location.
            if (style == STYLE_PRAISABLE || style == STYLE_PRAISE_COUNT) {
                if (images.get(position) != null) {
                    Photo picInfo = (Photo) images.get(position);
                    BigImageInfo imageInfo = new BigImageInfo(picInfo.url, null, infoType);
                    ImageLoader.getInstance().displayImage(photoView.imageView, imageInfo);
                }
            } else if (style == STYLE_DELETABLE) {
                if (images.get(position) != null) {
                    String imagePath = (String) images.get(position);
                    BigImageInfo imageInfo = new BigImageInfo(null, imagePath, infoType);
                    ImageLoader.getInstance().displayImage(photoView.imageView, imageInfo);
                }
            } else if (style == STYLE_SAVED_PATH) {
                if (images.get(position) != null) {
                    String imageUrl = (String) images.get(position);
                    BigImageInfo imageInfo = new BigImageInfo(imageUrl, null, infoType);
                    ImageLoader.getInstance().displayImage(photoView.imageView, imageInfo);
                }
            } else if (style == STYLE_MESSAGE) {
                if (images.get(position) != null) {
                    MessageImage msgImgs = (MessageImage) images.get(position);
                    BigImageInfo imageInfo = new BigImageInfo(msgImgs.url, msgImgs.path, infoType);
                    ImageLoader.getInstance().displayImage(photoView.imageView, imageInfo);
                }
            }

            // The tap listener receives this adapter and is attached whether or not an image was
            // loaded.
            photoView.imageView.setOnViewTapListener(new ImagePagerTapListener(this));

            // The inflated view itself is the page key, which isViewFromObject compares and
            // destroyItem removes.
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns no saved state; the list and current page survive recreation through the
         * activity's own onSaveInstanceState.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

    }

    /**
     * 从网络加载得到本地地址
     */
    private void saveImageFromUrl(String url) {
        // Maps the URL to its cached file for infoType; if the image was never cached, the user
        // gets a missing-file toast instead of a download.
        String imgPath = FileUtils.getImagePath(infoType, url);
        if (new File(imgPath).exists()) {
            onImageSaved(FileUtils.copyToLocal(imgPath));
        } else {
            showToast("图片文件不存在");
        }
    }

    /**
     * 得到本地图片进行保存操作
     */
    private void saveLocalImage(String imgPath) {
        // Same copy step for a plain file path, without a cache lookup.
        if (new File(imgPath).exists()) {
            onImageSaved(FileUtils.copyToLocal(imgPath));
        } else {
            showToast("图片文件不存在");
        }
    }

    // 保存成功后
    private void onImageSaved(String imgPath) {
        // The copied path is not used; only the loading indicator is dismissed and a success toast
        // is shown.
        dismissLoading();
        showToast("已保存至本地");
    }

    /**
     * 获得能转发给好友的路径
     */
    private String resolveShareImagePath() {
        // Returns null when no rule matches, which onClick treats as nothing to share.
        String imgPath = null;
        Object object = images.get(position);
        // A Photo URL maps to the cache directory for infoType plus the file name taken from the
        // URL; an empty URL or a null infoType yields null.
        if (object instanceof Photo) {
            String url = ((Photo) object).url;
            if (!StringUtil.isNullOrEmpty(url) && infoType != null) {
                String dir = FileUtils.getImageDir(infoType);
                imgPath = dir + File.separator + FileUtils.getFileName(url);
            }
        } else if (object instanceof String) {
            String pathOrUrl = (String) object;
            // 可删除，那么这个路径一定是pathOrUrl
            if (style == STYLE_DELETABLE) {
                imgPath = pathOrUrl;
                // 按地址取得本地缓存路径
            } else if (style == STYLE_SAVED_PATH && infoType != null) {
                String dir = FileUtils.getImageDir(infoType);
                imgPath = dir + File.separator + FileUtils.getFileName(pathOrUrl);
            }
        } else if (object instanceof MessageImage) {
            MessageImage msgImgs = (MessageImage) object;
            String path = msgImgs.path;
            String url = msgImgs.url;
            // A local path, when present, is shared directly; otherwise the URL maps into the
            // cache as for photos.
            if (!StringUtil.isNullOrEmpty(path)) {
                imgPath = path;
            } else if (!StringUtil.isNullOrEmpty(url) && infoType != null) {
                String dir = FileUtils.getImageDir(infoType);
                imgPath = dir + File.separator + FileUtils.getFileName(url);
            }
        }
        return imgPath;
    }

    /**
     * 显示顶部栏
     */
    void showTopBar() {
        // fillAfter keeps the final alpha after the 500 ms fade; the flag and visibility are set
        // right after the fade starts.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        topBar.startAnimation(alphaAnimation);
        topBarVisible = true;
        topBar.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike showTopBar, this guards against a null topBar before initData has looked it up; the
     * flag is cleared either way.
     */
    void hideTopBar() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(ANIMATION_DURATION);
        topBarVisible = false;
        if (topBar != null) {
            topBar.startAnimation(alphaAnimation);
            topBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pager's item is saved rather than the position field, and every element of images
        // must be serializable for the bundle to be written.
        outState.putInt(KEY_STATE_POSITION, pager.getCurrentItem());
        outState.putSerializable(KEY_IMAGE_LIST, images);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Uses pager, titleText and pagerAdapter, so initData must already have built them; a
        // restored list replaces the launch list and gets a fresh adapter.
        ArrayList<?> saved = (ArrayList<?>) savedInstanceState.getSerializable(KEY_IMAGE_LIST);
        if (saved != null) {
            images.clear();
            images.addAll(saved);
            pagerAdapter = new PhotoPagerAdapter();
            pager.setAdapter(pagerAdapter);
        }
        // Falls back to the current position field when no saved index exists.
        position = savedInstanceState.getInt(KEY_STATE_POSITION, position);
        pager.setCurrentItem(position);
        titleText.setText(((position + 1) + "/" + pagerAdapter.getCount()));
        updateBottomBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception thrown while dispatching a touch is caught and reported as unhandled by
        // returning false, so it does not propagate out of the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException arg2) {
            return false;
        } catch (Exception arg3) {
            return false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finishing; super.onBackPressed then runs on an activity
        // that is already finishing.
        finishWithResult();
        super.onBackPressed();
    }


    /**
     * 带结果关闭页面
     */
    public void finishWithResult() {
        // Both branches set the same result: code REQUEST_IMAGE_PAGER with the possibly edited or
        // re-praised list under "image_list", the same string as KEY_IMAGE_LIST; in other cases no
        // result is set.
        if (isDelete) {
            Intent intent = new Intent();
            intent.putExtra("image_list", images);
            setResult(REQUEST_IMAGE_PAGER, intent);
        }
        if (style == STYLE_PRAISABLE) {
            Intent intent = new Intent();
            intent.putExtra("image_list", images);
            setResult(REQUEST_IMAGE_PAGER, intent);
        }
        finish();
        // The exit animation mirrors the launchers' scale-up entry.
        overridePendingTransition(0, R.anim.common_scale_large_to_small);
    }

    @Override
    public void onResultObjectObject(ActionTypes ac, Object obj, Object url) {
        // The third argument carries the payload, which for VIEW_ALBUM is an Album.
        switch (ac) {
            case VIEW_ALBUM:
                dismissLoading();
                if (url != null) {
                    Album album = (Album) url;
                    if (album != null) {
                        // Fresh praise state is copied onto matching entries by photo id, so the
                        // list returned by finishWithResult reflects the server; n fresh photos
                        // against m entries take n×m checks.
                        for (Photo freshPhoto : album.photoList) {
                            for (Object item : images) {
                                if (item instanceof Photo && ((Photo) item).id == freshPhoto.id) {
                                    ((Photo) item).isPraised = freshPhoto.isPraised;
                                    ((Photo) item).praiseNum = freshPhoto.praiseNum;
                                }
                            }
                        }
                        // Existing pages stay because getItemPosition reports no change; the new
                        // counts show when onPageSelected or updateBottomBar next reads them.
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case PRAISE_PHOTO:
                if (user != null) {
                    // Refetches the first 20 album photos to sync praise data; that reply arrives
                    // as VIEW_ALBUM and dismisses the loading indicator.
                    appManager.getServiceManager().getPhotoService().requestAlbum(user.id, 0, 20, true, this);
                }
                // The count is updated from the displayed text, not the data. When not yet
                // praised, "4" becomes "5" with the pressed icon; when praised, it drops by one
                // but never below "0". The text must hold a plain integer or parseInt throws.
                int praiseNum = Integer.parseInt(praiseText.getText().toString().trim());
                if (!praised) {
                    praised = true;
                    praiseText.setText(String.valueOf(++praiseNum));
                    if (praised) {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2_press);
                    } else {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2);
                    }
                } else {
                    praised = false;
                    praiseText.setText(praiseNum > 0 ? String.valueOf(--praiseNum) : "0");
                    if (praised) {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2_press);
                    } else {
                        praiseIcon.setImageResource(R.drawable.icon_praise_2);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultObjectInt(ActionTypes ac, Object obj, int code) {
        // Every failure dismisses the loading indicator; only a praise failure also shows a
        // network toast.
        dismissLoading();
        switch (ac) {
            case PRAISE_PHOTO:
                showToast("点赞失败，请检查当前网络状态");
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultIntObject(ActionTypes ac, int code, Object obj) {

    }

    /**
     * 通知相册更新图片发生变化
     */
    public static void scanMediaFile(Activity act, String imgPath) {
        // File.length returns 0 for a missing file, so both missing and empty files are skipped
        // before the media scanner is asked to index the image.
        if (imgPath == null || new File(imgPath).length() == 0)
            return;
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(imgPath)));
        act.sendBroadcast(intent);
    }

    /**
     * Serializable so lists of it can pass through Intent extras and instance state; path is a
     * local file and url a remote address, and the share and save code prefer path when both are
     * set.
     */
    public static class MessageImage implements Serializable {
        private static final long serialVersionUID = 14987441615848L;
        public String path;
        public String url;
        public int style;

        public MessageImage(String path, String url, int style) {
            this.path = path;
            this.url = url;
            this.style = style;
        }
    }
}
