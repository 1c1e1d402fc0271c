/*
 * Binds the story titles to drawer rows and routes row clicks to MainActivity.selectPage. Rows are
 * inflated from menu_one_title, and the click listener is attached once per holder when it is
 * created. Binding only swaps the title text, so a recycled holder reads its current position at
 * click time. The adapter keeps the list it is given rather than a copy, so the item count follows
 * that list.
 */
package com.weldatra.depnthby.traicmqcqwg1015;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    public MenuAdapter(MainActivity activity, ArrayList<String> titles) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTitle((MenuViewHolder) holder, position);
    }

    public void bindTitle (MenuViewHolder menuViewHolder, int position) {
        String title = titles.get(position);
        menuViewHolder.titleView.setText(title);
    }

    public MenuViewHolder createMenuViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.menu_one_title, parent, false);
        // Declared final so the click listener below can read it.
        final MenuViewHolder menuViewHolder = new MenuViewHolder(view);
        menuViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is read at click time, so a recycled row reports the position
                // it currently shows, not the one it was created for.
                activity.selectPage(menuViewHolder.getAdapterPosition());
            }
        });
        return menuViewHolder;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public MenuViewHolder(View view) {
            super(view);
            // Looks up the TextView once per holder so bindTitle only sets text.
            titleView = view.findViewById(R.id.one_title_name);
        }
    }

    private MainActivity activity;
    private final LayoutInflater inflater;
    private ArrayList<String> titles;
}
