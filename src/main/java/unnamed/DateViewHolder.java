/*
 * View holder for a date separator row; the cast in the constructor throws ClassCastException if
 * the view given is not a TextView.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The item_date_separator layout is the TextView itself.
 */
public final class DateViewHolder extends RecyclerView.ViewHolder {
    public final TextView dateText;

    public DateViewHolder(View view) {
        super(view);
        this.dateText = (TextView) view;
    }
}
