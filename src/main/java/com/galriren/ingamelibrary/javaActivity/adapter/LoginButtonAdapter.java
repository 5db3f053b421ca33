/*
 * Shows a row of round login-method icons, one per BindTypeBean, each loaded by Glide from its
 * icon URL. setLoginButtons replaces the list and rebinds everything. Only the icon itself takes
 * taps, which go to the listener with the row position, so the listener must be set before the
 * icons are tapped.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.BindTypeBean;
import com.galriren.ingamelibrary.listener.OnItemClickListener;
import com.galriren.ingamelibrary.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LoginButtonAdapter extends RecyclerView.Adapter<LoginButtonAdapter.LoginButtonHolder> {
    private Context context;
    private OnItemClickListener listener;
    private List<BindTypeBean> loginButtons;

    public LoginButtonAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Gives 0 when no list has been set; otherwise the list size.
        return this.loginButtons != null && this.loginButtons.size() != 0 ? this.loginButtons.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * The list is held as given, not copied.
     */
    public void setLoginButtons(List<BindTypeBean> loginButtons) {
        this.loginButtons = loginButtons;
        // Rebinds all rows so the new icons show at once.
        super.notifyDataSetChanged();
    }

    @Override
    public LoginButtonAdapter.LoginButtonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_login_btn, viewGroup, false);
        return new LoginButtonAdapter.LoginButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(LoginButtonAdapter.LoginButtonHolder viewHolder, int position) {
        BindTypeBean loginButton = loginButtons.get(position);
        // An empty icon URL skips the load and clears the image a recycled holder may show.
        if (StringUtils.isNotEmpty(loginButton.getIconUrl())){
            Glide.with(context).load(loginButton.getIconUrl()).into(viewHolder.iconView);
        } else {
            Glide.with(context).clear(viewHolder.iconView);
        }

        // The click handler is attached to the icon rather than to the row root, so only taps on
        // the circle count.
        viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
    }

    /**
     * Holds the single circular image view that each row is built around.
     */
    static class LoginButtonHolder extends RecyclerView.ViewHolder {
        CircleImageView iconView;

        public LoginButtonHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.item_login_img);

        }
    }
}
