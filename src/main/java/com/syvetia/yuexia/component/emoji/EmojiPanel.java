/*
 * Builds the emoji keyboard view: four type tabs, a delete key, a paged emoji grid and a row of
 * page dots. Tab listeners call switchType, which takes that type's item list from the
 * EmojiManager singleton, cuts it into pages of row times column items, gives each page a
 * GridView, and redraws the dots. Taps on a cell go to EmojiItemClickListener, which sends sticker
 * text or calls insertEmoji. The delete key and insertEmoji act on chatEditText, and insertEmoji
 * falls back to textView. Nothing appears in the pager until switchType is first called.
 */
package com.syvetia.yuexia.component.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.util.ImageUtils;
import com.syvetia.yuexia.common.view.ChatEditText;
import com.syvetia.yuexia.common.view.CustomViewPager;
import com.syvetia.yuexia.module.scene.SceneCallback;

import java.util.ArrayList;
import java.util.List;

public class EmojiPanel {

    /** viewpager切换页数 */
    private int pageCount;

    /**
     * Number of pages for the current type; set by switchType and read by updateIndicators and
     * onPageSelected to walk the dots.
     */
    public CustomViewPager viewPager;

    private LinearLayout indicatorLayout;

    private EmojiGridAdapter gridAdapter;

    private String currentType;

    /**
     * Used by item clicks to send sticker text when the host activity is not a ChatActivity.
     */
    SceneCallback sceneCallback;

    /**
     * Last grid built by switchType; every page keeps its own grid in pageViews.
     */
    GridView currentGrid;

    private LinearLayout viewPagerLayout;

    private TextView textView;
    
    private EditText editText;
    
    /**
     * Preferred target of insertEmoji and the delete key; textView is used for inserts only while
     * this is null.
     */
    ChatEditText chatEditText;

    private ViewGroup rootView;

    LayoutInflater mInflater;

    public Activity activity;

    private ArrayList<EmojiManager.EmojiItem> currentEmojis;

    /**
     * These defaults match the apple layout until switchType sets them per type.
     */
    private int row = 3;
    private int column = 7;

    /** 装viewpager中的gridview */
    ArrayList<View> pageViews;

    /** 装page页码 */
    ArrayList<ImageView> indicators;

    private View appleTab, customTab, xiongTab, baituTab;

