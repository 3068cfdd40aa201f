/*
 * Renders transactions as ListView rows with a signed, colored amount, a description or the
 * category name cut to 38 characters, a short day-and-month date, a gray category icon and a
 * category color strip. Its own list drives getCount and getView, while setTransactions and remove
 * change that list and refresh the view. Rows are recycled through a holder kept in the view's
 * tag.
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

import org.apache.commons.lang3.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TransactionAdapter extends ArrayAdapter<Transaction> {

    Context context;
    /**
     * The superclass is built with no items; this list is what getCount and getView read.
     */
    List<Transaction> transactions = new ArrayList<>();

    public TransactionAdapter(Context context) {
        super(context, 0);
        this.context = context;

    }

    /**
     * Expects a millisecond count in a string and shows it as "dd MMM" in the default time zone.
     */
    private String formatDate(String time) {
        Date date = new Date(Long.parseLong(time));
        SimpleDateFormat format = new SimpleDateFormat("dd MMM");
        time = format.format(date);
        return time;
    }

    @Override
    public void remove(Transaction object) {
        transactions.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, and refreshes the rows.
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
        RowHolder holder;

        // Inflates only when no recycled view is passed in; otherwise reuses the holder from the
        // tag.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.single_row_txn_one, parent, false);
            holder = new RowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();

        }


        // Always replaced below by the signed text from one of the two branches.
        holder.amountView.setText(Formatter.formatAmount(context, transaction.getAmount()));

        if (transaction.getDescription() != null && !transaction.getDescription().isEmpty()) {

            // abbreviate cuts text longer than 38 characters to its first 35 followed by "...".
            holder.descView.setText(StringUtils.abbreviate(transaction.getDescription(), 38));
        } else {

            // Empty or null descriptions fall back to the category name, which must exist for
            // every transaction.
            holder.descView.setText(StringUtils.abbreviate(transaction.getCategory().getName(), 38));
        }


        holder.dateView.setText(formatDate(transaction.getDate()));
        holder.iconView.setImageDrawable(Formatter.getGrayCategoryIcon(context, transaction.getCategory()));

        holder.colorView.setBackgroundColor(transaction.getCategory().getColor());

        // 1 marks a debit
        if (transaction.getType() == 1) {

            holder.amountView.setTextColor(context.getResources().getColor(R.color.debit));
            holder.amountView.setText("- " + Formatter.formatAmount(context, transaction.getAmount()));


        } else {

            // Every type other than 1 is shown as a credit, with the credit color and a "+ "
            // prefix.
            holder.amountView.setTextColor(context.getResources().getColor(R.color.credit));
            holder.amountView.setText("+ " + Formatter.formatAmount(context, transaction.getAmount()));
        }

        return convertView;


    }


    /**
     * Caches the five row views so recycled rows skip findViewById.
     */
    class RowHolder {
        ImageView iconView;
        TextView amountView;
        TextView dateView;
        TextView descView;
        View colorView;

        public RowHolder(View v) {
            iconView = (ImageView) v.findViewById(R.id.catIcon);
            amountView = (TextView) v.findViewById(R.id.txnAmount);
            dateView = (TextView) v.findViewById(R.id.txnDate);
            descView = (TextView) v.findViewById(R.id.txnDesc);
            colorView = v.findViewById(R.id.cat_color);
        }


    }


}
