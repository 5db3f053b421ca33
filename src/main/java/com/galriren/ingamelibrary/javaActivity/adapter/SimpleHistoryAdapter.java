/*
 * Binds HistoryItem entries into the same item_history layout, using a single row style with
 * clickable rows. Each bind fills the text fields, takes the chip caption from the item's own
 * status text, and picks the chip background from its status code. Images, notice rows and title
 * colours are not handled here. Clicks on a row's outer layout go to the listener with the row's
 * bound position. setHistories replaces the list and redraws all rows, and getItemCount is zero
 * while the list is null or empty.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.HistoryItem;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class SimpleHistoryAdapter extends RecyclerView.Adapter<SimpleHistoryAdapter.SimpleHistoryViewHolder> {

    private Context context;
    private List<HistoryItem> histories;
    private OnItemClickListener clickListener;

    public SimpleHistoryAdapter(Context context) {
        this.context = context;
    }

    public int getItemCount() {
        int dataSize = 0;
        if (histories != null && histories.size() != 0) {
            dataSize = histories.size();
        }
        return dataSize;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setHistories(List<HistoryItem> histories) {
        this.histories = histories;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SimpleHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_history, parent, false);
        return new SimpleHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleHistoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The position is always below getItemCount, so histories is non-null here.
        HistoryItem historyItem = histories.get(position);
        holder.titleText.setText(historyItem.getTitle());
        holder.serviceText.setText(historyItem.getServiceName());
        holder.statusText.setText(historyItem.getStatusText());

        // getStatus must be non-null, since equals is called on it. "1" gives the orange
        // background, "2" green, and anything else, such as "0", gray; the caption stays whatever
        // getStatusText returned.
        if (historyItem.getStatus().equals("1")) {
            holder.statusText.setBackgroundResource(R.drawable.orange_corner_bg);
        } else if (historyItem.getStatus().equals("2")) {
            holder.statusText.setBackgroundResource(R.drawable.green_corner_bg);
        } else {
            holder.statusText.setBackgroundResource(R.drawable.gray_corner_bg);
        }
        holder.contentText.setText(historyItem.getContent());
        holder.timeText.setText(historyItem.getTime());

        // The handler is replaced on every bind, so a recycled row reports the position of the
        // item it currently shows.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row does nothing until a listener is set.
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Caches the row views once per inflated layout; rowLayout is kept because the click handler
     * attaches to it.
     */
    static class SimpleHistoryViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rowLayout;
        TextView titleText;
        TextView serviceText;
        TextView statusText;
        TextView contentText;
        TextView timeText;

        public SimpleHistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            rowLayout = itemView.findViewById(R.id.item_history_rl);
            titleText = itemView.findViewById(R.id.item_history_title_tv);
            serviceText = itemView.findViewById(R.id.item_history_service_tv);
            statusText = itemView.findViewById(R.id.item_history_status_tv);
            contentText = itemView.findViewById(R.id.item_history_content_tv);
            timeText = itemView.findViewById(R.id.item_history_time_tv);
        }
    }

}
