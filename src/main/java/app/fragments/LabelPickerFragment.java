/*
 * Works like the expense list but for income categories: it lists them and hands the tapped one to
 * the host through LabelSelectListener. onAttach checks the host, onViewCreated creates the store
 * and adapter and loads the first list, and refreshLabels reloads it.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.CategoryManager;
import app.model.Category;
import app.screens.CategoryAdapter;
import app.screens.OnItemClickListener;

import com.galvatia.moneyman.R;

public class LabelPickerFragment extends Fragment implements OnItemClickListener {

    public interface LabelSelectListener {
        void onLabelPicked(Category label);
    }

    LabelSelectListener listener;

    CategoryManager dataStore;

    private CategoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_label, container, false);

    }


    /**
     * Reloads the income categories into the adapter; it needs the adapter and store created in
     * onViewCreated.
     */
    public void refreshLabels() {

        adapter.setCategories(dataStore.getIncomeCategories());

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rv_labels);

        dataStore = new CategoryManager(getContext());

        adapter = new CategoryAdapter();
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setCategories(dataStore.getIncomeCategories());

    }

    @Override
    public void onItemClick(View view, int position) {

        // The tapped row's position selects the category from the list the adapter holds at that
        // moment.
        listener.onLabelPicked(adapter.getCategories().get(position));

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attaching to a host without the interface throws at once, so listener is non-null once
        // the fragment is attached.
        if (context instanceof LabelSelectListener) {

            listener = (LabelSelectListener) context;

        } else {

            throw new RuntimeException(context.toString() + " must implement LabelListener");

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
