/*
 * Shows a numbered list of DeviceInfo entries as question rows whose answer text opens and closes
 * on tap. The expanded flag on each entry is the only display state: onBindViewHolder reads it to
 * choose the title color and what is visible. A tap rewrites the flags, calls setFaqs to rebind
 * every row, then tells the listener which position was tapped. setFaqs must supply a list before
 * rows exist, and a listener must be set before a tap can be reported.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.apkfuns.logutils.LogUtils;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.DeviceInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.RichTextUtils;

import java.util.List;

/**
 * Expandable list of DeviceInfo rows. A row's expanded flag shows
 * its content and hides its arrow; a tap on a row toggles it and is handed on to the listener.
 */
public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<DeviceInfo> faqs;
    /**
     * Position of the last tapped row, or -1 before any tap; it is used to collapse the previously
     * opened row when a different row is tapped.
     */
    private int selectedPosition = -1;

    public FaqAdapter(Context context) {
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null list gives 0 rows; otherwise the count is the list size.
        return this.faqs != null && this.faqs.size() != 0 ? this.faqs.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public void setFaqs(List<DeviceInfo> faqs) {
        this.faqs = faqs;
        // Rebinds every row, which is how a tap's flag changes reach the screen.
        super.notifyDataSetChanged();
    }

    @Override
    public FaqAdapter.FaqViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_faq, viewGroup, false);
        return new FaqAdapter.FaqViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FaqAdapter.FaqViewHolder viewHolder, int position) {
        DeviceInfo faq = faqs.get(position);

        // Numbering is one-based, so position 0 shows as "1." before its title.
        viewHolder.titleView.setText((position + 1) + "." + faq.getTitle());

        if (faq.isExpanded()) {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.title_right_text_blue));
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.arrowImage.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.text_light_black));
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
        }

        RichTextUtils.showRichHtmlWithImageContent(context, viewHolder.contentView, faq.getContent());



        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: a first tap on row 2 expands it and stores 2; a tap on row 5 then
                // expands 5, collapses 2 and stores 5; tapping 5 again flips it to collapsed, and
                // one more tap opens it again.
                if (selectedPosition == -1) {
                    faqs.get(position).setExpanded(true);
                    selectedPosition = position;
                } else {
                    if (selectedPosition != position) {
                        faqs.get(position).setExpanded(true);
                        faqs.get(selectedPosition).setExpanded(false);
                    } else {
                        if (faqs.get(position).isExpanded()) {
                            faqs.get(position).setExpanded(false);
                        } else {
                            faqs.get(position).setExpanded(true);
                        }
                    }
                    selectedPosition = position;
                }

                LogUtils.d("lastPosition:" + selectedPosition);
                setFaqs(faqs);
                // position is the value captured when this row was bound, so it indexes the list
                // given to setFaqs.
                listener.onItemClick(view, position);
            }
        });
    }

    static class FaqViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        TextView titleView;
        TextView contentView;
        ImageView arrowImage;

        public FaqViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.item_faq_rl);
            titleView = itemView.findViewById(R.id.item_faq_title_tv);
            contentView = itemView.findViewById(R.id.item_faq_content_tv);
            arrowImage = itemView.findViewById(R.id.item_faq_down_img);

        }
    }

}
