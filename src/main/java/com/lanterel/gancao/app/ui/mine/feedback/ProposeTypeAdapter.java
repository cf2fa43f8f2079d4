/*
 * Shows a single-choice list of ProposeType entries as radio buttons labelled with their dict
 * names. The adapter keeps the chosen index itself: a tap on an item's layout stores that index,
 * redraws all rows so only the tapped row is checked, and then reports the index to the optional
 * listener.
 */
package com.lanterel.gancao.app.ui.mine.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.telrarix.module_bean.feedback.ProposeType;
import com.lanterel.gancao.R;

import java.util.List;

public class ProposeTypeAdapter extends RecyclerView.Adapter<ProposeTypeAdapter.ProposeTypeViewHolder> {

    public Context context;
    public List<ProposeType> items;

    /**
     * Starts at 0, so the first row shows as checked before any tap, even though the listener has
     * not been called.
     */
    public int selectedPosition = 0;

    public OnProposeTypeSelectListener listener;

    public ProposeTypeAdapter(Context context, List<ProposeType> items, OnProposeTypeSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProposeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_propose_type_item, parent ,false);
        return new ProposeTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProposeTypeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.radioButton.setText(items.get(position).getDictName());
        // Every bind sets the checked state either way, because recycled holders keep the state of
        // the row they showed last.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Redraws every row so the row that was checked before loses its check.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null or empty list yields no rows instead of failing.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public class ProposeTypeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public AppCompatRadioButton radioButton;

        public ProposeTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
        }
    }

    public interface OnProposeTypeSelectListener {
        /**
         * position is the adapter index; the caller maps it back to its own list.
         */
        void onSelected(int position);
    }
}
