/*
 * Binds PriceComparison entries to unitprice_row views for a RecyclerView. Each row gets a
 * numbered line with the count, pack size and price, and a unit price line, with "." replaced by
 * the point separator given. Rows of the cheapest item are highlighted. notify swaps in a whole
 * new list and rebinds every row.
 */
package com.lanrerel.android.calculator;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The rows of UnitPrice's comparison list: what each item costs for its packs, and its price per
 * the chosen amount of the display unit. The cheapest item (PriceComparison.getIsLowest) is marked.
 */
public class UnitPrice_RecyclerAdapter extends RecyclerView.Adapter<UnitPrice_RecyclerAdapter.ItemViewHolder> {

    private final Context context;
    /**
     * The decimal separator that replaces "." in every number shown.
     */
    private final String point;
    /**
     * Not final, because notify swaps in a new list.
     */
    private ArrayList<PriceComparison> items;

    UnitPrice_RecyclerAdapter(Context context, ArrayList<PriceComparison> items, String point) {
        this.context = context;
        this.items = items;
        this.point = point;
    }

    /** Shows the given list from now on (UnitPrice hands over a copy after each change). */
    void notify(ArrayList<PriceComparison> items) {
        this.items = items;
        // Rebinds every visible row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.unitprice_row, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder h, int position) {
        PriceComparison item = items.get(position);
        // e.g. "2 × 1.5 l: $3" and "$0.1 / 100 ml"
        h.item.setText((position + 1) + ". " + item.getNumberInput() + " × " + item.getQuantityInput().replace(".", point)
                + " " + item.getActualUnit() + ": " + item.getCurrency() + item.getPriceInput().replace(".", point));
        h.unit_price.setText(item.getCurrency() + item.getUnitPrice().replace(".", point) + " / "
                + item.getItemsInput().replace(".", point) + " " + item.getBaseUnit());
        // Both branches set a colour because row views are recycled; a view reused from the
        // cheapest item would otherwise keep its highlight.
        h.itemView.setBackgroundColor(item.getIsLowest() ? context.getResources().getColor(R.color.unitprice_lowest) : Color.WHITE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        final TextView item;
        final TextView unit_price;

        ItemViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.unitprice_row_item);
            unit_price = view.findViewById(R.id.unitprice_row_price);
        }
    }
}
