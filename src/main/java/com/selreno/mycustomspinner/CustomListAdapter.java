/*
 * Feeds a RecyclerView of ModelSearch rows, each with a title, an optional subtitle and a check
 * icon. The checked state lives on the models themselves, so toggling a row changes the caller's
 * objects directly. Two lists are kept: customList holds every item, and customListFiltered is the
 * one the rows are drawn from. Filtering swaps the drawn list, and getSelectedItems and
 * clearSelection read only that list. After each tap the ClickListener is told, with no arguments,
 * and the receiver asks for the checked items itself.
 */
package com.selreno.mycustomspinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class CustomListAdapter extends RecyclerView.Adapter<CustomListAdapter.MyViewHolder> implements Filterable {

    public CustomListAdapter.ClickListener clickListener;
    public ArrayList<ModelSearch> customList;
    /**
     * Positions from the RecyclerView always index this list, never customList.
     */
    public ArrayList<ModelSearch> customListFiltered;
    public Context context;
    /**
     * Each holder reads this only when it is built, so changing it later leaves existing rows as
     * they are.
     */
    public boolean sub_title_enable;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public TextView tv_subtitle;
        public ImageView img_selected;

        public MyViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.label);
            tv_subtitle = view.findViewById(R.id.tv_subtitle);
            img_selected = view.findViewById(R.id.img_selected);
            if(sub_title_enable)
            {
                tv_subtitle.setVisibility(View.VISIBLE);
            }
            else {
                tv_subtitle.setVisibility(View.GONE);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the model at the holder's current position and updates the icon in
                    // place without rebinding. The listener is called afterwards, so
                    // getSelectedItems already sees the new state. A tap while the rows are being
                    // laid out has no position and is ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    customListFiltered.get(getAdapterPosition()).setChecked(!customListFiltered.get(getAdapterPosition()).isChecked());
                    if(customListFiltered.get(getAdapterPosition()).isChecked())
                    {
                        img_selected.setVisibility(View.VISIBLE);
                    }
                    else {
                        img_selected.setVisibility(View.GONE);

                    }
                    clickListener.onClick();
                }
            });
        }
    }

    public CustomListAdapter(boolean sub_title_enable, ArrayList<ModelSearch> customList, CustomListAdapter.ClickListener listener) {
        this.sub_title_enable=sub_title_enable;
        this.clickListener = listener;
        this.customList = customList;
        // Both fields start as the same list object, so until a filter runs the rows show the
        // caller's list itself.
        this.customListFiltered = customList;
    }

    @Override
    public CustomListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_row_item, parent, false);

        return new CustomListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CustomListAdapter.MyViewHolder holder, int position) {
        // The icon is set again on every bind because holders are recycled, and a reused holder
        // may still show the previous row's state.
        ModelSearch model = customListFiltered.get(position);
        holder.label.setText(model.getTitle());
        holder.tv_subtitle.setText(model.getSub_title());
        if (model.isChecked()) {
            holder.img_selected.setVisibility(View.VISIBLE);
        } else {
            holder.img_selected.setVisibility(View.GONE);

        }

    }

    @Override
    public int getItemCount() {
        return customListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<ModelSearch> results;
                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself rather than a copy.
                    results = customList;
                } else {
                    ArrayList<ModelSearch> filteredList = new ArrayList<>();
                    for (ModelSearch row : customList) {


                        // The title test ignores case but the subtitle test does not. Query "ab"
                        // matches title "Cab" and title "ABC". It matches subtitle "xaby" but not
                        // "xABy".
                        if (row.getTitle().toLowerCase().contains(charString.toLowerCase()) || row.getSub_title().contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    results = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = results;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the main thread, so the visible list is swapped there and
                // every row is redrawn.
                customListFiltered = (ArrayList<ModelSearch>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    public ArrayList<ModelSearch> getSelectedItems()
    {
        ArrayList<ModelSearch> data=new ArrayList<>();
        // Only checked items in the visible list count. If "A" is checked and the query "b" hides
        // it, "A" is left out.
        for(int i=0;i<customListFiltered.size();i++)
        {
            if(customListFiltered.get(i).isChecked())
            {
                data.add(customListFiltered.get(i));
            }
        }
        return data;
    }
    /**
     * Checked items hidden by the current filter keep their state, because only the visible list
     * is cleared.
     */
    public void clearSelection() {
        for (int i = 0; i < customListFiltered.size(); i++) {
            if (customListFiltered.get(i).isChecked()) {
                customListFiltered.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * The callback takes no arguments, so the receiver reads the choice through getSelectedItems.
     */
    interface ClickListener {
        void onClick();
    }

}
