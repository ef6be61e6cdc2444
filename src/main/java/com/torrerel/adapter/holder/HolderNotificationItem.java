/*
 * Renders one `ENotification` as a row with a round avatar, a title, a plain-text content line and
 * a time. `fillHolder` writes or hides each view on every call, so a recycled row does not keep
 * the previous notification's text. Content runs through `StringFilter`, which removes tag-like
 * markup and line breaks before display.
 */
package com.torrerel.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torrerel.R;
import com.torrerel.response.entity.ENotification;
import com.torrerel.utils.ImageUtil;
import com.torrerel.utils.L;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class HolderNotificationItem extends BaseRecyclerHolder {
    @Bind(R.id.header)
    ImageView header;
    @Bind(R.id.name)
    TextView name;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.content)
    TextView content;

    public HolderNotificationItem(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void fillHolder(Object data) {
        super.fillHolder(data);
        // `data` must be an `ENotification`. Its content is logged before any view is filled.
        ENotification message = (ENotification) data;
        L.e(message.getContent());
        ImageUtil.loadCircleImage(message.getAvatar(), header);
        if (!TextUtils.isEmpty(message.getTitle())) {
            name.setText(message.getTitle());
        } else {
            // The title is explicitly blanked when empty, so a recycled row does not show the
            // previous title.
            name.setText("");
        }
        // Content and time are hidden with `GONE` when empty, so the row collapses around them.
        // Whenever a value is present, each is made `VISIBLE` again.
        if (TextUtils.isEmpty(message.getContent())) {
            content.setVisibility(View.GONE);
        } else {
            L.e(message.getContent());
            content.setVisibility(View.VISIBLE);
            // The leading spaces are added before filtering, but `StringFilter` ends with
            // `trim()`, so they do not reach the view.
            content.setText(StringFilter("  " + message.getContent()));
        }

        if (TextUtils.isEmpty(message.getDefTime())) {
            time.setVisibility(View.GONE);
        } else {
            time.setVisibility(View.VISIBLE);
            time.setText(message.getDefTime());
        }
    }

    /**
     * Applies two regex passes and a trim. The first pass deletes each shortest `<...>` run, with
     * `DOTALL` so tags may span lines. The second deletes CR, LF and tab characters. For example,
     * "<b>Hi</b>\n there" becomes "Hi there", and "a < b > c" becomes "a  c" because any text
     * between angle brackets is dropped. Both patterns are fixed, so the declared
     * `PatternSyntaxException` does not arise from them.
     */
    public String StringFilter(String str) throws PatternSyntaxException {
        // Strip HTML-like tags
        Pattern p = Pattern.compile("<.+?>", Pattern.DOTALL);
        Matcher m = p.matcher(str);
        str = m.replaceAll("");
        String regEx = "[\\r\\n\\t]";
        Pattern pt = Pattern.compile(regEx);
        Matcher mt = pt.matcher(str);
        // Removing line breaks joins lines with no space between them, and `trim()` strips leading
        // and trailing whitespace from the result.
        str = mt.replaceAll("").trim();
        return str;
    }
}
