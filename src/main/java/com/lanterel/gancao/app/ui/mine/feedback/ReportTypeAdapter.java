/*
 * Lists ReportType entries as a single-choice group of radio buttons, each labelled with the
 * entry's dict name. The selected index lives in the adapter: tapping a row's layout stores that
 * index, redraws every row so only that row shows checked, and passes the index to the listener,
 * which ReportActivity uses to look up the type id.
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

import com.telrarix.module_bean.feedback.ReportType;
import com.lanterel.gancao.R;

import java.util.List;

public class ReportTypeAdapter extends RecyclerView.Adapter<ReportTypeAdapter.ReportTypeViewHolder> {

    public Context context;
    public List<ReportType> items;

    /**
     * Defaults to 0, which matches ReportActivity taking the first type's id as its default before
     * any tap.
     */
    public int selectedPosition = 0;

    public ReportTypeAdapter.OnReportTypeSelectListener listener;

    public ReportTypeAdapter(Context context, List<ReportType> items, ReportTypeAdapter.OnReportTypeSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ReportTypeAdapter.ReportTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_report_type_item, parent ,false);
        return new ReportTypeAdapter.ReportTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportTypeAdapter.ReportTypeViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.radioButton.setText(items.get(position).getDictName());
        // The checked state is set on both paths, so a recycled holder never keeps a check from an
        // earlier row.
        if (selectedPosition == position) {
            holder.radioButton.setChecked(true);
        } else {
            holder.radioButton.setChecked(false);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured when this row was bound; the full redraw below rebinds
                // every row, so the captured values stay current.
                selectedPosition = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // ReportActivity builds this adapter even when the server returns null or no types, and
        // this check turns that into zero rows.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    public class ReportTypeViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout itemLayout;
        public AppCompatRadioButton radioButton;

        public ReportTypeViewHolder(@NonNull View itemView) {
            super(itemView);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_layout);
            radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.radio_button);
        }
    }

    public interface OnReportTypeSelectListener {
        void onSelected(int position);
    }
}
