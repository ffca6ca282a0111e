package com.eltenex.service.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.StringUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.ServiceInfo;
import com.eltenex.service.request.URL;

/**
 * Binds ServiceInfo search results into listitem_service rows: image, name, price, publisher,
 * watch count and distance. A Holder cached in the view tag avoids repeated view lookups on
 * recycled rows. The category ID picks the placeholder image and decides whether a zero price is
 * hidden, and the constructor flag changes how the count is worded.
 */
public class SearchListServiceAdapter extends AbsBaseImageAdapter<ServiceInfo> {

    /**
     * When true, the count column is formatted with the sign-up string resource instead of the
     * bare number.
     */
    private boolean mIsPKUSpecialCategory = false;

    public SearchListServiceAdapter(Context context) {
        super(context);
    }

    public SearchListServiceAdapter(Context context, boolean isPKUSpecialCategory) {
        super(context);
        mIsPKUSpecialCategory = isPKUSpecialCategory;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated with the parent but not attached, so the list's layout params apply to the
            // row.
            convertView = mInflater.inflate(R.layout.listitem_service, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.userNameTextView = (TextView) convertView.findViewById(R.id.user_name);
            holder.soldNumberTextView = (TextView) convertView.findViewById(R.id.sold_number);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ServiceInfo service = (ServiceInfo) getItem(position);

        // 4 = activity, 3 = course
        int resDefaultPic = 0;
        if (service.categoryPattnerID == 4L) {
            resDefaultPic = R.drawable.ic_activity_list_defalut_img;
        } else if (service.categoryPattnerID == 3L) {
            resDefaultPic = R.drawable.ic_course_list_defalut_img;
        } else {
            resDefaultPic = R.drawable.ic_service_list_defalut_img;
        }
        // The image path is appended to the image base URL followed by the fixed "@200w" suffix.
        String url = URL.NEW_IMAGE_URL.getUrl() + service.imageUrl + "@200w";
        displayImage(holder.imageView, url, resDefaultPic, resDefaultPic);
        holder.nameTextView.setText(service.name);

        if (!StringUtils.isEmpty(service.unit)) {
            // Price is truncated to an int, so 99.5 with unit "hour" becomes the rmb string
            // followed by "99/hour".
            SpannableString ss = new SpannableString(mContext.getString(R.string.rmb)
                    + (int) service.price + "/" + service.unit);
            // A relative size of 1 leaves the text size unchanged; the span covers everything
            // after the first character.
            RelativeSizeSpan span = new RelativeSizeSpan(1.f);
            ss.setSpan(span, 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTextView.setText(ss);
        } else {
            SpannableString ss = new SpannableString(mContext.getString(R.string.rmb)
                    + (int) service.price);
            RelativeSizeSpan span = new RelativeSizeSpan(1.f);
            ss.setSpan(span, 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.priceTextView.setText(ss);
        }

        // Activities whose price truncates to zero, e.g. 0.5, hide the price entirely; visibility
        // is always set again because rows are recycled.
        if (service.categoryPattnerID == 4L
                && (int) service.price == 0) {
            holder.priceTextView.setVisibility(View.GONE);
        } else {
            holder.priceTextView.setVisibility(View.VISIBLE);
        }

        // userInfo must not be null, or this line throws.
        holder.userNameTextView.setText(service.userInfo.name);

        String watchNum = "";
        // Special categories show the count through a format string; others show the plain number,
        // e.g. 42 as "42".
        if (mIsPKUSpecialCategory) {
            watchNum = mContext.getString(R.string.service_item_sign_up_number_format,
                    service.watchNumber);
        } else {
            watchNum = service.watchNumber + "";
        }
        holder.soldNumberTextView.setText(watchNum);

        holder.distanceTextView.setText(service.distance);
        return convertView;
    }

    private class Holder {
        public ImageView imageView;
        public TextView nameTextView;
        public TextView priceTextView;
        public TextView userNameTextView;
        public TextView soldNumberTextView;
        public TextView distanceTextView;
    }
}
