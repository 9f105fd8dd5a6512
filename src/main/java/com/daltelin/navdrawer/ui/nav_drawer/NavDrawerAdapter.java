/*
 * Adapts a list of NavDrawerItem objects into RecyclerView rows. Each item's getType code picks
 * both the inflated layout and which child views MenuItemViewHolder looks up. Image, separator and
 * text types get disabled layouts. Every other type, including logo-text and resource-logo-text
 * rows, uses the enabled menu layout with a label, an icon, selection-dependent opacity and a
 * click handler. A click on such a row marks its view selected and saves its position to
 * SharedPreferences, while the adapter's own highlighted row changes only through
 * setSelectedPosition, which rebinds the old and new rows.
 */
package com.daltelin.navdrawer.ui.nav_drawer;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.navdrawer.R;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavDrawerItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavImageResourceItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavLogoResourceTextItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavLogoTextItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavSeparatorItem;
import com.daltelin.navdrawer.ui.nav_drawer.items.NavTextItem;
import com.zalsanor.utils.DrawableUtils;
import com.zalsanor.utils.Utils;

import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.MenuItemViewHolder> {

    /**
     * Key for the int position written on each menu row click.
     */
    public static final String PREF_SELECTED_POSITION = "pref_selected_position";
    private static final String TAG = NavDrawerAdapter.class.getSimpleName();
    /**
     * Held by reference, not copied, so later changes to the list reach the view only when the
     * owner calls the notify methods.
     */
    private final List<NavDrawerItem> items;
    /**
     * Position drawn at full opacity and marked selected; a value that matches no row, such as -1,
     * highlights nothing.
     */
    private int selectedPosition;
    private SharedPreferences preferences;

    public NavDrawerAdapter(List<NavDrawerItem> navDrawerItems, SharedPreferences preferences,
                            int preference_selected_position) {
        this.items = navDrawerItems;
        this.preferences = preferences;
        this.selectedPosition = preference_selected_position;
    }

    @Override
    public MenuItemViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
        View itemView;
        // viewType comes from getItemViewType, i.e. the item's getType code; codes not listed here
        // also fall to the default menu layout.
        switch (viewType) {
            case NavImageResourceItem.ITEM_TYPE: {
                itemView = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.item_navdrawer_image, parent, false);
                itemView.setEnabled(false);
            }
            break;
            case NavSeparatorItem.ITEM_TYPE: {
                itemView = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.item_navdrawer_separator, parent, false);
                itemView.setEnabled(false);
            }
            break;
            case NavTextItem.ITEM_TYPE: {
                itemView = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.item_navdrawer_text, parent, false);
                itemView.setEnabled(false);
            }
            break;
            // Logo-text (1) and resource-logo-text (5) rows land here, so these are the only known
            // types whose row view is enabled.
            default: {
                itemView = LayoutInflater.from(parent.getContext())
                                         .inflate(R.layout.item_navdrawer_menu, parent, false);
                itemView.setEnabled(true);
            }
            break;
        }
        // The type is kept in the holder so onBindViewHolder branches on the same code the layout
        // was chosen by.
        return new NavDrawerAdapter.MenuItemViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(NavDrawerAdapter.MenuItemViewHolder menuItemViewHolder,
                                 int position) {
        // Recomputed on every bind, so a row shows the right state after setSelectedPosition
        // notifies it.
        boolean isSelected = selectedPosition == position;
        NavDrawerItem navDrawerItem = items.get(position);

        switch (menuItemViewHolder.viewType) {
            case NavImageResourceItem.ITEM_TYPE: {
                // The icon string holds a resource id in decimal, e.g. "42" parses to 42; a
                // non-numeric string would throw NumberFormatException here.
                Drawable icDrawable =
                        DrawableUtils.getDrawable(menuItemViewHolder.icon.getContext(),
                                Integer.parseInt(navDrawerItem.getIcon()));
                menuItemViewHolder.icon.setImageDrawable(icDrawable);
            }
            break;
            // Separators bind nothing; their holder has no label or icon.
            case NavSeparatorItem.ITEM_TYPE: {

            }
            break;
            case NavTextItem.ITEM_TYPE: {
                menuItemViewHolder.label.setText(navDrawerItem.getLabel());
                // Text rows stay at half opacity regardless of selection.
                menuItemViewHolder.label.setAlpha(0.5f);
            }
            break;
            default: {
                menuItemViewHolder.label.setText(navDrawerItem.getLabel());
                // Type 1 hands its icon string to Utils.displayImage together with
                // R.drawable.ic_launcher; type 5 parses the string as a resource id like the image
                // row; any other default type sets only the label.
                if (menuItemViewHolder.viewType == NavLogoTextItem.ITEM_TYPE) {
                    Utils.displayImage(
                            navDrawerItem.getIcon(),
                            menuItemViewHolder.icon,
                            R.drawable.ic_launcher,
                            null
                    );
                } else if (menuItemViewHolder.viewType == NavLogoResourceTextItem.ITEM_TYPE) {
                    Drawable icDrawable =
                            DrawableUtils.getDrawable(menuItemViewHolder.icon.getContext(),
                                    Integer.parseInt(navDrawerItem.getIcon()));
                    menuItemViewHolder.icon.setImageDrawable(icDrawable);
                }
                // Selected rows draw icon and label at 1.0 opacity and the rest at 0.5; the same
                // choice is repeated for the label below.
                float alpha = 0.5f;
                if (isSelected) {
                    alpha = 1f;
                }
                menuItemViewHolder.icon.setAlpha(alpha);
                // Setting the root view's selected state lets state-list backgrounds show the
                // highlight.
                menuItemViewHolder.rootView.setSelected(isSelected);
                alpha = 0.5f;
                if (isSelected) {
                    alpha = 1f;
                }
                menuItemViewHolder.label.setAlpha(alpha);
                // A fresh listener replaces the previous one on every bind, so a recycled holder
                // never keeps a callback from its earlier row.
                menuItemViewHolder.setClickListener(new MenuItemViewHolder.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Only the clicked view is marked; the previously selected row and
                        // selectedPosition stay as they were until setSelectedPosition is called.
                        view.setSelected(true);
                        SharedPreferences.Editor appSettings = preferences.edit();
                        appSettings.putInt(PREF_SELECTED_POSITION, position);
                        // apply writes asynchronously, so the click does not wait on storage.
                        appSettings.apply();
                    }
                });
            }
            break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type code drives both onCreateViewHolder and the view lookup in
        // MenuItemViewHolder.
        return items.get(position).getType();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Notifying the old position first rebinds it dimmed; e.g. moving from 2 to 5 rebinds rows 2
     * and 5, while passing the current value rebinds that row twice.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public static class MenuItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private TextView label;
        private ImageView icon;
        private int viewType;
        private ClickListener clickListener;
        private View rootView;

        public MenuItemViewHolder(View cell, int viewType) {
            super(cell);
            this.viewType = viewType;
            // Fields not looked up for a type stay null, which is why binding must branch on the
            // same viewType.
            switch (viewType) {
                case NavLogoTextItem.ITEM_TYPE:
                    label = (TextView) cell.findViewById(R.id.navmenuitem_label);
                    icon = (ImageView) cell.findViewById(R.id.navmenuitem_icon);
                    break;
                case NavTextItem.ITEM_TYPE:
                    label = (TextView) cell.findViewById(R.id.navmenuitem_label);
                    break;
                case NavImageResourceItem.ITEM_TYPE:
                    icon = (ImageView) cell.findViewById(R.id.navmenuitem_icon);
                    break;
                case NavSeparatorItem.ITEM_TYPE:

                    break;
                default:
                    label = (TextView) cell.findViewById(R.id.navmenuitem_label);
                    icon = (ImageView) cell.findViewById(R.id.navmenuitem_icon);
                    break;
            }
            // Every row, even a disabled separator, routes clicks through onClick, but only
            // holders that have been given a ClickListener react.
            cell.setOnClickListener(this);
            rootView = cell;
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getLayoutPosition gives the row's position as currently laid out, and that is
                // the value the listener stores.
                clickListener.onClick(view, getLayoutPosition());
            }
        }

        public interface ClickListener {

            public void onClick(View view, int position);
        }
    }
}
