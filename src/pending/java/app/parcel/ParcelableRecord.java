/*
 * Holds three strings plus a config, but flattens only the strings into a parcel, in the order
 * label, detail, tag. The parcel constructor reads them back in that order, so a record rebuilt
 * from a parcel has a null config.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import config.RecordConfig;

/**
 * Parcelable record of three strings; the config is not written to the parcel.
 */
public class ParcelableRecord implements Parcelable
{
  public RecordConfig config;

  public String label;
  public String detail;
  public String tag;

  /**
   * Leaves all four fields null.
   */
  public ParcelableRecord()
  {
  }

  public ParcelableRecord(String label, String detail, String tag, RecordConfig config)
  {
    this.label = label;
    this.detail = detail;
    this.tag = tag;
    this.config = config;
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // The write order here must match the Parcel constructor, because a parcel carries no field
    // names.
    dest.writeString(label);
    dest.writeString(detail);
    dest.writeString(tag);
  }

  public ParcelableRecord(Parcel in)
  {
    label = in.readString();
    detail = in.readString();
    tag = in.readString();
  }

  public static final Parcelable.Creator<ParcelableRecord> CREATOR = new Parcelable.Creator<ParcelableRecord>()
  {
    @Override
    public ParcelableRecord createFromParcel(Parcel source)
    {
      return new ParcelableRecord(source);
    }

    @Override
    public ParcelableRecord[] newArray(int size)
    {
      return new ParcelableRecord[size];
    }
  };
}
