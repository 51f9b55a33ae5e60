/*
 * Holds the icon, name and details views of one trip row, plus the id of the trip it currently
 * shows. The adapter fills the views and tripId on each bind. The wrapper's click handler is given
 * this holder, so it can read tripId and listener at tap time.
 */
package app.trips;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.dashboard.ActionClickListener;
import gps.speedometer.R;

public final class TripViewHolder extends RecyclerView.ViewHolder {
  public final ImageView iconView;
  public final TextView nameView;
  public final TextView detailsView;
  public final TripListAdapter.TripClickListener listener;
  /**
   * Reassigned by the adapter on every bind.
   */
  public long tripId;

  public static final int VIEW_TYPE_TRIP = 0;


  public TripViewHolder(View itemView, TripListAdapter.TripClickListener clickListener) {
    super(itemView);

    listener = clickListener;

    iconView = (ImageView) itemView.findViewById(R.id.card_trip_list_icon);
    nameView = (TextView) itemView.findViewById(R.id.card_trip_list_name);
    detailsView = (TextView) itemView.findViewById(R.id.card_trip_list_details);
    ((ConstraintLayout) itemView.findViewById(R.id.card_trip_list_wrapper)).setOnClickListener(new ActionClickListener(this));
  }
}
