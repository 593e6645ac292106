/*
 * Backs the category grid with a list of Category objects, showing each one's name and post count.
 * The list passed in is the one the adapter reads and changeItems refills in place, so the caller
 * and the adapter share it.
 */
package Adapters;

import Models.Category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvitec.appsection.pickuplines.R;

import java.util.List;

public class CategoryListAdapter extends BaseAdapter {

    private Context mContext;
    private final List<Category> CategoryList;

    public CategoryListAdapter(Context c, List<Category> CategoryList) {
        mContext = c;
        this.CategoryList = CategoryList;
    }

    @Override
    public int getCount() {
        return CategoryList.size();
    }

    @Override
    public Category getItem(int position) {
        return CategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // create a new View for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row_categoryitem view, then sets the name and the count
        // text; a PostCount of 12 shows as "12 POSTS".
        View view = null;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null) {
            view = inflater.inflate(R.layout.row_categoryitem, parent, false);
        }
        TextView category_text = (TextView) view.findViewById(R.id.txt_category_name);
        category_text.setText(CategoryList.get(position).Name);
        TextView category_post_count = (TextView) view.findViewById(R.id.txt_category_posts_count);
        category_post_count.setText(CategoryList.get(position).PostCount + " POSTS");
        return view;
    }

    public void changeItems(List<Category> _newList) {
        // Clears before copying, so passing the adapter's own list would empty it first and leave
        // the grid blank; notifyDataSetChanged then redraws the grid.
        CategoryList.clear();
        CategoryList.addAll(_newList);
        notifyDataSetChanged();
    }
}
