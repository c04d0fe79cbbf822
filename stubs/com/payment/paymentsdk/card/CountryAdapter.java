package com.payment.paymentsdk.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.payment.paymentsdk.utils.listener.ResultListener;

import java.util.List;

/** Stands in for the card-payment SDK (com.payment.paymentsdk), not available from a registry: one row per country name; tapping a row reports that name. */
public final class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {
    private final List<String> countries;
    private final ResultListener<String> listener;

    public CountryAdapter(List<String> countries, ResultListener<String> listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = countries.get(position);
        holder.text.setText(name);
        holder.itemView.setOnClickListener(v -> listener.onResult(name));
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(android.R.id.text1);
        }
    }
}
