/*
 * RecyclerView adapter that shows DashboardRow items in item_trip_computer rows. Each row displays
 * an icon, a label resolved from a string resource and a value. Every row is forced to itemHeight
 * when its view is created. Callers replace items and itemHeight directly and must notify the
 * adapter themselves.
 */
package app.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import gps.speedometer.R;

import java.util.List;

import java.util.Collections;

public final class TripComputerAdapter extends RecyclerView.Adapter {
    /**
     * Read only in onCreateViewHolder, so rows created before a change keep their old height.
     */
    public int itemHeight;
    /**
     * Starts as an empty list, so the adapter shows nothing until items is replaced.
     */
    public List<DashboardRow> items = Collections.emptyList();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TripComputerViewHolder holder = (TripComputerViewHolder) viewHolder;
        DashboardRow item = this.items.get(position);
        holder.icon.setImageResource(item.iconRes);
        // labelRes is a string resource id, resolved through the row's context on each bind.
        holder.label.setText(holder.itemView.getContext().getString(item.labelRes));
        holder.value.setText(item.value);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_trip_computer, viewGroup, false);
        ((ConstraintLayout) view.findViewById(R.id.trip_computer_item)).getLayoutParams().height = this.itemHeight;
        return new TripComputerViewHolder(view);
    }
}
