/*
 * Keeps the speed and altitude LineDataSets that a chart shows, backed by growable entry lists and
 * a parallel tripSeconds array indexed by x position. readCursor hands a ReadCursorCoroutine to
 * the default dispatcher. bindCursorRows appends location rows after lastIndex, refreshes the
 * datasets, relabels them with min~max ranges and posts refreshSignal. It needs reserveCapacity to
 * have grown tripSeconds over every new index first. TripAxisFormatter reads tripSeconds up to
 * lastIndex to label the x axis. TripObserver reads and writes lastRefresh to throttle chart
 * refreshes.
 */
package app.tripevent.viewmodel;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import app.core.AppContainer;
import util.CompassFormatter;
import app.trip.TripChartData;
import app.tripevent.TripEventApplicationService;
import units.DistanceFormatter;
import units.UnitFormatter;

import gps.speedometer.Application;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import components.AxisBase;

/**
 * Builds the speed and altitude chart series and their elapsed-time labels incrementally from
 * cursor rows.
 */
public final class TripEventViewModel extends ViewModel {
  
  public final TripEventApplicationService service;
  
  public final DistanceFormatter distanceFormatter;
  
  public final UnitFormatter unitFormatter;
  
  public final MutableLiveData<Void> refreshSignal;
  
  /**
   * The same object as refreshSignal, exposed as read-only LiveData so observers cannot post to
   * it.
   */
  public final LiveData<Void> refreshData;
  
  /**
   * Removed from AppContainer.tripData in onCleared when it is non-null.
   */
  public Observer<TripChartData> observer;
  
  public LineDataSet speedDataSet;
  
  public LineDataSet altitudeDataSet;
  
  public LineData lineData;
  
  public boolean loading;
  
  public final Mutex mutex;
  
  public final TripAxisFormatter axisFormatter;
  
  /**
   * Sized 4 to match the bounds layout that bindCursorRows reads: [0] and [1] hold min and max raw
   * speed, [2] and [3] hold min and max altitude in hundredths.
   */
  public int[] pendingBounds;
  
  /**
   * Last x index bound so far; -1 means no points yet, so the first bound row goes to index 0.
   */
  public int lastIndex;
  
  public final ArrayList<Entry> speedEntries;
  
  public final ArrayList<Entry> altitudeEntries;
  
  public int[] tripSeconds;
  
  /**
   * Column indexes start at -1 and must be set to real columns before bindCursorRows reads the
   * cursor.
   */
  public int typeColumn;
  
  public int tripSecColumn;
  
  public int dateColumn;
  
  public int speedColumn;
  
  public int altitudeColumn;
  
  /**
   * Date of the most recently bound location row.
   */
  public long lastDate;
  
  public long lastRefresh;
  
  public long lastRefreshTime;

  public boolean initialized;

  public long tripId;
  
  public TripEventViewModel(TripEventApplicationService service) {
    this.service=service;
    this.unitFormatter=AppContainer.getUnitSystem();
    this.distanceFormatter=this.unitFormatter.getFormatter();
    this.mutex=MutexKt.Mutex(false);
    this.axisFormatter=new TripAxisFormatter();
    this.pendingBounds=new int[4];
    this.lastIndex=-1;
    this.speedEntries=new ArrayList<Entry>(0);
    this.altitudeEntries=new ArrayList<Entry>(0);
    this.tripSeconds=new int[0];
    this.typeColumn=-1;
    this.tripSecColumn=-1;
    this.dateColumn=-1;
    this.speedColumn=-1;
    this.altitudeColumn=-1;
    this.refreshSignal=new MutableLiveData<Void>();
    this.refreshData=this.refreshSignal;
    Utils.init(Application.getInstance());
    // The datasets wrap the entry lists themselves, so later adds become visible after
    // notifyDataSetChanged.
    this.speedDataSet=new LineDataSet(this.speedEntries,null);
    this.altitudeDataSet=new LineDataSet(this.altitudeEntries,null);
    this.lineData=new LineData(this.speedDataSet,this.altitudeDataSet);
  }
  
  public static final void reserveCapacity(TripEventViewModel viewModel, int capacity) {
    viewModel.speedEntries.ensureCapacity(capacity);
    viewModel.altitudeEntries.ensureCapacity(capacity);
    // tripSeconds must hold an entry for every x index that binding writes, or the indexed store
    // throws.
    viewModel.tripSeconds=Arrays.copyOf(viewModel.tripSeconds,capacity);
  }
  
