/*
 * Pairs a timestamp with a time event type as an immutable value with field-based equals, hashCode
 * and toString.
 */
package app.tripevent;

import app.timeevent.TimeEventType;

public final class TimeEventRepresentation {
  public final long date;
  public final TimeEventType value;

  public TimeEventRepresentation(long date, TimeEventType value) {
    this.date = date;
    this.value = value;
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof TimeEventRepresentation)) return false;
    TimeEventRepresentation o = (TimeEventRepresentation) other;
    if (this.date != o.date) return false;
    // value is compared by reference, so two instances are equal only when they hold the same
    // TimeEventType object.
    if (this.value != o.value) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = Long.hashCode(this.date);
    // value must be non-null here; a null value makes hashCode throw NullPointerException.
    result = 31 * result + this.value.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("TimeEventRepresentation(");
    sb.append("date=");
    sb.append(this.date);
    sb.append(", ");
    sb.append("value=");
    sb.append(this.value);
    sb.append(')');
    return sb.toString();
  }
}
