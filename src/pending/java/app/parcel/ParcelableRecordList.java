/*
 * Wraps a list of ParcelableRecord for parceling. writeToParcel writes it as a typed list, and the
 * parcel constructor rebuilds it with ParcelableRecord's CREATOR, so each element arrives without
 * its config.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable list of {@link ParcelableRecord}.
 */
public class ParcelableRecordList implements Parcelable
{
  public final List<ParcelableRecord> items;

  public ParcelableRecordList()
  {
    items = new ArrayList<>();
  }

  /**
   * Creates a new instance from parcel.
   *
   * @param in parcel with serialized ParcelableRecordList
   */
  public ParcelableRecordList(Parcel in)
  {
    // createTypedArrayList reads the element count and then each element through CREATOR,
    // mirroring writeTypedList.
    items = in.createTypedArrayList(ParcelableRecord.CREATOR);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList( items );
  }

  public static final Creator<ParcelableRecordList> CREATOR = new Creator<ParcelableRecordList>()
  {
    @Override
    public ParcelableRecordList createFromParcel(Parcel source)
    {
      return new ParcelableRecordList(source);
    }

    @Override
    public ParcelableRecordList[] newArray(int size)
    {
      return new ParcelableRecordList[size];
    }
  };
}
