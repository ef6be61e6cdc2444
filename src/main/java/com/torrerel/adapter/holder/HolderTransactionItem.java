/*
 * Fills one grid cell from an EPost. The constructor binds the views, makes the thumbnail square,
 * hides the checkbox and keeps the PQApplication for later city lookups. fillHolder then runs once
 * for each post the cell shows. It picks the first listed thumbnail, chooses the price label from
 * the post type and resolves the city name through the application. Every view is set again on
 * each call, so nothing from a post shown earlier stays behind.
 */
package com.torrerel.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.core.PQApplication;
import com.torrerel.response.entity.EPost;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.ImageUtil;

/**
 * Grid cell of a trade post: a square thumbnail half the screen wide, the text, the exchange
 * label or the price, the city and the time. The layout's selection checkbox is for the
 * favourites screen and stays hidden here.
 */
public class HolderTransactionItem extends BaseRecyclerHolder {
    @Bind(R.id.thumb)
    ImageView thumb;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.price)
    TextView price;
    @Bind(R.id.location)
    TextView location;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.checkbox)
    TextView checkBox;

    PQApplication mApp;

    public HolderTransactionItem(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // Integer division: a 1080-pixel-wide screen gives 540 by 540, and an odd width such as
        // 1081 also gives 540.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        // Edits the params the layout already gave thumb, then sets them back so the view lays out
        // again at the new size.
        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        params.width = size;
        params.height = size;
        thumb.setLayoutParams(params);
        checkBox.setVisibility(View.GONE);

        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException here.
        mApp = (PQApplication) ((Activity) context).getApplication();
    }

    @Override
    public void fillHolder(Object obj) {
        super.fillHolder(obj);
        // The cast needs obj to be an EPost; any other item type throws ClassCastException.
        EPost post = (EPost) obj;

        // the first thumbnail of the ';'-separated list, or the empty icon
        String url = null;
        if (!TextUtils.isEmpty(post.getListpicArray())) {
            // Example: "a.jpg;b.jpg" gives url a.jpg. ";a.jpg" gives an empty first entry, which
            // falls back to the default icon. ";" alone splits to an empty array, which the length
            // check guards.
            String[] arr = post.getListpicArray().split(";");
            if (arr.length > 0) {
                url = arr[0];
            }
        }
        if (TextUtils.isEmpty(url)) {
            // The default icon is set explicitly. Without it, a cell filled again for another post
            // would keep the image set for the earlier one.
            thumb.setImageResource(R.mipmap.icon_default_empty);
        } else {
            ImageUtil.load(url, thumb);
        }

        title.setText(post.getContent());

        // type 0 exchange, 1 show, 2 sale
        if (0 == post.getType()) {
            // The icon bounds are set by hand because setCompoundDrawables draws a drawable only
            // with the bounds it already has.
            int iconSize = mConvertView.getResources().getDimensionPixelOffset(R.dimen.holder_transaction_item_exchange_icon_size);
            Drawable exchange = mConvertView.getResources().getDrawable(R.mipmap.icon_exchange);
            exchange.setBounds(0, 0, iconSize, iconSize);
            price.setCompoundDrawables(exchange, null, null, null);
            price.setText(mConvertView.getResources().getString(R.string.post_type_exchange));
        } else if (2 == post.getType()) {
            // Each branch resets the compound drawables, so an exchange icon left from an earlier
            // post does not stay beside a price or show label.
            price.setCompoundDrawables(null, null, null, null);
            // getPrice is a String, so the home_item_price format must take a string argument.
            price.setText(String.format(mConvertView.getResources().getString(R.string.home_item_price), post.getPrice()));
        } else {
            // Any type other than 0 or 2, not only 1, lands here and shows the show label.
            price.setCompoundDrawables(null, null, null, null);
            price.setText(mConvertView.getResources().getString(R.string.post_type_show));
        }

        // created_at holds the city id
        String cityName = null;
        if (!TextUtils.isEmpty(post.getCreated_at())) {
            // A city id the application does not know yields null, and the location view is then
            // hidden.
            EProvinceCity city = mApp.getCityById(post.getCreated_at());
            if (city != null) {
                cityName = city.getName();
            }
        }
        if (TextUtils.isEmpty(cityName)) {
            // GONE rather than INVISIBLE, so the row takes no space. The other branch makes it
            // VISIBLE again for a later post.
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(cityName);
        }

        // The time is shown as the server sent it, with no formatting.
        time.setText(post.getDefTime());
    }
}
