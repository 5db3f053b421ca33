/*
 * Renders a list of RewardBean entries as cards from the item_reward layout and styles each card
 * from the reward's status code. On every bind, three separate checks on the same status choose
 * the action button, the colour scheme of the lower area and the status chip. Each check has a
 * fallback branch, so a recycled holder is fully reset. Button and chip captions come from
 * GlobalState.texts, and only the action button forwards clicks to the listener. setRewards
 * replaces the list and redraws all rows, and getItemCount is zero while the list is null or
 * empty.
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
import com.galriren.ingamelibrary.bean.RewardBean;
import com.galriren.ingamelibrary.cofig.GlobalState;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

    private Context context;
    private List<RewardBean> rewards;
    /**
     * Optional; clicks on the action button are dropped while it is null.
     */
    private OnItemClickListener clickListener;

    public RewardAdapter(Context context) {
        this.context = context;
    }

    public int getItemCount() {
        int size = 0;
        if (rewards != null && rewards.size() != 0) {
            size = rewards.size();
        }
        return size;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }

    public void setRewards(List<RewardBean> rewards) {
        this.rewards = rewards;
        // Rebinds every visible card from the new list.
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_reward, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RewardViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The status must not be null, since every check below calls equals on it. For the action
        // button, "0", "3" and "6" show the active caption in blue on white, while "1" and "2"
        // show the inactive caption in white on gray. Any other value, such as "4" or "5", hides
        // the button.
        RewardBean reward = rewards.get(position);
        // Action button
        if(reward.getStatus().equals("0") || reward.getStatus().equals("3") || reward.getStatus().equals("6")){
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(GlobalState.texts.getRewardActiveActionText());
            holder.actionText.setTextColor(context.getResources().getColor(R.color.color_1D92D4));
            holder.actionText.setBackgroundResource(R.drawable.bg_white_01);
        }else if(reward.getStatus().equals("1") || reward.getStatus().equals("2")){
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionText.setText(GlobalState.texts.getRewardInactiveActionText());
            holder.actionText.setTextColor(context.getResources().getColor(R.color.white));
            holder.actionText.setBackgroundResource(R.drawable.bg_gray_01);
        }else {
            holder.actionText.setVisibility(View.GONE);
        }

        // Statuses "0", "3", "4", "5" and "6" use the blue lower area with a white name. All
        // others, including "1" and "2", use the gray area with darker title, name and time text.
        if(reward.getStatus().equals("0") || reward.getStatus().equals("3") || reward.getStatus().equals("4")|| reward.getStatus().equals("5") || reward.getStatus().equals("6")){
            holder.bottomLayout.setBackgroundResource(R.drawable.bg_blue_01);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_light_black));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            // Within the blue scheme only status "3" gets the color_FFB100 time text; "4", for
            // example, keeps it white.
            if(reward.getStatus().equals("3")){
                holder.timeText.setTextColor(context.getResources().getColor(R.color.color_FFB100));
            }else {
                holder.timeText.setTextColor(context.getResources().getColor(R.color.white));
            }
        }else {
            holder.bottomLayout.setBackgroundResource(R.drawable.bg_gray_02);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_content));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_light_black));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.color_8F8F8F));
        }
        holder.titleText.setText(reward.getTitle());
        //状态
        if(reward.getStatus().equals("5") || reward.getStatus().equals("6")){
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText(GlobalState.texts.getRewardRedStatusText());
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            holder.statusText.setBackgroundResource(R.drawable.bg_red_normal);
        }else {
            if(reward.getStatus().equals("1")){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(GlobalState.texts.getRewardGrayStatusText());
                holder.statusText.setTextColor(context.getResources().getColor(R.color.color_898989));
                holder.statusText.setBackgroundResource(R.drawable.bg_gray_normal_2);
            }else if(reward.getStatus().equals("3")){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(GlobalState.texts.getRewardYellowStatusText());
                holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusText.setBackgroundResource(R.drawable.bg_yellow_normal);
            }else if(reward.getStatus().equals("2")){
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(GlobalState.texts.getRewardDarkGrayStatusText());
                holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
                holder.statusText.setBackgroundResource(R.drawable.bg_gray_normal_3);
            }else {
                holder.statusText.setVisibility(View.GONE);
            }

        }

        // Name and time are set for every status. The time is the start and end joined by a dash,
        // so "10:00" and "12:00" give "10:00-12:00".
        holder.nameText.setText(reward.getName());
        //时间
        holder.timeText.setText(reward.getStartTime() + "-" + reward.getEndTime());
        //点击
        holder.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position handed on is the one captured at bind time; a hidden button, as for
                // statuses "4" and "5", receives no clicks.
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Caches the card's views so each bind skips the findViewById lookups.
     */
    static class RewardViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bottomLayout;
        TextView titleText;
        TextView statusText;
        TextView nameText;
        TextView timeText;
        TextView actionText;

        public RewardViewHolder(View view) {
            super(view);
            RelativeLayout rowLayout = view.findViewById(R.id.item_reward_rl);
            bottomLayout = view.findViewById(R.id.item_reward_bottom_rl);
            titleText = view.findViewById(R.id.item_reward_title_tv);
            statusText = view.findViewById(R.id.item_reward_status_tv);
            nameText = view.findViewById(R.id.item_reward_name_tv);
            timeText = view.findViewById(R.id.item_reward_time_tv);
            actionText = view.findViewById(R.id.item_reward_use_delete_tv);
        }
    }

}
