/*
 * Callback for a tapped list row, given the row view and its adapter position.
 */
package app.screens;

import android.view.View;

public interface OnItemClickListener {
    public void onItemClick(View v, int position);
}
