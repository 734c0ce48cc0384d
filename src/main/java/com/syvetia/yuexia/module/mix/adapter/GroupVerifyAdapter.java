/*
 * Lists group verification request messages, each row showing the requesting user's name and head
 * image plus either reject and accept buttons or a status text. While a request is pending, each
 * bind creates fresh RejectClickListener and AcceptClickListener objects that send the decision
 * with groupId. Their callbacks change the message state and call notifyDataSetChanged, which
 * rebinds the row with its final status. setGroupId must be called before a button is tapped,
 * since the listeners read groupId at click time.
 */
package com.syvetia.yuexia.module.mix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.component.imageloader.ImageLoader;
import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseListAdapter;
import com.syvetia.yuexia.common.bean.Message;
import com.syvetia.yuexia.component.image.HeadImageInfo;
import com.syvetia.yuexia.logic.MainLogic;
import com.syvetia.yuexia.logic.service.MoonService;
import com.syvetia.yuexia.logic.service2.ServiceContainer;

public class GroupVerifyAdapter extends BaseListAdapter<Message> {
    /**
     * Package-private so both click listeners can read it; stays 0 until setGroupId is called.
     */
    int groupId;

    public GroupVerifyAdapter(Context context) {
        super(context);
    }

    /**
     * Inflates and caches a ViewHolder only when convertView is null, otherwise takes it from the
     * tag, then rebinds every view because a recycled row still shows the previous message.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the item root's layout parameters from the XML
            // are not applied by the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_group_verify_item, null);
            holder = new ViewHolder();
            initViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, getItem(position));
        return convertView;
    }

    /**
     * Both the name and head views are set in every case, so a recycled row never keeps the
     * previous user's name or picture.
     */
    private void bindData(ViewHolder holder, final Message message) {
        // When otherUser is null, the name and head views are cleared.
        if (message.otherUser != null) {
            holder.nameTxt.setText(message.otherUser.getShowName());
            HeadImageInfo own = new HeadImageInfo(message.otherUser.headUrl, null);
            ImageLoader.getInstance().displayImage(holder.headImg, own);
        } else {
            holder.nameTxt.setText("");
            holder.headImg.setImageDrawable(null);
        }
        // 2001: request accepted, 2002: request rejected
        if (message.state == 2001) {
            holder.clickLayout.setVisibility(View.GONE);
            holder.descTxt.setVisibility(View.VISIBLE);
            holder.descTxt.setText("已同意");
        } else if (message.state == 2002) {
            holder.clickLayout.setVisibility(View.GONE);
            holder.descTxt.setVisibility(View.VISIBLE);
            holder.descTxt.setText("已拒绝");
        } else {
            // Any state other than 2001 or 2002 shows the buttons. New listeners are set on every
            // bind, so a recycled row always acts on the message it currently shows.
            holder.clickLayout.setVisibility(View.VISIBLE);
            holder.descTxt.setVisibility(View.GONE);
            // The services are fetched from the MainLogic singleton on each bind rather than held
            // by the adapter.
            final MoonService service = MainLogic.getInstance().getServiceController().getMoonService();
            final ServiceContainer store = MainLogic.getInstance().getRelationManager();

            holder.rejectTxt.setOnClickListener(new RejectClickListener(this, service,message,store));
            holder.passTxt.setOnClickListener(new AcceptClickListener(this,service,message,store));
        }


    }

    private void initViews(View convertView, ViewHolder holder) {
        holder.headImg = (ImageView) convertView.findViewById(R.id.head_img);
        holder.nameTxt = (TextView) convertView.findViewById(R.id.name_txt);
        holder.rejectTxt = (TextView) convertView.findViewById(R.id.reject_txt);
        holder.passTxt = (TextView) convertView.findViewById(R.id.pass_txt);
        // Kept as a plain View because only its visibility is changed.
        holder.clickLayout = convertView.findViewById(R.id.click_layout);
        holder.descTxt = (TextView) convertView.findViewById(R.id.desc_txt);
    }

    /**
     * Holds the looked-up child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView headImg;
        TextView nameTxt;
        TextView rejectTxt;
        TextView passTxt;
        View clickLayout;
        TextView descTxt;

    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