    /**
     * Inflates with no parent, so the caller must attach getRootView; the pager stays empty until
     * switchType runs.
     */
    public EmojiPanel(Activity activity) {
        this.activity = activity;
        indicators = new ArrayList<>();
        mInflater = LayoutInflater.from(activity);
        rootView = (ViewGroup) mInflater.inflate(R.layout.emojj_layout, null);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.page_layout);
        viewPagerLayout = (LinearLayout) rootView.findViewById(R.id.viewpager_layout);
        appleTab = rootView.findViewById(R.id.apple_emojj_layout);
        customTab = rootView.findViewById(R.id.custom_emojj_layout);
        xiongTab = rootView.findViewById(R.id.xiong_emojj_layout);
        baituTab = rootView.findViewById(R.id.baitu_emojj_layout);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewpager);

        appleTab.setOnClickListener(new AppleTabListener(this));
        customTab.setOnClickListener(new LengtuTabListener(this));
        xiongTab.setOnClickListener(new XiongTabListener(this));
        baituTab.setOnClickListener(new BaituTabListener(this));
        rootView.findViewById(R.id.emoji_delete_layout).setOnClickListener(new DeleteKeyListener(this));
    }
    /**
     * Serves page views from the list switchType fills after handing it here.
     */
    class PanelPagerAdapter extends PagerAdapter {

        ArrayList<View> views;

        public PanelPagerAdapter(ArrayList<View> views, String type) {
            this.views = views;
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the view itself, as instantiateItem returns it.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

    }

    /**
     * Leaves only the apple tab visible.
     */
    public void hideExtraTabs() {
        customTab.setVisibility(View.GONE);
        xiongTab.setVisibility(View.GONE);
        baituTab.setVisibility(View.GONE);
    }


    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setChatEditText(ChatEditText chatEditText) {
        this.chatEditText = chatEditText;
    }

    public int getRow() {
        return row;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public View getRootView() {
        return rootView;
    }

    public View getPanelView() {
        return getRootView();
    }

    public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
     * 切换viewpager
     *
     * @param type
     */
    public void switchType(final String type) {
        // A repeat tap on the current tab does nothing; currentType is set even for a type with no
        // group, so repeating that type also returns here.
        if (type.equals(currentType)) return;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        // Apple emoji fit 3 by 7 = 21 per page, the sticker types 2 by 4 = 8. Any other type keeps
        // the previous row and column. Height is 135dp in every branch.
        if (EmojiManager.APPLE_SHOW.equals(type)) {
            row = 3;
            column = 7;
            params.height = ImageUtils.dip2px(activity, 135);
        } else if (EmojiManager.LENGTU.equals(type)) {
            row = 2;
            column = 4;
            params.height = ImageUtils.dip2px(activity, 135);
        } else if (EmojiManager.XIONG.equals(type) || EmojiManager.BAITU.equals(type)) {
            row = 2;
            column = 4;
            params.height = ImageUtils.dip2px(activity, 135);
        }
        currentType = type;
        viewPagerLayout.setLayoutParams(params);
        // A new list goes to a new adapter, so pages of the previous type are not reused.
        pageViews = new ArrayList<View>();
        indicators.clear();
        currentEmojis = EmojiManager.getInstance(activity).getEmojiGroups().get(type);
        // A type with no group gives count 0 and no pages, so the loop never reads the null list.
        int count = currentEmojis != null ? currentEmojis.size() : 0;
        int preCount = row * column;
        // Ceiling division: 45 apple emoji with 21 per page give 45 % 21 = 3, so 45 / 21 + 1 = 3
        // pages.
        pageCount = count % preCount == 0 ? count / preCount : count / preCount + 1;
        PanelPagerAdapter panelPagerAdapter = new PanelPagerAdapter(pageViews, type);
        viewPager.setAdapter(panelPagerAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        for (int i = 0; i < pageCount; i++) {
            // Page i covers items from i*row*column to the next page start or the list end; 45
            // apple items give slices 0–21, 21–42 and 42–45.
            int endIndex = Math.min((i + 1) * row * column, currentEmojis.size());
            currentGrid = createGrid(column);
            // subList is a view into the manager's group list, not a copy.
            List<EmojiManager.EmojiItem> textList = currentEmojis.subList(i * row * column, endIndex);
            gridAdapter = new EmojiGridAdapter(activity, textList, type);
            currentGrid.setAdapter(gridAdapter);
            currentGrid.setOnItemClickListener(new EmojiItemClickListener(this, type));
            pageViews.add(currentGrid);
        }
        // Pages were added after setAdapter, so the pager learns of them here.
        panelPagerAdapter.notifyDataSetChanged();
        // indicators was cleared above, so it ends up holding exactly the new dots.
        updateIndicators(0);
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Relies on updateIndicators having added pageCount ImageView children in page order.
            for (int i = 0; i < pageCount; i++) {
                if (arg0 == i) {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_page_indicator_focused);
                } else {
                    ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_page_indicator_unfocused);
                }
            }
        }

    }

    /**
     * Adapter for one page's slice of items; type picks the cell size.
     */
    class EmojiGridAdapter extends BaseAdapter {

        Context context;

        List<EmojiManager.EmojiItem> emojis;

        LayoutInflater inflater;

        String type;

        public EmojiGridAdapter(Context context, List<EmojiManager.EmojiItem> emojis, String type) {
            this.context = context;
            this.emojis = emojis;
            inflater = LayoutInflater.from(context);
            this.type = type;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public Object getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EmojiManager.EmojiItem emojiItem = emojis.get(position);
            ImageView imageViewEmoite;
            // The ImageView is cached as the tag of a newly inflated cell and read back when a
            // view is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.emojj_image_item, null);
                imageViewEmoite = (ImageView) convertView.findViewById(R.id.emojj_image);
                convertView.setTag(imageViewEmoite);
            } else {
                imageViewEmoite = (ImageView) convertView.getTag();
            }
            // Size is set on every bind, so a recycled cell still gets this adapter's size:
            // sticker types are 60dp high with the layout's width, others 30 by 37dp.
            if(type!=null&&(type.equals(EmojiManager.LENGTU)||type.equals(EmojiManager.XIONG)||type.equals(EmojiManager.BAITU))) {
                imageViewEmoite.getLayoutParams().height=ImageUtils.dip2px(context,60);
            }else{
                imageViewEmoite.getLayoutParams().height=ImageUtils.dip2px(context,37);
                imageViewEmoite.getLayoutParams().width=ImageUtils.dip2px(context,30);
            }
            imageViewEmoite.setImageResource(emojiItem.id);
            return convertView;
        }
    }

    /**
     * 插入表情
     *
     * @param resId
     */
    final void insertEmoji(int resId, String value) {
        // Appends the value text covered by a 20dp square image, so the field holds the text but
        // shows the picture. A resId of 0 appends nothing, and with neither target set the call
        // does nothing.
        int dimensionPixelSize = ImageUtils.dip2px(activity, 20);
        if (chatEditText != null) {
            if (resId != 0) {
                Drawable drawable = activity.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(value);
                spannableString.setSpan(imageSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                chatEditText.append(spannableString);
            }
        } else if (textView != null) {
            if (resId != 0) {
                Drawable drawable = activity.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                ImageSpan imageSpan = new ImageSpan(drawable);
                SpannableString spannableString = new SpannableString(value);
                spannableString.setSpan(imageSpan, 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.append(spannableString);
            }
        }

    }

    /**
     * 创建layout动态添加页码的小圆点
     */
    private void updateIndicators(int index) {
        // Rebuilds the dots from scratch: one per page, with 10dp left margin, 2dp top and 3dp
        // bottom, and the dot at index focused.
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = ImageUtils.dip2px(activity, 2);
            params.bottomMargin = ImageUtils.dip2px(activity, 3);
            params.leftMargin = ImageUtils.dip2px(activity, 10);
            imageView.setLayoutParams(params);
            if (index == i) {
                imageView.setImageResource(R.drawable.icon_page_indicator_focused);
            } else {
                imageView.setImageResource(R.drawable.icon_page_indicator_unfocused);
            }
            indicatorLayout.addView(imageView, i);
            indicators.add(imageView);
        }
    }

    /**
     * The argument is used as the column count; switchType passes column.
     */
    private GridView createGrid(int row) {
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(row);
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);

        // A transparent selector keeps a tapped emoji from showing a highlight.
        gridView.setSelector(android.R.color.transparent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(layoutParams);
        gridView.setGravity(Gravity.CENTER);
        return gridView;
    }

    public void setSceneCallback(SceneCallback sceneCallback) {
        this.sceneCallback = sceneCallback;
    }
}
