/*
 * Supplies the rows of a post list, labelling each with its rank and the category name and
 * rendering the description as HTML. clearItems and addItems change the list given to the
 * constructor in place and notify the list view so it redraws.
 */
package Adapters;

import Models.Post;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvitec.appsection.pickuplines.R;

import java.util.List;

public class PostListAdapter extends BaseAdapter {

    private Context mContext;
    private final List<Post> PostList;
    /**
     * Public and read on every getView, so changing it affects rows drawn afterwards.
     */
    public String CategoryName;

    public PostListAdapter(Context c, List<Post> PostList, String CategoryName) {
        mContext = c;
        this.PostList = PostList;
        this.CategoryName = CategoryName;
    }

    @Override
    public int getCount() {
        return PostList.size();
    }

    @Override
    public Post getItem(int position) {
        return PostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a new View for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_postitem, parent, false);
        }

        TextView category_text = (TextView) view.findViewById(R.id.post_category);
        // The rank is one-based: position 0 with CategoryName "Love" shows "#1 Love".
        category_text.setText("#"+ String.valueOf(position + 1) + " " + CategoryName);

        TextView txtTitle = (TextView) view.findViewById(R.id.post_description);
        // Html.fromHtml turns markup in Description into styled text, so tags such as <b> show as
        // formatting rather than literally.
        txtTitle.setText(Html.fromHtml(PostList.get(position).Description));
        return view;
    }

    public void clearItems() {
        PostList.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<Post> newPostList) {
        PostList.addAll(newPostList);
        notifyDataSetChanged();
    }
}
