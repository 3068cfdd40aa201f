/*
 * Shows every stored transaction in one list, newest date first, with a blank view when there are
 * none. A Realm instance is opened in onCreateView and closed in onDestroyView.
 * refreshTransactions queries through it, passes the results through App's filterTransactions and
 * fills the adapter. Tapping a row records that transaction as App's selected one and opens the
 * detail screen.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.model.Transaction;
import app.screens.TransactionAdapter;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.activities.TxnDetailActivity;
import com.galvatia.moneyman.util.App;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class SingleTxnListFragment extends Fragment {

    private ListView listView;

    private Realm realm;

    private RealmResults<Transaction> results;

    private TransactionAdapter adapter;

    private View blankView;

    public void refreshTransactions(){

        // Reads all transactions on each call, sorted on the date field in descending order.
        results = realm.where(Transaction.class).findAll().sort("date", Sort.DESCENDING);

        // With no transactions, the blank view is shown and the adapter is emptied, so no row of a
        // deleted record stays to be tapped.
        if(results.size() == 0){

            blankView.setVisibility(View.VISIBLE);
            adapter.setTransactions(new ArrayList<>());
            return;

        }else{

            blankView.setVisibility(View.GONE);

        }

        List<Transaction> transactions = App.getInstance().filterTransactions(results);
        adapter.setTransactions(transactions);

        // The listener is set again on each refresh so that it captures the latest filtered list;
        // position indexes that list, which matches the adapter's rows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                App.getInstance().setSelectedTxn(transactions.get(position));

                Intent intent = new Intent(getActivity(),TxnDetailActivity.class);
                // Started through the host activity with request code 200, so the result goes to
                // the activity.
                getActivity().startActivityForResult(intent,200);

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag__txns__view__one,container,false);

        listView = (ListView) view.findViewById(R.id.listViewTxnOne);
        adapter = new TransactionAdapter(getActivity());

        listView.setAdapter(adapter);

        // realm and blankView must be assigned before refreshTransactions runs, because it uses
        // both.
        realm = Realm.getDefaultInstance();
        blankView = view.findViewById(R.id.viewBlank);

        refreshTransactions();

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        realm.close();
    }

}
