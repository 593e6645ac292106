/*
 * Feeds a horizontal RecyclerView of popular categories, each row showing a remote image and the
 * category name, and forwards taps to an optional PopularCategoryClickListener. onCreateViewHolder
 * inflates row_popularcategory, the holder caches its image and text views and registers itself as
 * the row's click handler, and onBindViewHolder asks Picasso to fetch the category image while the
 * name is set directly.
 */
package Adapters;

import Helpers.PopularCategoryClickListener;

import Models.Category;
import Models.UrlManager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvitec.appsection.pickuplines.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HorizontalImageSliderAdapter extends
        RecyclerView.Adapter<HorizontalImageSliderAdapter.ItemViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Static, so creating another adapter swaps the list that all instances bind and count.
     */
    private static List<Category> _categoryList;
    private Context context;
    private PopularCategoryClickListener clicklistener = null;

    public HorizontalImageSliderAdapter(Context ctx, List<Category> data){
        this.context = ctx;
        _categoryList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setClickListener(PopularCategoryClickListener listener){
        this.clicklistener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView categoryImage;
        private TextView categoryName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            categoryImage = (ImageView) itemView.findViewById(R.id.imgCategoryImage);
            categoryName = (TextView) itemView.findViewById(R.id.txtCategoryName);
        }

        @Override
        public void onClick(View v) {
            // The position comes from getAdapterPosition and may be NO_POSITION (-1) when the row
            // has no current position; taps are dropped until setClickListener has been called.
            if(clicklistener != null){
                clicklistener.itemClicked(v,getAdapterPosition());
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_popularcategory, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The image URL is CategoryImageUrl followed by the category Id; img_splashbackground
        // shows while loading and stays if the load fails.
        Picasso.with(context)
                .load(UrlManager.CategoryImageUrl+_categoryList.get(position).Id)
                .placeholder(R.drawable.img_splashbackground)
                .error(R.drawable.img_splashbackground)
                .into(holder.categoryImage);
        holder.categoryName.setText(_categoryList.get(position).Name);
    }

    @Override
    public int getItemCount() {
        return _categoryList.size();
    }
}
