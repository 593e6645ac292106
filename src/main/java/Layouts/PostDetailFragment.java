/*
 * Builds one padded TextView per pager page and fills it with the "PostDescription" argument
 * rendered as HTML.
 */
package Layouts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the post pager: shows the "PostDescription" argument as HTML text.
 */
public class PostDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView description = new TextView(getContext());
        description.setPadding(32, 32, 32, 32);
        // The fragment must be created with arguments holding "PostDescription"; Html.fromHtml
        // turns tags such as <br> into line breaks.
        description.setText(Html.fromHtml(getArguments().getString("PostDescription")));
        return description;
    }
}
