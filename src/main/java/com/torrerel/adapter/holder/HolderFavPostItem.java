/*
 * Shows one favourited post in a recycler list: a square thumbnail, the text content, a price line
 * whose form depends on the post type, an optional city and a time string. The constructor sizes
 * the thumbnail once from the screen width and keeps the application object for city lookups;
 * fillHolder then rewrites every view for each bound post.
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
import com.torrerel.response.entity.EPostFav;
import com.torrerel.response.entity.EProvinceCity;
import com.torrerel.utils.ImageUtil;

public class HolderFavPostItem extends BaseRecyclerHolder {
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
    public TextView checkBox;

    int mImageW = 0;
    int mImageH = 0;

    PQApplication mApp;

    public HolderFavPostItem(Context context, View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        // The thumbnail is a square half the screen wide, e.g. a screen 1080 pixels wide gives 540
        // by 540.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        mImageW = width / 2;
        mImageH = mImageW;

        ViewGroup.LayoutParams params = thumb.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(mImageW, mImageH);
        } else {
            params.width = mImageW;
            params.height = mImageH;
        }
        thumb.setLayoutParams(params);
        // The context must be an Activity, or this cast throws.
        mApp = (PQApplication) ((Activity) context).getApplication();
    }

    @Override
    public void fillHolder(final Object obj) {
        super.fillHolder(obj);

        final EPostFav entity = (EPostFav) obj;
        if (!TextUtils.isEmpty(entity.getPic_array())) {
            // Only the first entry of the semicolon list is loaded, e.g. a.jpg;b.jpg loads a.jpg;
            // a value that is a lone semicolon splits into an empty array and falls to the default
            // image.
            String[] arr = entity.getPic_array().split(";");
            if (arr != null && arr.length > 0) {
                String url = arr[0];
                ImageUtil.load(url, thumb);
            } else {
                thumb.setImageResource(R.mipmap.icon_default_empty);
            }
        } else {
            thumb.setImageResource(R.mipmap.icon_default_empty);
        }

        title.setText(entity.getContent());
        if (0 ==entity.getType()) {
            int ivWidth = mConvertView.getResources().getDimensionPixelOffset(R.dimen.holder_transaction_item_exchange_icon_size);
            Drawable exchange = mConvertView.getResources().getDrawable(R.mipmap.icon_exchange);
            // setCompoundDrawables draws with the bounds already set on the drawable, so the icon
            // is sized to a square of the dimension first.
            exchange.setBounds(0, 0, ivWidth, ivWidth);
            price.setCompoundDrawables(exchange, null, null, null);
            price.setText(mConvertView.getResources().getString(R.string.post_type_exchange));
        } else if (2 == entity.getType()) {
            // Clearing the drawable matters because a recycled holder may still carry the exchange
            // icon from an earlier post.
            price.setCompoundDrawables(null, null, null, null);
            price.setText(String.format(mConvertView.getResources().getString(R.string.home_item_price), entity.getPrice()));
        } else {
            price.setCompoundDrawables(null, null, null, null);
            price.setText(mConvertView.getResources().getString(R.string.post_type_show));
        }

        StringBuffer addr = new StringBuffer();

        // The value from getCreated_at is used as the city id; an empty or unknown id leaves the
        // address empty and the location view hidden.
        String cityId = entity.getCreated_at();
        if (!TextUtils.isEmpty(cityId)) {
            EProvinceCity city = mApp.getCityById(cityId);
            if (city != null) {
                addr.append(city.getName());
            }
        }

        if (addr.length() == 0) {
            location.setVisibility(View.GONE);
        } else {
            location.setVisibility(View.VISIBLE);
            location.setText(addr.toString());
        }
        time.setText(entity.getDefTime());
    }
}
