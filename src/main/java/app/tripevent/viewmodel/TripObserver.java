package app.tripevent.viewmodel;

import android.os.SystemClock;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelKt;

import app.map.listeners.MapViewModel;
import app.trip.TripChartData;
import app.ui.trip.TripDetailsViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import timber.log.Timber;

/**
 * Forwards trip chart updates to one of three view models chosen at construction, with kind
 * recording which. Kind 0 throttles and launches a primary chart refresh, kind 1 sets the details
 * view model's trip LiveData, and kind 2 updates the map view model's location and trip events.
 * Every branch ignores null data.
 */
public final class TripObserver implements Observer<TripChartData> {
  public final int kind;

  public final Object target;

  public TripObserver(TripEventViewModel viewModel) {
    kind=0;
    target=viewModel;
  }

  public TripObserver(TripDetailsViewModel viewModel) {
    kind=1;
    target=viewModel;
  }

  public TripObserver(MapViewModel viewModel) {
    kind=2;
    target=viewModel;
  }

  @Override
  public final void onChanged(TripChartData trip) {
    switch(kind)
    {
      case 0: {
        TripEventViewModel viewModel = (TripEventViewModel)target;
        TripChartData data = trip;
        if(data!=null)
        {
          // refresh interval scales with the trip size, capped at 30 seconds
          int interval = Math.min((data.totalTime-1)/300+1,30);
          long sinceLastRefresh = SystemClock.elapsedRealtime()-viewModel.lastRefresh;
          long delta = interval*1000-sinceLastRefresh;
          // The check fires when at most 100 ms of the interval remain, which accepts slightly
          // early changes; with a 5 s interval and 4950 ms elapsed, delta is 50, so the chart
          // updates.
          boolean shouldUpdate = delta<=100L;
          Timber.e("Primary chart update. Since last refresh: %d ms, update interval: %ds, should update: %b (delta %d ms)",sinceLastRefresh,interval,shouldUpdate,delta);
          if(shouldUpdate)
          {
            // lastRefresh is stamped before the launch, so changes that arrive while the refresh
            // runs are throttled against this time.
            viewModel.lastRefresh=SystemClock.elapsedRealtime();
            BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel),Dispatchers.getDefault(),CoroutineStart.DEFAULT,new UpdatePrimaryChartCoroutine(viewModel));
          }
        }
        return;
      }
      case 1: {
        TripDetailsViewModel viewModel = (TripDetailsViewModel)target;
        TripChartData data = trip;
        if(data!=null)
        {
          viewModel.getTripLiveData().setValue(data);
        }
        return;
      }
      // Only the MapViewModel constructor sets kind 2, so this branch's cast matches what that
      // constructor stored.
      default: {
        MapViewModel viewModel = (MapViewModel)target;
        TripChartData data = trip;
        if(data!=null)
        {
          viewModel.getMutableLocation().setValue(data);
          viewModel.updateTripEvents(data);
        }
        return;
      }
    }
  }
}
