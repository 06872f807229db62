/*
 * Builds the flat row list of the city picker and draws three row types: plain city rows, section
 * labels, and rows of up to three city cells. setCityModels appends the alphabetical part and
 * fills a name-to-id map. setLocationSection and setHistorySection then insert their sections at
 * the top, each in front of what is already there, so the section added last ends up first. The
 * location section reads the name-to-id map, so it finds listed ids only when setCityModels ran
 * before it. Cell clicks go straight to the listener, while whole-row clicks are left to the list
 * view and filtered through isSelectable.
 */
package ctrip.android.search.map.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ctrip.android.search.R;
import ctrip.business.viewmodel.CityModelForCityList;

/**
 * Rows of the city screen: the location and history sections (labels and rows of city cells, whose clicks go to the
 * listener), then the cities under their pinyin initials, or search results. Each section label is an index label.
 */
public class CityAdapter extends BaseAdapter {
    public interface CityAdapterListener {
        void onSpecialItemClicked(CityEntry entry);
    }

    /**
     * Number of cells per row in the location and history sections; shorter last rows are padded
     * so every cell keeps the same width.
     */
    private static final int CELLS_PER_ROW = 3;
    private final Context context;
    private final CityAdapterListener listener;
    private final List<CityEntry> items = new ArrayList<>();
    /**
     * City name to id, filled by setCityModels and read by setLocationSection. When a name appears
     * twice, the later id wins.
     */
    private final Map<String, Integer> cityIds = new HashMap<>();
    /**
     * Name highlighted in every row and cell; null until setLocationSection sets it.
     */
    private String selectedCity;

    public CityAdapter(Context context, CityAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Adds the cities under their initials; returns the initials in order.
     */
    public List<String> setCityModels(List<CityModelForCityList> models) {
        List<String> letters = new ArrayList<>();
        for (int i = 0; models != null && i < models.size(); i++) {
            CityModelForCityList model = models.get(i);
            // With the models sorted by pinyin, as CityDataManager returns them, each initial gets
            // one label just before its first city. For example, baoding then beijing gives a
            // single B label.
            String letter = model.pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            if (!letters.contains(letter)) {
                letters.add(letter);
                items.add(header(letter));
            }
            items.add(CityDataManager.toEntry(model));
            cityIds.put(model.cityName, model.cityId);
        }
        return letters;
    }

    /**
     * Puts the cities of the history strings (CityEntry.toHistoryString) first; returns the section label, or null
     * when there is none.
     */
    public String setHistorySection(List<String> history) {
        List<CityEntry> cells = new ArrayList<>();
        // history must not be null. Entries that cannot be read are dropped, and if none are left
        // no section is added.
        for (String text : history) {
            CityEntry entry = CityEntry.fromHistoryString(text);
            if (entry != null) {
                cells.add(entry);
            }
        }
        return addSection(context.getString(R.string.search_map_city_history), cells);
    }

    /**
     * Puts the names of info ("my position" and the located city) first; the located city gets cityId, or else the id
     * of the listed city of that name, and isMapCity. The rows of selectedCity are marked. Returns the section label,
     * or null when info is empty.
     */
    public String setLocationSection(List<String> info, String selectedCity, int cityId, boolean isMapCity) {
        this.selectedCity = selectedCity;
        String myPosition = context.getString(R.string.search_map_city_activity_my_position);
        List<CityEntry> cells = new ArrayList<>();
        for (String name : info) {
            CityEntry entry = new CityEntry();
            entry.name = name;
            // The "my position" cell keeps id 0 and isMapCity false; every other name is treated
            // as the located city.
            if (!myPosition.equals(name)) {
                Integer listed = cityIds.get(name);
                // A positive cityId wins; otherwise the id listed under that name is used, else 0.
                // For example, cityId 0 and a listed name with id 2 gives 2.
                entry.cityId = cityId > 0 ? cityId : listed != null ? listed : 0;
                entry.isMapCity = isMapCity;
            }
            cells.add(entry);
        }
        return addSection(context.getString(R.string.search_map_city_location), cells);
    }

    /**
     * Replaces every row, sections included, with the search results.
     */
    public void setSearchResults(List<CityEntry> results) {
        items.clear();
        items.addAll(results);
    }

    public void addItem(CityEntry entry) {
        items.add(entry);
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Cities with an id and the cells of the location and history sections can be chosen; labels and rows such as
     * "no result" cannot.
     */
    public boolean isSelectable(CityEntry entry) {
        // Labels and cell rows are never selectable as whole rows; their cells are picked through
        // the listener instead.
        if (entry == null || entry.rowType != CityEntry.ROW_CITY) {
            return false;
        }
        if (entry.cityId > 0) {
            return true;
        }
        // An entry without an id counts only if it is one of the section cells. CityEntry does not
        // override equals, so contains matches only the same object.
        for (CityEntry row : items) {
            if (row.rowType == CityEntry.ROW_CELLS && row.cells.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row of the first label with that text, for the side index; an unknown label gives position
     * 0.
     */
    public int getPositionForIndex(String label) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).rowType == CityEntry.ROW_HEADER && items.get(i).name.equals(label)) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every rowType value that getItemViewType returns, which are 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).rowType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityEntry entry = items.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (entry.rowType == CityEntry.ROW_CELLS) {
            // A recycled cell row is emptied and rebuilt, because the number of cells differs from
            // row to row.
            LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(context);
            row.removeAllViews();
            for (final CityEntry cell : entry.cells) {
                TextView view = (TextView) inflater.inflate(R.layout.search_map_city_cell, row, false);
                view.setText(cell.name);
                // Cells are compared by name, so every cell with the selected name is highlighted;
                // cell names are assumed non-null here.
                view.setSelected(cell.name.equals(selectedCity));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSpecialItemClicked(cell);
                    }
                });
                // Width 0 with weight 1 splits the row into equal parts.
                row.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            // Filler views keep short rows at full-row cell width; two cells get one empty filler.
            for (int i = entry.cells.size(); i < CELLS_PER_ROW; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
            }
            return row;
        }
        // The view type ensures a recycled view came from the same layout, whether label or city
        // row.
        TextView view = (TextView) (convertView != null ? convertView : inflater.inflate(
                entry.rowType == CityEntry.ROW_HEADER ? R.layout.search_map_city_header : R.layout.search_map_city_item,
                parent, false));
        view.setText(entry.name);
        view.setSelected(entry.name != null && entry.name.equals(selectedCity));
        return view;
    }

    private String addSection(String label, List<CityEntry> cells) {
        if (cells.isEmpty()) {
            return null;
        }
        List<CityEntry> rows = new ArrayList<>();
        rows.add(header(label));
        // Cuts the cells into groups of three; seven cells give rows of 3, 3 and 1. Each subList
        // is copied so every row owns its list.
        for (int i = 0; i < cells.size(); i += CELLS_PER_ROW) {
            CityEntry row = new CityEntry();
            row.rowType = CityEntry.ROW_CELLS;
            row.cells = new ArrayList<>(cells.subList(i, Math.min(i + CELLS_PER_ROW, cells.size())));
            rows.add(row);
        }
        // Inserting at 0 puts this section above every row already listed, earlier sections
        // included.
        items.addAll(0, rows);
        return label;
    }

    private static CityEntry header(String label) {
        CityEntry entry = new CityEntry();
        entry.name = label;
        entry.rowType = CityEntry.ROW_HEADER;
        return entry;
    }
}
