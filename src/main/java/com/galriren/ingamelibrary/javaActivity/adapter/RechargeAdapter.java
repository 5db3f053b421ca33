/*
 * Shows a list of RechargeItem entries as icon-and-name tiles from the item_recharge layout and
 * marks the last clicked tile with a dashed border. setItems replaces the list and redraws all
 * rows. Each bind loads the icon through Glide, sets the name and installs a click handler on the
 * tile's container. That handler reports the click to the listener first and then moves the
 * border. selectedView is the one view, shared by all rows, that currently carries the border.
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
import com.galriren.ingamelibrary.bean.RechargeItem;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class RechargeAdapter extends RecyclerView.Adapter<RechargeAdapter.RechargeViewHolder> {

    private Context context;
    private List<RechargeItem> items;
    /**
     * Used directly by the click handler, so setOnItemClickListener must be called before any tile
     * can be clicked.
     */
    private OnItemClickListener clickListener;
    /**
     * The container view that currently has the dashed border; null until the first click.
     */
    private View selectedView;

    public RechargeAdapter(Context context){
        this.context = context;
    }

    public int getItemCount() {
        int dataSize = 0;
        if (items != null && items.size() != 0) {
            dataSize = items.size();
        }
        return dataSize;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<RechargeItem> items){
        this.items = items;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RechargeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recharge, parent, false);
        return new RechargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RechargeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        RechargeItem item = items.get(position);
        Glide.with(context).load(item.getIconUrl()).into(holder.image);
        holder.title.setText(item.getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one this row had when it was bound.
                clickListener.onItemClick(v, position);
                // Move the dashed border to the clicked item
                if (selectedView == null){
                    v.setBackground(context.getResources().getDrawable(R.drawable.boder_dash));
                    selectedView = v;
                }else if(selectedView != v){
                    v.setBackground(context.getResources().getDrawable(R.drawable.boder_dash));
                    selectedView.setBackground(null);
                    selectedView = v;
                }
            }
        });
    }

    static class RechargeViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout container;
        ImageView image;
        TextView title;

        public RechargeViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_recharge_rl);
            image = itemView.findViewById(R.id.item_recharge_img);
            title = itemView.findViewById(R.id.item_charge_tv);
        }

    }
}
