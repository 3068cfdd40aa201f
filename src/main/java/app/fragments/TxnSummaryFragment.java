/*
 * Shows debits and credits in two lists, each with a total, and their balance when the setting
 * allows it. A Realm instance lives from onCreateView to onDestroyView. refreshTransactions
 * queries type 2 as credits and type 1 as debits, sorts each newest first and passes it through
 * App's filterTransactions. It then fills both adapters, sums each filtered list and shows credit
 * minus debit. Tapping a row stores that transaction as App's selected one and opens the detail
 * screen.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.model.Transaction;
import app.screens.HalfTransactionAdapter;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.activities.TxnDetailActivity;
import com.galvatia.moneyman.util.App;
import com.galvatia.moneyman.util.Formatter;
import com.galvatia.moneyman.util.SettingsPrefs;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class TxnSummaryFragment extends Fragment {

    private View blankView;

    private Realm realm;

    private ListView debitList, creditList;

    private HalfTransactionAdapter debitAdapter, creditAdapter;

    private View balanceView;

    private TextView totalCreditText, totalDebitText, balanceText;

    /**
     * Adds up the amounts in the given list as a float; an empty list gives 0.
     */
    private float sumCredits(List<Transaction> transactions){

        float c = 0;

        for(Transaction txn: transactions){

            c+=txn.getAmount();

        }

        return c;

    }

    /**
     * Does the same summation as sumCredits, applied to the debit side.
     */
    private float sumDebits(List<Transaction> transactions){

        float c = 0;

        for(Transaction txn: transactions){

            c+=txn.getAmount();

        }

        return c;

    }

    public void refreshTransactions(){

        // The balance row follows the setting on every refresh, so a changed setting shows the
        // next time this runs.
        if(!SettingsPrefs.isBalanceView(getActivity())){

            balanceView.setVisibility(View.GONE);

        }else{

            balanceView.setVisibility(View.VISIBLE);

        }

        // This emptiness check counts all transactions before any filtering. When there are none,
        // both lists, the totals and the balance are cleared, as on a fresh view.
        if(realm.where(Transaction.class).findAll().size() == 0){

            blankView.setVisibility(View.VISIBLE);
            debitAdapter.setTransactions(new ArrayList<>());
            creditAdapter.setTransactions(new ArrayList<>());
            totalDebitText.setText("");
            totalCreditText.setText("");
            balanceText.setText("");
            return;

        }else{

            blankView.setVisibility(View.GONE);

        }

        RealmQuery<Transaction> creditQuery = realm.where(Transaction.class);
        // Type 2 rows are credits and type 1 rows are debits; a transaction of any other type
        // appears in neither list nor in either total.
        creditQuery.equalTo("type",2);
        RealmResults<Transaction> creditResults = creditQuery.findAll().sort("date", Sort.DESCENDING);
        creditAdapter.setTransactions(App.getInstance().filterTransactions(creditResults));

        RealmQuery<Transaction> debitQuery = realm.where(Transaction.class);
        debitQuery.equalTo("type",1);
        RealmResults<Transaction> debitResults = debitQuery.findAll().sort("date",Sort.DESCENDING);
        debitAdapter.setTransactions(App.getInstance().filterTransactions(debitResults));

        // Totals are computed over the filtered lists, so they match the rows shown. For example,
        // credits of 500 and debits of 120 give a balance of 380, and debits larger than credits
        // give a negative balance.
        float debit = sumDebits(App.getInstance().filterTransactions(debitResults));
        float credit = sumCredits(App.getInstance().filterTransactions(creditResults));

        totalDebitText.setText(Formatter.formatAmount(getActivity(),debit));
        totalCreditText.setText(Formatter.formatAmount(getActivity(),credit));
        balanceText.setText(Formatter.formatAmount(getActivity(),(credit-debit)));

        creditList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The filter runs again over the same results, and position indexes that new list.
                App.getInstance().setSelectedTxn(App.getInstance().filterTransactions(creditResults).get(position));

                Intent intent = new Intent(getActivity(),TxnDetailActivity.class);
                // Started through the host activity with request code 200, so the activity
                // receives the result.
                getActivity().startActivityForResult(intent,200);

            }
        });

        debitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                App.getInstance().setSelectedTxn(App.getInstance().filterTransactions(debitResults).get(position));

                Intent intent = new Intent(getActivity(),TxnDetailActivity.class);
                getActivity().startActivityForResult(intent,200);

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag__txns__view__double,container,false);
        blankView = view.findViewById(R.id.viewBlank);

        // realm must be open, and every view and adapter bound, before refreshTransactions runs at
        // the end of this method.
        realm = Realm.getDefaultInstance();

        debitList = (ListView) view.findViewById(R.id.listViewDebit);
        creditList = (ListView) view.findViewById(R.id.listViewCredit);

        debitAdapter = new HalfTransactionAdapter(getActivity());
        creditAdapter = new HalfTransactionAdapter(getActivity());

        creditList.setAdapter(creditAdapter);
        debitList.setAdapter(debitAdapter);


        totalCreditText = (TextView) view.findViewById(R.id.totalCredit);
        totalDebitText = (TextView) view.findViewById(R.id.totalDebit);
        balanceText = (TextView) view.findViewById(R.id.totalBalance);
        balanceView = view.findViewById(R.id.balanceView);

        refreshTransactions();

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }
}
