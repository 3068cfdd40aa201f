/*
 * Renders transactions as compact ListView rows with a signed, colored amount, a description (or
 * the category name when it is blank), a short day-and-month date, a gray category icon, a
 * category color strip and an up or down arrow. The adapter keeps its own list instead of
 * ArrayAdapter's storage, so getCount, getView, remove and setTransactions all work on that list.
 * Each of remove and setTransactions calls notifyDataSetChanged. Rows are recycled through a
 * holder stored in the view's tag.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Transaction;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.util.Formatter;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HalfTransactionAdapter extends ArrayAdapter<Transaction> {

    Context context;
    /**
     * The superclass is built with no items; this list is the data source for getCount and
     * getView.
     */
    List<Transaction> transactions = new ArrayList<>();

    public HalfTransactionAdapter(Context context) {
        super(context, 0);
        this.context = context;

    }

    /**
     * Expects the stored date to be a millisecond count in a string; it is shown as "dd MMM" in
     * the default time zone, with the year dropped.
     */
    private String formatDate(String time) {
        Date date = new Date(Long.parseLong(time));
        SimpleDateFormat format = new SimpleDateFormat("dd MMM");
        time = format.format(date);
        return time;
    }

    /**
     * Overridden so that removal acts on this adapter's own list, which getCount and getView read.
     */
    @Override
    public void remove(Transaction object) {
        transactions.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show on the next refresh.
     */
    public void setTransactions(List<Transaction> t) {
        this.transactions = t;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return transactions.size();
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Transaction transaction = transactions.get(position);
        HalfRowHolder holder;

        // A row view is inflated only when none is recycled; a recycled view brings back the
        // holder set in its tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_row_txn_one_half, parent, false);
            holder = new HalfRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HalfRowHolder) convertView.getTag();

        }


        // This unsigned text is always replaced below by the signed text from the debit or credit
        // branch.
        holder.amountView.setText(Formatter.formatAmount(context, transaction.getAmount()));

        // A null or empty description falls back to the category name, so every row has a label.
        if (transaction.getDescription() != null && !transaction.getDescription().isEmpty()) {

            holder.descView.setText(transaction.getDescription());
        } else {

            holder.descView.setText(transaction.getCategory().getName());
        }


        holder.dateView.setText(formatDate(transaction.getDate()));
        holder.iconView.setImageDrawable(Formatter.getGrayCategoryIcon(context, transaction.getCategory()));

        // Assumes every transaction has a category, which the name fallback, icon and color strip
        // all read.
        holder.colorView.setBackgroundColor(transaction.getCategory().getColor());

        // 1 marks a debit
        if (transaction.getType() == 1) {

            // Debits get a 14dp dark red down arrow, the debit color and a "- " prefix.
            ImageView typeIcon = holder.typeIconView;
            MaterialDrawableBuilder arrowIcon = MaterialDrawableBuilder.with(parent.getContext());
            arrowIcon.setColor(parent.getContext().getResources().getColor(R.color.darkRed));
            arrowIcon.setSizeDp(14);
            arrowIcon.setIcon(MaterialDrawableBuilder.IconValue.ARROW_DOWN);
            typeIcon.setImageDrawable(arrowIcon.build());

            holder.amountView.setTextColor(context.getResources().getColor(R.color.debit));
            holder.amountView.setText("- " + Formatter.formatAmount(context, transaction.getAmount()));


        } else {

            // Every type other than 1 is drawn as a credit, with a green up arrow, the credit
            // color and a "+ " prefix.
            ImageView typeIcon = holder.typeIconView;
            MaterialDrawableBuilder arrowIcon = MaterialDrawableBuilder.with(parent.getContext());
            arrowIcon.setColor(parent.getContext().getResources().getColor(R.color.green));
            arrowIcon.setSizeDp(14);
            arrowIcon.setIcon(MaterialDrawableBuilder.IconValue.ARROW_UP);
            typeIcon.setImageDrawable(arrowIcon.build());

            holder.amountView.setTextColor(context.getResources().getColor(R.color.credit));
            holder.amountView.setText("+ " + Formatter.formatAmount(context, transaction.getAmount()));
        }

        return convertView;


    }


    /**
     * Caches the row's six views so recycled rows skip findViewById.
     */
    class HalfRowHolder {
        ImageView iconView;
        ImageView typeIconView;
        TextView amountView;
        TextView dateView;
        TextView descView;
        View colorView;

        public HalfRowHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.catIcon);
            typeIconView = (ImageView) v.findViewById(R.id.txnType);
            amountView = (TextView) v.findViewById(R.id.txnAmount);
            dateView = (TextView) v.findViewById(R.id.txnDate);
            descView = (TextView) v.findViewById(R.id.txnDesc);
            colorView = v.findViewById(R.id.cat_color);
        }


    }


}
