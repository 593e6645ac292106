/*
 * Callback for a tapped popular category, given its view and position.
 */
package Helpers;

import android.view.View;

public interface PopularCategoryClickListener {
    public abstract void itemClicked(View view , int position);
}
