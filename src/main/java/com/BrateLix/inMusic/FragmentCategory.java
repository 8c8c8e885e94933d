/*
 * Shows the web service's categories as a plain list and opens the songs of a tapped one.
 * onCreateView builds the views and, when a network is up, starts LoadCat. LoadCat downloads and
 * parses the category JSON on a background thread into arrayList, then on the main thread builds
 * an adapter of names in the same order, so a list position is also an index into arrayList. The
 * click listener sets Constant.isBackStack and Constant.backStackPage, which MainActivity's
 * onBackPressed and loadFrag read to restore the Category title or pop the hidden list.
 */
package com.BrateLix.inMusic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BrateLix.inMusic.item.ItemCat;
import com.BrateLix.inMusic.utils.Constant;
import com.BrateLix.inMusic.utils.JsonUtils;
import com.BrateLix.inMusic.utils.ZProgressHUD;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories from Constant.URL_CAT. Tapping one opens its songs in FragmentSongByCat
 * over this list, which back shows again.
 */
public class FragmentCategory extends Fragment {

    private ListView listView;
    /**
     * Filled by LoadCat in the order of the ONLINE_MP3 array and read by position in the click
     * listener, so it must stay in step with the adapter's names.
     */
    private ArrayList<ItemCat> arrayList;
    private ZProgressHUD progressHUD;
    private RelativeLayout noInternet;
    private TextView noInternetText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        // getInstance returns the activity's shared dialog and builds a new one only when the
        // activity differs from its last owner.
        progressHUD = ZProgressHUD.getInstance(getActivity());
        progressHUD.setMessage(getResources().getString(R.string.loading));
        progressHUD.setSpinnerType(0);

        arrayList = new ArrayList<>();
        listView = (ListView) rootView.findViewById(R.id.listView_cat);
        noInternet = (RelativeLayout) rootView.findViewById(R.id.no_internet);
        noInternetText = (TextView) rootView.findViewById(R.id.no_internet_text);

        // Offline, no load starts and the list gets no adapter, so it has no rows to tap; the
        // screen loads only when it is created again.
        if (JsonUtils.isNetworkAvailable(getActivity())) {
            noInternet.setVisibility(View.INVISIBLE);
            new LoadCat(getContext()).execute(Constant.URL_CAT);
        } else {
            noInternet.setVisibility(View.VISIBLE);
            noInternetText.setText(Html.fromHtml(getString(R.string.no_internet_found1)));
        }

        // A position here is valid in arrayList because onPostExecute built the adapter's names
        // from arrayList in the same order.
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            // With "cat" as backStackPage, back sets the title to R.string.category, and choosing
            // a menu section pops this hidden list before replacing it.
            Constant.isBackStack = true;
            Constant.backStackPage = "cat";
            Fragment fragment = new FragmentSongByCat();
            Bundle args = new Bundle();
            args.putString("cid", arrayList.get(position).getCategoryId());
            args.putString("cname", arrayList.get(position).getCategoryName());
            fragment.setArguments(args);
            // As in FragmentArtist, this list is hidden rather than replaced, and popping "sbc"
            // shows it again.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(FragmentCategory.this);
            ft.add(R.id.fragment, fragment, "sbc");
            // The back-stack entry lets one back press undo both the hide and the add.
            ft.addToBackStack("sbc");
            ft.commit();
        });

        return rootView;
    }

    private class LoadCat extends AsyncTask<String, String, String> {
        Context mContext;

        public LoadCat(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts; onPostExecute dismisses the
            // dialog on success and on failure.
            progressHUD.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // Bad JSON, a missing ONLINE_MP3 key or a network error throws and yields "0";
                // entries added before a later failure stay in arrayList, but no adapter is set.
                JSONArray jsonArray = new JSONObject(JsonUtils.getJSONString(arg0[0])).getJSONArray("ONLINE_MP3");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    // getString throws if an entry lacks cid or category_name, which ends the
                    // whole load as a failure.
                    arrayList.add(new ItemCat(objJson.getString("cid"), objJson.getString("category_name")));
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            // When the fragment was detached during the download, nothing is done: the list is not
            // filled and the dialog is not dismissed.
            if (!isAdded()) {
                return;
            }
            if (s.equals("1")) {
                ArrayList<String> names = new ArrayList<>();
                for (ItemCat itemCat : arrayList) {
                    names.add(itemCat.getCategoryName());
                }
                // Rows show only the names; ArrayAdapter writes each one into the
                // item_cat_art_list TextView of the row layout.
                listView.setAdapter(new ArrayAdapter<>(mContext, R.layout.dialog_select_cat_art_item, R.id.item_cat_art_list, names));
                progressHUD.dismissWithSuccess(mContext.getResources().getString(R.string.success));
            } else {
                progressHUD.dismissWithFailure(mContext.getResources().getString(R.string.error));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.server_no_conn), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
