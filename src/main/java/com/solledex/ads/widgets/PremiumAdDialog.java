/*
 * Shows a premium ad as a dialog with a title image, a close button and a horizontal list of items
 * fetched from the network. The constructor applies the ad's size, colours and images and starts
 * the item fetch, and show() builds the list adapter from whatever items exist at that moment.
 * Both the fetch callback and show() read mData, so items that arrive after show() are pushed into
 * the existing adapter. Tapping an item opens its link outside the app, closes the dialog and
 * counts the tap for that position.
 */
package com.solledex.ads.widgets;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.helpers.GeneralUtils;
import com.lorlemex.helpers.retrofit_services.ServiceManager;
import com.lorlemex.objects.Item;
import com.solledex.ads.R;
import com.solledex.ads.adapters.PremiumAdapter;
import com.solledex.ads.helpers.PremiumParser;
import com.solledex.ads.objects.PremiumAd;

import java.util.ArrayList;

public class PremiumAdDialog extends Dialog {


    private PremiumAdapter mAdapter;
    private Context mContext;
    private RecyclerView mList;
    /**
     * Stays null until the item fetch succeeds, so an adapter built in show() before then starts
     * without data.
     */
    private ArrayList<Item> mData;
    private PremiumAd mAdData;


    /**
     * All layout setup and the item fetch start here, before show() is called; the list adapter is
     * only created in show().
     */
    public PremiumAdDialog(Context context, PremiumAd adData) {
        super(context, R.style.Dialog_Premium_Ad);
        setContentView(R.layout.premium_ad);
        setCanceledOnTouchOutside(true);
        mContext = context;
        mAdData = adData;

        init();
    }

    private void init() {
        RelativeLayout root = findViewById(R.id.premium_ad_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Tapping the area around the panel also closes the dialog, and counts it under
                // its own fixed key, separate from the close button's key.
                mAdData.countAdForUrl("CLOSTAPEURL");

            }
        });

        if (mAdData != null) {

            LinearLayout mainView = findViewById(R.id.premium_ad_main_view);

            // The height is a whole number of dp kept as a string, for example "200" becomes
            // dpToPx(200); Integer.parseInt throws on any text that is not an integer. The panel
            // is pinned to the bottom of the root.
            if (mAdData.ItemsContainerHight != null && !mAdData.ItemsContainerHight.isEmpty()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, GeneralUtils.dpToPx(Integer.parseInt(mAdData.ItemsContainerHight)));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mainView.setLayoutParams(params);
            }


            // Color.parseColor accepts forms like "#RRGGBB" or a colour name and throws on
            // anything else.
            if (mAdData.TitleBgColor != null && !mAdData.TitleBgColor.isEmpty()) {
                RelativeLayout titleContainer = findViewById(R.id.premium_ad_title_container);
                titleContainer.setBackgroundColor(Color.parseColor(mAdData.TitleBgColor));
            }

            ImageView closeBtn = findViewById(R.id.premium_ad_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    mAdData.countAdForUrl("CLOSXEURL");

                }
            });

            if (mAdData.CloseBtnUrl != null && !mAdData.CloseBtnUrl.isEmpty()) {
                Glide
                        .with(mContext)
                        .load(mAdData.CloseBtnUrl)
                        .into(closeBtn);
            }

            if (mAdData.TitleUrl != null && !mAdData.TitleUrl.isEmpty()) {
                ImageView titleImg = findViewById(R.id.premium_ad_title_image);

                Glide
                        .with(mContext)
                        .load(mAdData.TitleUrl)
                        .into(titleImg);

            }

            // Fetch data for the list
            if (mAdData.ItemsUrl != null && mAdData.NumberOfItems != null) {
                ServiceManager sm = new ServiceManager();
                // The item count is appended directly to the URL text with no separator, so
                // ItemsUrl must already end where the number belongs.
                sm.fetchDataAsync(mAdData.ItemsUrl + mAdData.NumberOfItems, new ServiceManager.CallBack() {
                    @Override
                    public void onSuccess(String response) {

                        PremiumParser parser = new PremiumParser(response);
                        mData = parser.mResult;
                        // If show() already built an adapter that is still empty, it is given the
                        // new items; if show() has not run yet, it will build its adapter from
                        // mData itself.
                        if (mAdapter != null && mAdapter.getItemCount() == 0) {
                            mAdapter.forceReload(mData);
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        }
    }

    @Override
    public void show() {

        // The adapter and layout manager are rebuilt on every call, taking mData as it is at that
        // moment.
        mList = findViewById(R.id.premium_ad_list);
        mList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mList.setBackgroundColor(Color.parseColor("#f9f9f9"));
        mAdapter = new PremiumAdapter(mContext, mData, mAdData.AdHeight, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pos indexes mData and ItemsLinks alike, so both lists are taken to share the
                // same item order.
                int pos = mList.getChildAdapterPosition(v);
                openExternalItem(mData.get(pos));

                dismiss();

                // Counts only when ItemsLinks has an entry at pos: with 3 links, pos 2 passes (3 -
                // 1 >= 2) and pos 3 is skipped.
                if (mAdData.ItemsLinks.size() - 1 >= pos) {
                    mAdData.countAdForUrl(mAdData.ItemsLinks.get(pos));
                }


            }
        });
        mList.setAdapter(mAdapter);

        super.show();
    }


    /**
     * A null item or link does nothing, and a missing app to handle the link is ignored without
     * telling the user.
     */
    private void openExternalItem(Item item) {
        try {
            if (item == null || item.Link == null)
                return;

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.Link));
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {

        }
    }


}
