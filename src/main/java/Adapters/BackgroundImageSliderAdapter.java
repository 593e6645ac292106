/*
 * Shows a row of background thumbnails in a RecyclerView and reports taps to an optional
 * BackgroundImageClickListener. The constructor stores the list, onCreateViewHolder inflates
 * row_backgroundimage, and onBindViewHolder draws the Thumbnail resource of the item at each
 * position.
 */
package Adapters;

import Helpers.BackgroundImageClickListener;

import Models.BackgroundImage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torvitec.appsection.pickuplines.R;

import java.util.List;

public class BackgroundImageSliderAdapter extends
        RecyclerView.Adapter<BackgroundImageSliderAdapter.ItemViewHolder> {
    private LayoutInflater mInflater;
    /**
     * Static, so each new adapter replaces the list that every instance binds from and counts with
     * getItemCount.
     */
    private static List<BackgroundImage> _imageList;
    private Context context;
    private BackgroundImageClickListener clicklistener = null;

    public BackgroundImageSliderAdapter(Context ctx, List<BackgroundImage> data){
        this.context = ctx;
        _imageList = data;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setClickListener(BackgroundImageClickListener listener){
        this.clicklistener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView backgroundImage;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            backgroundImage = (ImageView) itemView.findViewById(R.id.imgBackgroundImage);
        }

        @Override
        public void onClick(View v) {
            if(clicklistener != null){
                clicklistener.itemClicked(v,getAdapterPosition());
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_backgroundimage, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Thumbnail is used as a drawable resource id, so it must name an existing drawable or the
        // resource lookup throws.
        holder.backgroundImage.setImageDrawable(context.getResources().
                getDrawable(_imageList.get(position).Thumbnail));
    }

    @Override
    public int getItemCount() {
        return _imageList.size();
    }
}
