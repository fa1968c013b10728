/*
 * Feeds an ExpandableListView with one group row per city name and, under each, the strings that
 * the rate card map holds for that name. Group and child ids are only positions, so they are not
 * stable when the data changes. updateData swaps the backing references without notifying, so the
 * caller must call notifyDataSetChanged afterwards. Child rows show or hide their edit button
 * once, at inflation, according to the mode fixed at construction.
 */
package app.trip.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.kk.autorickshawfarecalculator.R;

import java.util.HashMap;
import java.util.List;

/**
 * City names as groups, each with its rate card as the child row. The list and map are kept as
 * given, so a caller that edits them in place only has to notify.
 */
public class CityListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Final, so a recycled child row never needs its edit button visibility reset.
     */
    private final boolean selectTemporarily;
    private List<String> cityNames;
    /**
     * Keyed by the same strings as cityNames; a name with no entry simply has no children.
     */
    private HashMap<String, List<String>> rateCards;

    public CityListAdapter(Context context, List<String> cityNames,
                           HashMap<String, List<String>> rateCards, boolean selectTemporarily) {
        this.context = context;
        this.cityNames = cityNames;
        this.rateCards = rateCards;
        this.selectTemporarily = selectTemporarily;
    }

    /**
     * Replaces both references but does not notify; the list shows the new data only after the
     * caller calls notifyDataSetChanged().
     */
    public void updateData(List<String> cityNames, HashMap<String, List<String>> rateCards) {
        this.cityNames = cityNames;
        this.rateCards = rateCards;
    }

    @Override
    public int getGroupCount() {
        return cityNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A city missing from the map counts as 0 children, so getChild is never asked for it.
        List<String> cards = rateCards.get(cityNames.get(groupPosition));
        return cards == null ? 0 : cards.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Reached only for childPosition below getChildrenCount, so the map lookup has a list
        // here.
        return rateCards.get(cityNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds() must return false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The group layout's root must itself be a TextView, because the next line casts
            // convertView to one.
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_group, parent, false);
        }
        ((TextView) convertView).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Visibility is set only for newly inflated rows; recycled rows keep it, which holds
        // because selectTemporarily cannot change.
        if (convertView == null) {
            // Inflated with the screen's context, so the buttons' android:onClick reach it.
            convertView = LayoutInflater.from(context).inflate(R.layout.city_list_item, parent, false);
            // In temporary mode a city can only be picked, not edited.
            convertView.findViewById(R.id.editCityDetails)
                    .setVisibility(selectTemporarily ? View.GONE : View.VISIBLE);
        }
        ((TextView) convertView.findViewById(R.id.cityRateCardTextView))
                .setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
