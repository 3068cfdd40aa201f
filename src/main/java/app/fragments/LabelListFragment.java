/*
 * Shows the stored expense categories in a vertical list and passes a tapped one to the host,
 * which must implement LabelListener. onAttach checks the host, onViewCreated creates the store
 * and adapter and loads the list, and refreshLabels reloads it later.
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

public class LabelListFragment extends Fragment implements OnItemClickListener {

    public interface LabelListener{
        void onCategoryPicked(Category category);
    }

    LabelListener listener;
    CategoryAdapter adapter;
    CategoryManager dataStore;

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_label,container,false);

    }

    /**
     * Queries the expense categories again; adapter and dataStore are assigned in onViewCreated,
     * so this is meant for use after the view exists.
     */
    public void refreshLabels(){

        adapter.setCategories(dataStore.getExpenseCategories());

    }

    @Override
    public void onViewCreated( View view,  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.rv_labels);

        dataStore = new CategoryManager(getContext());

        adapter = new CategoryAdapter();
        adapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setCategories(dataStore.getExpenseCategories());

    }

    @Override
    public void onItemClick(View view, int position) {

        // position indexes the adapter's current list, so the category handed on matches the row
        // that was tapped in the last loaded list.
        listener.onCategoryPicked(adapter.getCategories().get(position));

    }

    @Override
    public void onAttach( Context context) {
        super.onAttach(context);

        // A host that lacks the interface fails here with a RuntimeException at attach time,
        // rather than at the first tap.
        if(context instanceof LabelListener){

            listener = (LabelListener) context;

        }else{

            throw new RuntimeException(context.toString() + " must implement LabelListener");

        }
    }
}
