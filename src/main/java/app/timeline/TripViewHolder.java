package app.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.vipulasri.timelineview.TimelineView;

import gps.speedometer.R;

public final class TripViewHolder extends RecyclerView.ViewHolder {
    public final TextView description;
    public final TextView details;
    public final TimelineView timeline;

    public TripViewHolder(View itemView, int viewType) {
        super(itemView);
        // The item layout must contain the timeline, event_description and event_details views, or
        // the casts and later use fail.
        this.timeline = (TimelineView) itemView.findViewById(R.id.timeline);
        this.description = (TextView) itemView.findViewById(R.id.event_description);
        this.details = (TextView) itemView.findViewById(R.id.event_details);
        // View types 1, 2 and 3 draw only the end line, only the start line and neither. Any
        // other type draws both. The lines are applied after every branch.
        if (viewType == 1) {
            this.timeline.drawStartLine = false;
            this.timeline.drawEndLine = true;
        } else if (viewType == 2) {
            this.timeline.drawStartLine = true;
            this.timeline.drawEndLine = false;
        } else if (viewType == 3) {
            this.timeline.drawStartLine = false;
            this.timeline.drawEndLine = false;
        } else {
            this.timeline.drawStartLine = true;
            this.timeline.drawEndLine = true;
        }
        this.timeline.initLine();
    }
}