  public static final Object readCursor(TripEventViewModel viewModel, Cursor cursor, Continuation<? super Unit> continuation) {
    Object result = BuildersKt.withContext(Dispatchers.getDefault(),new ReadCursorCoroutine(cursor,viewModel),continuation);
    // Passes COROUTINE_SUSPENDED through when withContext suspends; otherwise returns Unit once
    // the block completes.
    return result!=CoroutineSingletons.COROUTINE_SUSPENDED?Unit.INSTANCE:result;
  }
  
  public static final void bindCursorRows(TripEventViewModel viewModel, Cursor cursor, int[] pendingBounds) {
    // The do-while reads the current row before moving, so the cursor must already sit on a valid
    // row.
    int index = viewModel.lastIndex+1;
    do {
      // only location rows feed the charts
      if(DatabaseConverters.equalObjects(cursor.getString(viewModel.typeColumn), "L"))
      {
        float x = index;
        // Decodes the stored offset encoding: raw -31768 gives (-31768 + 32768) / 1000 = 1.0
        // before conversion to display units.
        float speed = (cursor.getInt(viewModel.speedColumn)-Short.MIN_VALUE)/1000.0F;
        // Stored altitude is in hundredths, so 1250 gives 12.5.
        float alt = cursor.getInt(viewModel.altitudeColumn)/100.0F;
        viewModel.speedEntries.add(new Entry(x,viewModel.distanceFormatter.convertSpeed(speed)));
        viewModel.altitudeEntries.add(new Entry(x,viewModel.distanceFormatter.convertAltitude(alt)));
        // The point's elapsed trip seconds; the axis formatter shows them as a duration.
        viewModel.tripSeconds[index]=cursor.getInt(viewModel.tripSecColumn);
        // index, lastIndex and lastDate advance only on location rows, so skipped rows leave no
        // gaps on the x axis.
        viewModel.lastIndex=index;
        viewModel.lastDate=cursor.getLong(viewModel.dateColumn);
        index++;
      }
    }
    while (cursor.moveToNext());
    // The datasets and line data must be notified after the adds so they recompute their ranges
    // over the new entries.
    viewModel.speedDataSet.notifyDataSetChanged();
    viewModel.altitudeDataSet.notifyDataSetChanged();
    viewModel.lineData.notifyDataChanged();
    // The bounds argument uses the same raw encodings as the cursor columns, decoded the same way
    // as the per-row values.
    String minSpeed = viewModel.distanceFormatter.formatSpeed((pendingBounds[0]-Short.MIN_VALUE)/1000.0F,true,false,(byte)3);
    String maxSpeed = viewModel.distanceFormatter.formatSpeed((pendingBounds[1]-Short.MIN_VALUE)/1000.0F,true,false,(byte)3);
    String minAltitude = viewModel.distanceFormatter.formatAltitude(pendingBounds[2]/100.0F,true,false);
    String maxAltitude = viewModel.distanceFormatter.formatAltitude(pendingBounds[3]/100.0F,true,false);
    viewModel.speedDataSet.setLabel(minSpeed+" ~ "+maxSpeed+" "+viewModel.unitFormatter.speedUnit);
    viewModel.altitudeDataSet.setLabel(minAltitude+" ~ "+maxAltitude+" "+viewModel.unitFormatter.altitudeUnit);
    // postValue works from any thread and delivers a null tick to refreshData observers on the
    // main thread.
    viewModel.refreshSignal.postValue(null);
  }
  
  @Override
  public void onCleared() {
    Observer<TripChartData> observer = this.observer;
    if(observer!=null)
    {
      // Detaching here stops the app-wide tripData LiveData from holding this ViewModel after it
      // is cleared.
      AppContainer.tripData.removeObserver(observer);
    }
  }
  
  public final class TripAxisFormatter extends ValueFormatter {
    @Override
    public String getAxisLabel(float value, AxisBase axis) {
      // The cast truncates the axis value, so 3.7 reads the label stored at index 3.
      int index = (int)value;
      String label;
      // The range check stops out-of-range axis values from indexing past the bound points.
      if(index>=0&&index<=TripEventViewModel.this.lastIndex)
      {
        label = CompassFormatter.formatDuration(TripEventViewModel.this.tripSeconds[index]);
      }
      else
      {
        label="";
      }
      return label;
    }
  }
}
