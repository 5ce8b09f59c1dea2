/*
 * Recycler row holder for a comment entry. It finds the avatar, name, time, reply, praise, VIP and
 * louzhu views once and exposes them as public fields for the adapter that binds the data.
 */
package com.pelmebex.common.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.view.HeadPortraitView;

public class CommentViewHolder extends RecyclerView.ViewHolder {
    public HeadPortraitView avatar;
    public TextView nameText;
    public TextView replyText;
    public TextView timeText;
    public View praiseLayout;
    public TextView praiseText;
    public ImageView praiseIcon;
    public View rootView;
    public TextView vipText;
    public TextView louzhuText;
    public TextView commentText;
    /**
     * Every lookup runs once per inflated row, so later binds reuse these references. A field is
     * null when the row layout lacks that id.
     */
    public CommentViewHolder(View itemView) {
        super(itemView);
        // The whole row is kept separately from the child views, so callers can attach listeners
        // to the entire item.
        this.rootView = itemView;
        avatar = (HeadPortraitView) itemView.findViewById(R.id.icon);
        vipText = (TextView)itemView.findViewById(R.id.vip);
        praiseLayout = itemView.findViewById(R.id.btn_praise_layout);
        nameText = (TextView)itemView.findViewById(R.id.tv_name);
        timeText = (TextView)itemView.findViewById(R.id.tv_time);
        praiseText = (TextView)itemView.findViewById(R.id.btn_praise_text);
        replyText = (TextView)itemView.findViewById(R.id.tv_rep);

        commentText = (TextView)itemView.findViewById(R.id.tv_comment);

        louzhuText = (TextView)itemView.findViewById(R.id.louzhu);
        praiseIcon = (ImageView) itemView.findViewById(R.id.btn_praise_icon);
    }
}
