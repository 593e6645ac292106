/*
 * Callback for a tapped background image, given its view and position.
 */
package Helpers;

import android.view.View;

public interface BackgroundImageClickListener {
    public abstract void itemClicked(View view , int position);
}
