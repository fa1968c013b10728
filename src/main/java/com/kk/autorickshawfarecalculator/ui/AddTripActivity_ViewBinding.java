/*
 * Connects AddTripActivity's annotated fields to its views. The constructor looks up each of the
 * seven views by id inside source, casts it to the declared type and assigns it to the target.
 * unbind clears the same fields. findRequiredViewAsType fails with the quoted field name when a
 * view is missing or has another type.
 */
package com.kk.autorickshawfarecalculator.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.kk.autorickshawfarecalculator.R;

public class AddTripActivity_ViewBinding implements Unbinder {
  private AddTripActivity target;

  public AddTripActivity_ViewBinding(AddTripActivity target, View source) {
    this.target = target;

    target.cityTv = Utils.findRequiredViewAsType(source, R.id.cityTB, "field 'cityTv'", TextView.class);
    target.fareTv = Utils.findRequiredViewAsType(source, R.id.baseFareTB, "field 'fareTv'", TextView.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.totalDistance, "field 'distanceTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.tripDate, "field 'dateTv'", TextView.class);
    target.fromTv = Utils.findRequiredViewAsType(source, R.id.fromTv, "field 'fromTv'", TextView.class);
    target.toTv = Utils.findRequiredViewAsType(source, R.id.toTv, "field 'toTv'", TextView.class);
    target.addTripButton = Utils.findRequiredViewAsType(source, R.id.addTrip, "field 'addTripButton'", Button.class);
  }

  @Override
  public void unbind() {
    AddTripActivity target = this.target;
    // The first call sets target to null, so any second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views once the bindings are
    // released.
    target.cityTv = null;
    target.fareTv = null;
    target.distanceTv = null;
    target.dateTv = null;
    target.fromTv = null;
    target.toTv = null;
    target.addTripButton = null;
  }
}
