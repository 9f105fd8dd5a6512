/*
 * Flattens the linked adapter into one list with section header rows. The constructor walks the
 * linked items once and records, for every list row, either HEADER or the linked position. Every
 * other method maps a list position through rows. Item rows delegate wholly to the linked adapter,
 * view types included, and headers get one extra view type and a plain TextView. The rows are
 * fixed at construction, so items added to or removed from the linked adapter later are not
 * reflected.
 */
package com.raldatia.doubleaccion.cartela.programas;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldatia.doubleaccion.commonUI.SectionListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of the linked adapter with a header row before each change of section, e.g. the
 * show's name before its episodes.
 */
public class ProgramasDialogAdapter extends BaseAdapter {
    /**
     * Negative, so it can never clash with a linked position, which is always zero or more.
     */
    private static final int HEADER = -1;
    private final LayoutInflater inflater;
    private final ArrayAdapter<SectionListItem> linkedAdapter;
    /** For each row, HEADER or the position of the item in the linked adapter. */
    private final List<Integer> rows = new ArrayList<>();

    public ProgramasDialogAdapter(LayoutInflater inflater, ArrayAdapter<SectionListItem> linkedAdapter) {
        this.inflater = inflater;
        this.linkedAdapter = linkedAdapter;
        String section = null;
        // A header goes before the first item and before each item whose section differs from the
        // previous one; for sections A, A, B the rows become [HEADER, 0, 1, HEADER, 2], so
        // getCount is 5.
        for (int i = 0; i < linkedAdapter.getCount(); i++) {
            String itemSection = linkedAdapter.getItem(i).section;
            if (i == 0 || !itemSection.equals(section)) {
                rows.add(HEADER);
                section = itemSection;
            }
            rows.add(i);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    /**
     * A header row stands for the section name; an item row for the linked adapter's item.
     */
    @Override
    public Object getItem(int position) {
        int row = rows.get(position);
        // A header is always added just before the first item of its section, so position + 1 is
        // always an item row in the same section and gives the header's text.
        return row == HEADER ? linkedAdapter.getItem(rows.get(position + 1)).section : linkedAdapter.getItem(row);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type more than the linked adapter, reserved for headers.
        return linkedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = rows.get(position);
        // The header type equals the linked count, one past the linked adapter's highest type
        // (types run from 0 to count - 1), so a recycled header view is only ever handed back for
        // a header.
        return row == HEADER ? linkedAdapter.getViewTypeCount() : linkedAdapter.getItemViewType(row);
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers cannot be clicked or selected; only item rows are enabled.
        return rows.get(position) != HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int row = rows.get(position);
        if (row != HEADER)
            return linkedAdapter.getView(row, convertView, parent);
        // Because headers have their own view type, any convertView passed in here was a header
        // view, so the cast to TextView holds.
        TextView header = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.preference_category, parent, false));
        header.setText((String) getItem(position));
        return header;
    }
}
