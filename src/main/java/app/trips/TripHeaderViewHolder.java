/*
 * Holds the title and details text views of a month header row in the trip list, looked up once at
 * creation so each bind only sets text.
 */
package app.trips;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gps.speedometer.R;

public final class TripHeaderViewHolder extends RecyclerView.ViewHolder {
  public final TextView titleView;
  public final TextView detailsView;

  public TripHeaderViewHolder(View itemView) {
    super(itemView);

    titleView = (TextView) itemView.findViewById(R.id.trip_list_header_title);
    detailsView = (TextView) itemView.findViewById(R.id.trip_list_header_details);
  }
}
