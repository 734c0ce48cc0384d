/*
 * Shows the head images of up to nine group members in the image views of group_head_layout. The
 * constructor inflates that layout, collects head_img1 to head_img9 into headImages in that order,
 * and adds the layout to this view. setGroup then hides every slot and fills slots from the start
 * of memberList, loading each user's headUrl through ImageLoader.
 */
package com.syvetia.yuexia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.bean.Group;
import com.syvetia.yuexia.common.bean.User;
import com.syvetia.yuexia.component.image.HeadImageInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupHeadLayout extends LinearLayout {

    private View view;
    private ImageView headImage1;
    private ImageView headImage2;
    private ImageView headImage3;
    private ImageView headImage4;
    private ImageView headImage5;
    private ImageView headImage6;
    private ImageView headImage7;
    private ImageView headImage8;
    private ImageView headImage9;
    /**
     * List order maps member index to slot: member 0 goes to head_img1 and member 8 to head_img9.
     */
    private List<ImageView> headImages = new ArrayList<>();

    public GroupHeadLayout(Context context) {
        this(context, null);
    }

    public GroupHeadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then attached with addView, so it is added with this
        // LinearLayout's default layout params.
        view = mInflater.inflate(R.layout.group_head_layout, null);
        initViews();
        addView(view);
    }

    private void initViews() {
        headImage1 = (ImageView) view.findViewById(R.id.head_img1);
        headImage2 = (ImageView) view.findViewById(R.id.head_img2);
        headImage3 = (ImageView) view.findViewById(R.id.head_img3);
        headImage4 = (ImageView) view.findViewById(R.id.head_img4);
        headImage5 = (ImageView) view.findViewById(R.id.head_img5);
        headImage6 = (ImageView) view.findViewById(R.id.head_img6);
        headImage7 = (ImageView) view.findViewById(R.id.head_img7);
        headImage8 = (ImageView) view.findViewById(R.id.head_img8);
        headImage9 = (ImageView) view.findViewById(R.id.head_img9);
        headImages.add(headImage1);
        headImages.add(headImage2);
        headImages.add(headImage3);
        headImages.add(headImage4);
        headImages.add(headImage5);
        headImages.add(headImage6);
        headImages.add(headImage7);
        headImages.add(headImage8);
        headImages.add(headImage9);
    }

    public void setGroup(Group group) {
        setGroup(group, false);
    }

    public void setGroup(Group group, boolean isInvalidate) {
        for (int i = 0; i < headImages.size(); i++) {
            // Every slot is hidden first, so a later call with a smaller group clears the extra
            // heads; INVISIBLE, unlike GONE, keeps their space in the layout.
            headImages.get(i).setVisibility(View.INVISIBLE);
        }
        // A null group or null member list leaves all nine slots hidden.
        if (group == null || group.memberList == null)
            return;

        List<User> users = group.memberList;
        int size = users.size();
        // show at most nine member heads
        for (int i = 0; i < size; i++) {
            // Members past the ninth are skipped: with 12 members, slots 0 to 8 show members 0 to
            // 8; with 4 members, only slots 0 to 3 become visible.
            if (i > 8)
                break;
            headImages.get(i).setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(headImages.get(i),
                    new HeadImageInfo(users.get(i).headUrl, null), isInvalidate);
        }
    }
}
