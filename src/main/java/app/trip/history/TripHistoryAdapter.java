/*
 * Shows saved fare records in a RecyclerView, inflating one cell per record and filling its text
 * views when the cell is bound. Each cell's options view opens a popup menu. Choosing edit or
 * delete wraps that record in an AccessRequest of type UPDATE or DELETE and passes it to the
 * listener given at construction. The adapter reads the caller's list directly, so changes to that
 * list must be reported to the adapter.
 */
package app.trip.history;

import app.fare.AccessRequest;
import app.fare.FareRecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.kk.autorickshawfarecalculator.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripViewHolder> {
    Context context;
    /**
     * Pattern gives day-month-two-digit-year and 24-hour time; Locale.US fixes the symbols
     * whatever the device locale is.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yy HH:mm", Locale.US);

    private final List<FareRecord> trips;
    private final OnTripActionListener listener;

    public TripHistoryAdapter(List<FareRecord> trips, Context context, OnTripActionListener listener) {
        this.context = context;
        this.trips = trips;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TripViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_layout, parent, false);
        return new TripViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TripViewHolder holder, int position) {
        FareRecord trip = trips.get(position);
        holder.fareView.setText(trip.getFare());
        holder.cityView.setText(trip.getCity());
        holder.dateView.setText(dateFormat.format(trip.getTimestamp()));
        holder.fromView.setText(trip.getFrom());
        holder.toView.setText(trip.getTo());
        // Unit suffixes are appended to the raw values, so a distance of 3.5 shows as "3.5 -Km".
        holder.distanceView.setText(trip.getDistance() + " -Km");
        holder.durationView.setText(trip.getDuration() + " -Hr");
        holder.vehicleView.setText(trip.getVehicleInfo());
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }

    public class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView fareView, cityView, dateView;
        public TextView fromView, toView, vehicleView, distanceView, durationView;
        public View optionsView;
        public View rootView;

        public TripViewHolder(View itemView) {
            super(itemView);
            fareView = itemView.findViewById(R.id.fareTv);
            cityView = itemView.findViewById(R.id.cityTv);
            dateView = itemView.findViewById(R.id.rideDate);
            fromView = itemView.findViewById(R.id.fromTv);
            toView = itemView.findViewById(R.id.toTv);
            vehicleView = itemView.findViewById(R.id.vehicleInfo);
            distanceView = itemView.findViewById(R.id.distanceTv);
            durationView = itemView.findViewById(R.id.durationTv);

            // The layout must contain this view, since a listener is set on it without a null
            // check.
            optionsView = itemView.findViewById(R.id.textViewOptions);
            optionsView.setOnClickListener(this);
            rootView = itemView.getRootView();
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the item is being removed or not yet laid out, so such
            // clicks are dropped instead of indexing the list.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                FareRecord trip = trips.get(pos);
                // The record captured here is the one the menu acts on, even if positions change
                // before an item is picked.
                if (trip == null) return;
                // Only the options view opens the menu; the root view listener also lands here but
                // passes this test only if its id equals the options view's id.
                if (v.getId() == optionsView.getId()) {
                    PopupMenu menu = new PopupMenu(context, v);
                    menu.inflate(R.menu.trip_history_options);
                    // Edit and delete build the same request apart from its type, and both return
                    // true to mark the click handled.
                    menu.setOnMenuItemClickListener(item -> {
                        int id = item.getItemId();
                        if (id == R.id.action_edit) {
                            AccessRequest req = new AccessRequest();
                            req.setType(AccessRequest.AccessType.UPDATE);
                            req.setPayload(trip);
                            listener.onTripAction(req);
                            return true;
                        } else if (id == R.id.action_delete) {
                            AccessRequest req = new AccessRequest();
                            req.setType(AccessRequest.AccessType.DELETE);
                            req.setPayload(trip);
                            listener.onTripAction(req);
                            return true;
                        }
                        // Any other item returns false, leaving the event unhandled.
                        return false;
                    });
                    menu.show();
                }
            }
        }
    }

    /**
     * Receives each edit or delete request; the adapter never changes its list itself.
     */
    public interface OnTripActionListener {
        void onTripAction(AccessRequest request);
    }
}
