/*
 * Shows artists as square thumbnails sized by Constant.columnWidth, with a progress-bar footer row
 * wherever the list holds null, and supports name search through a Filter. Three list references
 * work together: arrayList is what is displayed, allList is what searches scan, and oldAdapterList
 * is what an empty search restores. refreshAdapter swaps the displayed data and the restore
 * target, while setAllList changes only the search source.
 */
package com.BrateLix.inMusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.BrateLix.inMusic.R;
import com.BrateLix.inMusic.item.ItemArtist;
import com.BrateLix.inMusic.utils.Constant;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterArtist extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ITEM_VIEW_TYPE_BASIC = 0;
    private final int ITEM_VIEW_TYPE_FOOTER = 1;
    private Context context;
    private ArrayList<ItemArtist> arrayList;
    private NameFilter filter;
    private ArrayList<ItemArtist> oldAdapterList, allList;
    private boolean value;

    public AdapterArtist(Context context, ArrayList<ItemArtist> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

        // allList is the list that searches run over; at first it is the same list that
        // is shown, which is also what an empty search brings back.
        allList = arrayList;
        oldAdapterList = arrayList;
    }

    /**
     * Both the displayed list and the empty-search fallback become the same new list; allList is
     * left as it was, so later searches still scan the previous search source.
     */
    public void refreshAdapter(boolean val, ArrayList<ItemArtist> data) {
        this.value = val;
        this.arrayList = data;
        this.oldAdapterList = data;
        notifyDataSetChanged();
    }

    public void setAllList(ArrayList<ItemArtist> allList) {
        Log.i("imagea", "setAllList: " + allList.size());
        this.allList = allList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == ITEM_VIEW_TYPE_BASIC) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_artist, viewGroup, false);
            viewHolder = new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.prograss_bar_artist, viewGroup, false);
            viewHolder = new ProgressViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) viewHolder;

            // Forces each thumbnail to a columnWidth square, e.g. 180 by 180 pixels when
            // columnWidth is 180, so Constant.columnWidth must be set before the first bind.
            myViewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(Constant.columnWidth, Constant.columnWidth));
            myViewHolder.textView.setText(arrayList.get(position).getName());
            Picasso.with(context)
                    .load(arrayList.get(position).getThumb())
                    .into(myViewHolder.imageView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry selects the footer type and any other entry is an artist row;
        // onBindViewHolder leaves footer rows untouched.
        return arrayList.get(position) != null ? ITEM_VIEW_TYPE_BASIC : ITEM_VIEW_TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return (null != arrayList ? arrayList.size() : 0);
    }

    public String getID(int position) {
        return arrayList.get(position).getId();
    }

    /**
     * Created on first use and reused afterwards, so every search runs through the same NameFilter
     * instance.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new NameFilter();
        }
        return filter;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageView;

        public MyViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView_artist_name);
            imageView = (ImageView) view.findViewById(R.id.imageView_artist);
        }
    }

    private class NameFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing both the query and each name makes this a case-insensitive substring
            // match, e.g. "ar" matches "Arlo".
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty search brings back oldAdapterList, the shown list that the constructor or
            // refreshAdapter was given.
            if (constraint != null && constraint.toString().length() > 0) {
                ArrayList<ItemArtist> filterList = new ArrayList<>();

                // Matches keep the order they have in allList.
                for (int i = 0, l = allList.size(); i < l; i++) {
                    String name = allList.get(i).getName();
                    if (name.toLowerCase().contains(filterString))
                        filterList.add(allList.get(i));
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    // Restoring the unfiltered list also clears the shared isLoadingProgressBar
                    // flag.
                    Constant.isLoadingProgressBar = false;
                    results.values = oldAdapterList;
                    results.count = oldAdapterList.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the main thread after filtering; the displayed list is replaced by the
            // result list and every row rebinds.
            arrayList = (ArrayList<ItemArtist>) filterResults.values;
            notifyDataSetChanged();
        }
    }


    /**
     * Holds the spinner shown in footer rows, which stand for null entries.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);

        }
    }
}
