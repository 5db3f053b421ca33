/*
 * Shows a list of GameInfo servers as single text rows from the item_select_server layout. The
 * selection is kept in each GameInfo's selected flag, not in the adapter. Binding paints a row
 * blue with white text when its flag is set, and white with gray text otherwise. A click marks the
 * clicked server, clears the flag on every entry with a different id, redraws the whole list
 * through setServers, and only then tells the listener.
 */
package com.galriren.ingamelibrary.javaActivity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galriren.ingamelibrary.R;
import com.galriren.ingamelibrary.bean.GameInfo;
import com.galriren.ingamelibrary.listener.OnItemClickListener;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    private Context context;
    private List<GameInfo> servers;
    private OnItemClickListener clickListener;

    public ServerAdapter(Context context){
        this.context = context;
    }

    public int getItemCount() {
        int dataSize = 0;
        if (servers != null && servers.size() != 0) {
            dataSize = servers.size();
        }
        return dataSize;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setServers(List<GameInfo> servers){
        this.servers = servers;
        super.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_select_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, @SuppressLint("RecyclerView") int position) {
        GameInfo server = servers.get(position);

        // Both branches set the background and the text colour, so a recycled row never keeps the
        // look of a previously selected one.
        if(server.isSelected() == true){
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.color_11A5F2));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            holder.nameText.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(context.getResources().getColor(R.color.border_gray));
        }

        holder.nameText.setText(server.getName());
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select the clicked server and deselect all others
                server.setSelected(true);
                for(int i = 0; i < servers.size(); i ++){
                    // Ids are compared with equals, so the clicked server's id must be non-null,
                    // and entries that share its id keep their flag. For example, with A selected,
                    // clicking C leaves C true and sets A and B to false.
                    if(!server.getId().equals(servers.get(i).getId())){
                        servers.get(i).setSelected(false);
                    }
                }
                // Passing the same list back triggers notifyDataSetChanged, so every row repaints
                // from the updated flags before the listener runs.
                setServers(servers);
                if (clickListener != null) {
                    clickListener.onItemClick(v, position);
                }
            }
        });
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;

        public ServerViewHolder(@NonNull View itemView){
            super(itemView);
            nameText = itemView.findViewById(R.id.item_select_server_tv);
        }
    }
}
