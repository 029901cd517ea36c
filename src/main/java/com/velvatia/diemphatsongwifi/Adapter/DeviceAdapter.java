/*
 * Shows each Devicelist as a row with its IP and MAC, and reports the tapped row's position to a
 * single listener. The list is held by reference and replaced whole through setData, which redraws
 * every row.
 */
package com.velvatia.diemphatsongwifi.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvatia.diemphatsongwifi.R;
import com.velvatia.diemphatsongwifi.model.Devicelist;

import java.util.ArrayList;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemClickListen {
        void ItemClick(View v, int position);
    }

    private ArrayList<Devicelist> data;
    private ItemClickListen itemClickListen;

    /**
     * The context is not kept. data must not be null, because getItemCount calls size on it.
     */
    public DeviceAdapter(ArrayList<Devicelist> data, Context context) {
        this.data = data;
    }

    public void setData(ArrayList<Devicelist> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListen(ItemClickListen itemClickListen) {
        this.itemClickListen = itemClickListen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous ViewHolder is enough because binding looks its views up by id each time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.ip)).setText(data.get(position).getIp());
        ((TextView) holder.itemView.findViewById(R.id.mac)).setText(data.get(position).getMac());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any row is tapped. The position is read at tap
                // time, so it stays right after rows move. It is NO_POSITION (-1) while a row is
                // being removed.
                itemClickListen.ItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
