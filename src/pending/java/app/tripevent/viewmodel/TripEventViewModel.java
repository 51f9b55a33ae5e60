package app.tripevent.viewmodel;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.q_2;

import app.container.AppContainer;
import app.format.CompassFormatter;
import app.trip.TripChartData;
import app.tripevent.TripEventApplicationService;
import app.units.DistanceFormatter;
import app.units.UnitFormatter;
import app.util.ParamFormatter;

import gps.speedometer.Application;
import gps.speedometer.infrastructure.room.DatabaseConverters;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Builds the speed and altitude chart series and the bearing labels incrementally from cursor
 * rows.
 */
public final class TripEventViewModel extends ViewModel {
  
  public final TripEventApplicationService service;
  
  public final DistanceFormatter distanceFormatter;
  
  public final UnitFormatter unitFormatter;
  
  public final q_2<Void> refreshSignal;
  
  public final LiveData<Void> refreshData;
  
  public Observer<TripChartData> observer;
  
  public x1.h_2 primaryBuilder;
  
  public x1.h_2 secondaryBuilder;
  
  public x1.g_2 style;
  
  public boolean loading;
  
  public final s4.b_2 mutex;
  
  public final TripAxisFormatter axisFormatter;
  
  public int[] pendingBounds;
  
  public int lastIndex;
  
  public final ArrayList<x1.f_2> speedEntries;
  
  public final ArrayList<x1.f_2> altitudeEntries;
  
  public int[] bearings;
  
  public int typeColumn;
  
  public int bearingColumn;
  
  public int tripTimeColumn;
  
  public int speedColumn;
  
  public int altitudeColumn;
  
  public long lastTripTime;
  
  public long lastRefresh;
  
  public long lastRefreshTime;
  
  public TripEventViewModel(TripEventApplicationService service) {
    AppContainer.AppContainerBuilder companion = AppContainer.Companion;
    this.service=service;
    this.unitFormatter=AppContainer.instance.getUnitFormatter();
    this.distanceFormatter=this.unitFormatter.getDistanceFormatter();
    this.mutex=s4.e_2.a(false, 1);
    this.axisFormatter=new TripAxisFormatter();
    this.pendingBounds=new int[4];
    // -1 means no row has been bound yet, so the axis formatter shows no labels.
    this.lastIndex=-1;
    this.speedEntries=new ArrayList<x1.f_2>(0);
    this.altitudeEntries=new ArrayList<x1.f_2>(0);
    this.bearings=new int[0];
    // Column indexes start at -1 and must be resolved before any rows are bound.
    this.typeColumn=-1;
    this.bearingColumn=-1;
    this.tripTimeColumn=-1;
    this.speedColumn=-1;
    this.altitudeColumn=-1;
    this.refreshSignal=new q_2<Void>();
    this.refreshData=this.refreshSignal;
    e2.f_2.f(Application.getInstance());
    this.primaryBuilder=new x1.h_2(this.speedEntries,null);
    this.secondaryBuilder=new x1.h_2(this.altitudeEntries,null);
    this.style=new x1.g_2(this.primaryBuilder,this.secondaryBuilder);
  }
  
  public static final void reserveCapacity(TripEventViewModel viewModel, int capacity) {
    ParamFormatter companion = ParamFormatter.Companion;
    viewModel.speedEntries.ensureCapacity(capacity);
    viewModel.altitudeEntries.ensureCapacity(capacity);
    // bearings must hold an entry for every x index that binding writes, or the indexed store
    // throws.
    viewModel.bearings=Arrays.copyOf(viewModel.bearings,capacity);
  }
  
  public static final Object readCursor(TripEventViewModel viewModel, Cursor cursor, Continuation<? super Unit> continuation) {
    Object result = m4.e_2.u(o4.k0_2.a,new ReadCursorCoroutine(cursor,viewModel,null),continuation);
    // When the call suspends, the suspension marker is passed back to the caller; otherwise Unit
    // is returned.
    return result!=CoroutineSingletons.COROUTINE_SUSPENDED?Unit.INSTANCE:result;
  }
  
  public static final void bindCursorRows(TripEventViewModel viewModel, Cursor cursor, int[] pendingBounds) {
    ParamFormatter companion = ParamFormatter.Companion;
    // Binding continues after the last bound index, so repeated calls append rather than restart.
    int index = viewModel.lastIndex+1;
    ParamFormatter otherCompanion = ParamFormatter.Companion;
    // do/while reads the current row first, so the cursor must already be positioned on a valid
    // row.
    do {
      // only location rows feed the charts
      if(DatabaseConverters.equalObjects(cursor.getString(viewModel.typeColumn), "L"))
      {
        float x = index;
        // This inverts the storage offset; for example a stored -22768 gives 10000/1000 = 10.0.
        float speed = (cursor.getInt(viewModel.speedColumn)- -32768)/1000.0F;
        float alt = cursor.getInt(viewModel.altitudeColumn)/100.0F;
        viewModel.speedEntries.add(new x1.f_2(x,viewModel.distanceFormatter.convertSpeed(speed)));
        viewModel.altitudeEntries.add(new x1.f_2(x,viewModel.distanceFormatter.convertAltitude(alt)));
        // The bearing keeps its stored encoding; the axis formatter converts it when labels are
        // drawn.
        viewModel.bearings[index]=cursor.getInt(viewModel.bearingColumn);
        viewModel.lastIndex=index;
        viewModel.lastTripTime=cursor.getLong(viewModel.tripTimeColumn);
        index++;
      }
    }
    while (cursor.moveToNext());
    viewModel.primaryBuilder.g0();
    viewModel.secondaryBuilder.g0();
    viewModel.style.a();
    // pendingBounds holds encoded min speed, max speed, min altitude and max altitude, in that
    // order.
    String minSpeed = viewModel.distanceFormatter.formatSpeed((pendingBounds[0]- -32768)/1000.0F,true,false,(byte)3);
    String maxSpeed = viewModel.distanceFormatter.formatSpeed((pendingBounds[1]- -32768)/1000.0F,true,false,(byte)3);
    String minAltitude = viewModel.distanceFormatter.formatAltitude(pendingBounds[2]/100.0F,true,false);
    String maxAltitude = viewModel.distanceFormatter.formatAltitude(pendingBounds[3]/100.0F,true,false);
    viewModel.primaryBuilder.c=minSpeed+" ~ "+maxSpeed+" "+viewModel.unitFormatter.speedUnit;
    viewModel.secondaryBuilder.c=minAltitude+" ~ "+maxAltitude+" "+viewModel.unitFormatter.altitudeUnit;
    // The refresh signal is posted only after both series and their range labels are updated.
    viewModel.refreshSignal.i(null);
  }
  
  @Override
  public void onCleared() {
    Observer<TripChartData> observer = this.observer;
    if(observer!=null)
    {
      AppContainer.AppContainerBuilder companion = AppContainer.Companion;
      // The observer is detached so that the shared trip data does not keep this cleared view
      // model alive.
      AppContainer.instance.tripData.j(observer);
    }
  }
  
  public final class TripAxisFormatter extends y1.c_2 {
    @Override
    public String a(float value, w1.a_2 axis) {
      int index = (int)value;
      String str;
      // The range check stops out-of-range axis values from indexing past the bound bearings.
      if(index>=0&&index<=TripEventViewModel.this.lastIndex)
      {
        CompassFormatter formatter = CompassFormatter.INSTANCE;
        str = CompassFormatter.format(TripEventViewModel.this.bearings[index]);
      }
      else
      {
        str="";
      }
      return str;
    }
  }
}
