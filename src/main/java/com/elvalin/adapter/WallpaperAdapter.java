/*
 * Binds a list of WallpaperModel rows to thumbnails in a RecyclerView. Each item view is itself
 * the ImageView, and Picasso loads the row's standard image into it at 60 x 80. A tap hands the
 * tapped view and its adapter position to the ItemClickListener set through setClickListener.
 */
package com.elvalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvalin.model.WallpaperModel;
import com.renverex.howtotrainyoudragon.movie.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One thumbnail a wallpaper; a tap hands the row's position to the click listener.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.ViewHolder>
{
    private Context mContext;
    private ArrayList<WallpaperModel> mArrWallpaper;
    /**
     * Must be set before any row is tapped, since onClick calls it without a null check.
     */
    private ItemClickListener mClickListener;

    public WallpaperAdapter(Context context, ArrayList<WallpaperModel> arrWallpaper)
    {
        this.mContext = context;
        this.mArrWallpaper = arrWallpaper;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wallpaper, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // The standard image is decoded, scaled to 60 x 80 pixels and shown at once, because
        // noFade drops the fade-in.
        Picasso.with(mContext).load(mArrWallpaper.get(position).getImgWallpaperStandard()).
                resize(60, 80).noFade().into(holder.mImgWallpaper);
    }

    @Override
    public int getItemCount()
    {
        return mArrWallpaper.size();
    }

    public void setClickListener(ItemClickListener itemClickListener)
    {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener
    {
        void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView mImgWallpaper;

        public ViewHolder(View itemView)
        {
            super(itemView);
            // The root of item_wallpaper must be an ImageView, or this cast throws a
            // ClassCastException.
            mImgWallpaper = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            // getAdapterPosition gives the row's current position, which is NO_POSITION (-1) while
            // the row is being removed.
            mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
