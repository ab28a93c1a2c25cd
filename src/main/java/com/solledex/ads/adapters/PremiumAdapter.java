/*
 * Shows a list of Item objects in a RecyclerView as one square image per row, sized from the
 * height given to the constructor and loaded with Glide from each item's MediaUrl_18. forceReload
 * swaps in a new list and redraws every row. Every row shares the one click listener given at
 * construction, so that listener has to work out the tapped item from the clicked view.
 */
package com.solledex.ads.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.objects.Item;
import com.solledex.ads.R;

import java.util.ArrayList;

public class PremiumAdapter extends RecyclerView.Adapter<PremiumAdapter.ViewHolder> {
    private ArrayList<Item> mData;
    /**
     * Height used to size the images; onBindViewHolder takes 82% of it and converts that from dp
     * to pixels.
     */
    private int mHigh;
    private Context mContext;
    private View.OnClickListener mListener;

    public PremiumAdapter(Context context, ArrayList<Item> items, int high, View.OnClickListener listener) {
        mListener = listener;
        mContext = context;
        mData = items;
        mHigh = high;
    }

    public void forceReload(ArrayList<Item> items) {
        mData = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        if (mData == null) {
            return 0;
        }

        return mData.size();
    }

    @Override
    public PremiumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_item_list, parent, false);

        // Return a new holder instance
        return new PremiumAdapter.ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(PremiumAdapter.ViewHolder viewHolder, final int position) {
        // Example: mHigh 100 gives 82.0, which is cast to 82 dp and converted to pixels for both
        // width and height, so the image is always square.
        double relHigh = 0.82 * mHigh;
        int size = GeneralUtils.dpToPx((int)relHigh);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        // These margins are raw pixels and are not converted from dp.
        params.setMargins(20, 5, 20, 5);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.mMainImage.setLayoutParams(params);

        Glide.with(mContext).load(mData.get(position).MediaUrl_18).dontAnimate().into(viewHolder.mMainImage);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mMainImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mMainImage = itemView.findViewById(R.id.image_item);

            itemView.setOnClickListener(mListener);
        }
    }
}
