/*
 * Flattens named sections into one list: each section contributes a header row followed by its
 * adapter's rows, in the order sections were added. Every position-based call walks the sections
 * in that order, subtracting each section's size, its count plus one for the header, until the
 * position falls inside one. Header views come from an ArrayAdapter of section names and item
 * views from the section's own adapter. Item views pass through an optional ViewDecorator with
 * their flat list position.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.valteno.android.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Create a ListView with headers followed by sub-lists of items.
 *
 */
public class SectionedAdapter extends BaseAdapter {
        /**
         * LinkedHashMap keeps sections in the order addSection was called, which is the order
         * their rows appear.
         */
        private final Map<String, Adapter> sections = new LinkedHashMap<>();
        /**
         * Raw item lists used only by getSectionItem; a section added with null items has no entry
         * here.
         */
        private final Map<String, ArrayList<?>> sectionItems = new LinkedHashMap<>();
        private final ArrayAdapter<String> headerAdapter;
        private Map<String, String> sectionLabels = new HashMap<>();
        private boolean allItemsEnabled = true;
        private ViewDecorator decorator = null;

        public SectionedAdapter(Context c, ViewDecorator d) {
            headerAdapter = new ArrayAdapter<>(c, R.layout.listheader_sectioned);
            decorator = d;
        }

        public SectionedAdapter(Context c, ViewDecorator d, int headerLayout) {
            headerAdapter = new ArrayAdapter<>(c, headerLayout);
            decorator = d;
        }

        public void addSection(String section, Adapter adapter, ArrayList<?> items) {
            // The header's index in headerAdapter matches the section's order in sections, which
            // getView relies on when it passes sectionnum.
            headerAdapter.add(section);
            sections.put(section, adapter);
            if (items != null) sectionItems.put(section, items);
        }

        public void setSectionLabels(HashMap<String, String> labels) {
            sectionLabels = labels;
        }

        @Override
        public Object getItem(int position) {
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // Example with section A of 2 rows and B of 3: position 0 is header A, 1 and 2 are
                // A's rows 0 and 1, 3 becomes 0 after subtracting 3 and is header B, and 5 is B's
                // row 1. Headers return the section name.
                if (position == 0) return section;
                if (position < size) return adapter.getItem(position - 1);

                // otherwise jump into next section
                position -= size;
            }
            // Positions past the last row give null.
            return null;
        }

        public Object getSectionItem(int position) {
            for (Object section : sectionItems.keySet()) {
                ArrayList<?> items = sectionItems.get(section);
                int size = items.size() + 1;

                // Header positions give null here, not the section name.
                if (position == 0) return null;
                if (position < size) return items.get(position - 1);

                // otherwise jump into next section
                position -= size;
            }
            return null;
        }

        @Override
        public int getCount() {
            // total together all sections, plus one for each section header
            int total = 0;
            // Example: sections of 2 and 3 rows give (2+1) + (3+1) = 7 rows.
            for (Adapter adapter : this.sections.values()) total += adapter.getCount() + 1;
            return total;
        }

        @Override
        public int getViewTypeCount() {
            // assume that headers count as one, then total all sections
            int total = 1;
            // One type for headers plus each section adapter's own type count.
            for (Adapter adapter : this.sections.values()) total += adapter.getViewTypeCount();
            return total;
        }

        @Override
        public int getItemViewType(int position) {
            // 0 for section headers, 1 for items
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // Item rows report type 1 whatever type their own adapter uses; -1 means the
                // position is past the end.
                if (position == 0) return 0;
                if (position < size) return 1;

                // otherwise jump into next section
                position -= size;
            }
            return -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // True only while no section exists, since any section brings a header row that
            // isEnabled reports as disabled.
            return allItemsEnabled && sections.isEmpty();
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows, type 0, are never selectable.
            return (allItemsEnabled) && (getItemViewType(position) != 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int listPosition = position;
            int sectionnum = 0;
            for (Object section : this.sections.keySet()) {
                Adapter adapter = sections.get(section);
                int size = adapter.getCount() + 1;

                // sectionnum counts the sections already passed, which is this section's index
                // among the header names.
                if (position == 0) return headerAdapter.getView(sectionnum, convertView, parent);
                if (position < size) {
                    View view = adapter.getView(position - 1, convertView, parent);

                    // Caller can update the view before it is returned:
                    if (decorator != null) decorator.decorate(view, listPosition);

                    return view;
                }
                // otherwise jump into next section
                position -= size;
                sectionnum++;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The flat position doubles as the id; ids from the section adapters are not used.
            return position;
        }
}
