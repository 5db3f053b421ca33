/*
 * Turns a list of HistoryItem entries into RecyclerView rows built from the item_history layout.
 * setHistories swaps in a whole new list and asks for every row to be redrawn. getItemCount
 * reports zero while that list is null or empty, so no row is bound before data arrives.
 * onBindViewHolder picks one of two row styles per item: a full row with a coloured status chip
 * and an optional image when the status is not empty, or a notice row otherwise. The chip captions
 * are read from GlobalState.loginInfo at bind time, so that object has to be set before rows with
 * a status are shown.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.HistoryItem;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.util.StringUtils;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;
    /**
     * Null until setHistories runs; the adapter keeps the list reference it is given and reads it
     * again on every bind.
     */
    private List<HistoryItem> histories;

    public HistoryAdapter(Context context) {
        this.context = context;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setHistories(List<HistoryItem> histories) {
        this.histories = histories;
        // Without this full refresh the RecyclerView would keep showing rows bound from the
        // previous list; every visible row is rebound, since no finer change is reported.
        super.notifyDataSetChanged();
    }

    public int getItemCount() {
        int datasize = 0;
        // A null list and an empty list both give 0, for example before setHistories is first
        // called.
        if (histories != null && histories.size() != 0) {
            datasize = histories.size();
        }
        return datasize;
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout parameters; RecyclerView
        // adds the row to itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        // RecyclerView only binds positions below getItemCount, so histories is non-null and the
        // index is in range here.
        HistoryItem historyItem = histories.get(position);
        if (!StringUtils.isEmpty(historyItem.getStatus())){
            holder.titleText.setText(historyItem.getTitle());
            // A recycled holder may come from a notice row: its title colour, service background
            // and hidden chip are set back.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_light_black));
            holder.serviceText.setText(historyItem.getServiceName());
            holder.serviceText.setBackgroundResource(R.drawable.boder_blue);
            holder.statusText.setVisibility(View.VISIBLE);
            // Status "1" gives an orange chip and "2" a green one; any other non-empty value, such
            // as "3", falls through to gray.
            if (historyItem.getStatus().equals("1")) {
                holder.statusText.setBackgroundResource(R.drawable.orange_corner_bg);
                holder.statusText.setText(GlobalState.loginInfo.getHistoryOrangeStatusText());
            } else if (historyItem.getStatus().equals("2")) {
                holder.statusText.setBackgroundResource(R.drawable.green_corner_bg);
                holder.statusText.setText(GlobalState.loginInfo.getHistoryGreenStatusText());
            } else {
                holder.statusText.setBackgroundResource(R.drawable.gray_corner_bg);
                holder.statusText.setText(GlobalState.loginInfo.getHistoryGrayStatusText());
            }
            holder.contentText.setText(historyItem.getContent());
            holder.timeText.setText(historyItem.getTime());

            // Visibility is set on both paths because a recycled holder may still show the image
            // of an earlier row; Glide loads the picture into the view asynchronously.
            if (!StringUtils.isEmpty(historyItem.getImageUrl())) {
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(context).load(historyItem.getImageUrl()).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
        }else {
            // Items without a status show a notice line instead of the title
            holder.titleText.setText(historyItem.getNotice());
            // Notice rows use orange title text, and the service field loses its background.
            // They have no status chip and no image, which a recycled holder may still show.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_orange));
            holder.serviceText.setText(historyItem.getServiceName());
            holder.serviceText.setBackground(null);
            holder.statusText.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            holder.contentText.setText(historyItem.getContent());
            holder.timeText.setText(historyItem.getTime());
        }

    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView serviceText;
        TextView statusText;
        TextView contentText;
        TextView timeText;
        ImageView image;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            RelativeLayout rowLayout = itemView.findViewById(R.id.item_history_rl);
            titleText = itemView.findViewById(R.id.item_history_title_tv);
            serviceText = itemView.findViewById(R.id.item_history_service_tv);
            statusText = itemView.findViewById(R.id.item_history_status_tv);
            contentText = itemView.findViewById(R.id.item_history_content_tv);
            timeText = itemView.findViewById(R.id.item_history_time_tv);
            image = itemView.findViewById(R.id.item_history_img);
        }
    }

}
