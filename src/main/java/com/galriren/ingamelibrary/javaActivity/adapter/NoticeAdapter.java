/*
 * Lists notices as rows, each with a time, a title and a colored type badge, styled from global
 * SDK settings. setNotices replaces the list and rebinds all rows. onBindViewHolder reads
 * GlobalState for the background and text color, picks the badge from the notice's type code, and
 * wires a row tap to the listener with that row's position. GlobalState.sdkInfo must be set before
 * rows bind, and a listener must be set before rows are tapped.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.NoticeBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<NoticeBean> notices;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Gives 0 when no list has been set; otherwise the list size.
        return this.notices != null && this.notices.size() != 0 ? this.notices.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNotices(List<NoticeBean> notices) {
        this.notices = notices;
        super.notifyDataSetChanged();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notice, viewGroup, false);
        return new NoticeHolder(view);
    }

    @Override
    public void onBindViewHolder(NoticeHolder viewHolder, int position) {
        NoticeBean noticeBean = notices.get(position);

        // Only show type "2" sets this fixed background color; any other show type leaves the
        // layout's own background.
        if ("2".equals(GlobalState.showType)) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#B30a1b29"));
        }
        // The configured text color must be a string that Color.parseColor accepts, or parseColor
        // throws IllegalArgumentException and the bind fails.
        viewHolder.timeView.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));
        viewHolder.titleView.setTextColor(Color.parseColor(GlobalState.sdkInfo.getTextColor()));


        viewHolder.timeView.setText(noticeBean.getTime());
        viewHolder.titleView.setText(noticeBean.getTitle());

        // Type codes map to badges: "1" gives NEWS in red, "2" EVENT in green, "3" UPDATE in blue,
        // and any other code MAINTE in gray. getType must not return null, because equals is
        // called on it.
        if (noticeBean.getType().equals("1")) {
            viewHolder.typeView.setText("NEWS");
            viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.red_bg));
            viewHolder.typeView.setBackgroundResource(R.drawable.boder_red);
        } else if (noticeBean.getType().equals("2")) {
            viewHolder.typeView.setText("EVENT");
            viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.border_green));
            viewHolder.typeView.setBackgroundResource(R.drawable.boder_green);
        } else if (noticeBean.getType().equals("3")) {
            viewHolder.typeView.setText("UPDATE");
            viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.blue_bg));
            viewHolder.typeView.setBackgroundResource(R.drawable.boder_blue);
        } else {
            viewHolder.typeView.setText("MAINTE");
            viewHolder.typeView.setTextColor(context.getResources().getColor(R.color.border_gray_02));
            viewHolder.typeView.setBackgroundResource(R.drawable.boder_gray);

        }

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time and indexes the list given to setNotices.
                listener.onItemClick(view, position);
            }
        });
    }


    /**
     * Caches the row's layout, its three text views and its line view, looked up once per holder.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView timeView;
        TextView titleView;
        TextView typeView;
        View lineView;

        public NoticeHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_notice_rl);
            timeView = itemView.findViewById(R.id.item_notice_time);
            titleView = itemView.findViewById(R.id.item_notice_title);
            typeView = itemView.findViewById(R.id.item_notice_type);
            lineView = itemView.findViewById(R.id.item_notice_line);

        }
    }
}
