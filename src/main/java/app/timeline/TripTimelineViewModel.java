package app.timeline;

import android.database.Cursor;

import androidx.lifecycle.ViewModel;

import app.location.LiveValue;
import app.location.MutableLiveValue;
import app.tripevent.TripEventApplicationService;

public final class TripTimelineViewModel extends ViewModel {
    public Cursor cursor;
    public boolean isLoaded;
    public final MutableLiveValue<Boolean> mutableLoading;
    public final TripEventApplicationService repository;
    public final LiveValue<Boolean> loading;

    {
        MutableLiveValue<Boolean> mutableLiveValue = new MutableLiveValue<>(Boolean.FALSE);
        this.mutableLoading = mutableLiveValue;
        this.loading = mutableLiveValue;
    }

    public TripTimelineViewModel(TripEventApplicationService repository) {
        this.repository = repository;
    }

    // The cursor is only closed once loading has finished
    /**
     * Loads the events of the trip once; loading turns true when the cursor is ready.
     */
    public void initialize(long tripId) {
        if (isLoaded) {
            return;
        }
        isLoaded = true;
        TripTimelineViewModelKt.load(this, tripId);
    }

    @Override
    public void onCleared() {
        // loading starts as FALSE, so a model cleared before loading completes never closes its
        // cursor.
        if (loading.getValue()) {
            cursor.close();
        }
    }
}
