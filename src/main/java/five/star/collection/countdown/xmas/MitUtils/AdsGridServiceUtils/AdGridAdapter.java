/*
 * The constructor queues one Volley image request per item through AppController's shared queue.
 * Each answer fills the icon slot at that item's index and calls notifyDataSetChanged, which makes
 * the grid call getView again. So getView shows the name at once, and the icon only after its
 * request has answered.
 */
package five.star.collection.countdown.xmas.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import five.star.collection.countdown.xmas.R;

import java.util.ArrayList;

/**
 * Shows each offered app as its name under its icon. Each icon is loaded once from its URL.
 */
public class AdGridAdapter extends ArrayAdapter<AdItem> {
    private Activity activity;
    private int layoutId;
    /**
     * Slots follow list order and stay null until their request answers; with no error listener
     * given, a failed request leaves its slot null.
     */
    private Bitmap[] icons;

    public AdGridAdapter(Activity activity, int layoutId, ArrayList<AdItem> items) {
        super(activity, layoutId, items);
        this.activity = activity;
        this.layoutId = layoutId;
        icons = new Bitmap[items.size()];
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            // A max width and height of 0 keep the icon at its full decoded size.
            AppController.getInstance().addToRequestQueue(new ImageRequest(items.get(i).getIconUrl(),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            icons[position] = bitmap;
                            notifyDataSetChanged();
                        }
                    }, 0, 0, ImageView.ScaleType.CENTER_INSIDE, Bitmap.Config.ARGB_8888, null));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layoutId, parent, false);
        AdItem item = getItem(position);
        ((TextView) view.findViewById(R.id.txt_adname)).setText(item.getAppName());
        ((ImageView) view.findViewById(R.id.img_adicon)).setImageBitmap(icons[position]);
        return view;
    }
}
