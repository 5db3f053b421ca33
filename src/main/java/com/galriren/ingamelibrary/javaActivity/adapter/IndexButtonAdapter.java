/*
 * Shows a list of index buttons, each with an icon loaded by Glide from its URL and a name label.
 * setIndexButtons replaces the list and rebinds all rows. A tap anywhere on a row's layout goes to
 * the listener with that row's position, so the listener must be set before rows can be tapped.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.IndexButtonBean;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;

import java.util.List;

public class IndexButtonAdapter extends RecyclerView.Adapter<IndexButtonAdapter.IndexButtonHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<IndexButtonBean> indexButtons;

    public IndexButtonAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // Gives 0 when no list has been set; otherwise the list size.
        return this.indexButtons != null && this.indexButtons.size() != 0 ? this.indexButtons.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * The list is held as given, not copied, so later changes to it appear after the next rebind.
     */
    public void setIndexButtons(List<IndexButtonBean> indexButtons) {
        this.indexButtons = indexButtons;
        // notifyDataSetChanged rebinds every row, because no finer change is tracked.
        super.notifyDataSetChanged();
    }

    @Override
    public IndexButtonAdapter.IndexButtonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_index_btn, viewGroup, false);
        return new IndexButtonAdapter.IndexButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(IndexButtonAdapter.IndexButtonHolder viewHolder, int position) {
        IndexButtonBean indexButton = indexButtons.get(position);
        // An empty icon URL skips the load and clears the image a recycled holder may show.
        if (StringUtils.isNotEmpty(indexButton.getIconUrl())){
            Glide.with(context).load(indexButton.getIconUrl()).into(viewHolder.iconView);
        } else {
            Glide.with(context).clear(viewHolder.iconView);
        }
        viewHolder.nameView.setText(indexButton.getName());

        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, so the listener receives the index into the
                // list passed to setIndexButtons.
                listener.onItemClick(view, position);
            }
        });
    }

    /**
     * Caches the row's clickable layout, its icon and its name view, looked up once when the
     * holder is created.
     */
    static class IndexButtonHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView iconView;
        TextView nameView;

        public IndexButtonHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_index_ll);
            iconView = itemView.findViewById(R.id.item_index_img);
            nameView = itemView.findViewById(R.id.item_index_name);

        }
    }
}
