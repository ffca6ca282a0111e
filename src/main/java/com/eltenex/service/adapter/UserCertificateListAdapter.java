/*
 * Binds certificate records into list rows that show a name, a time and a thumbnail. Rows are
 * inflated once and then recycled through a Holder kept in the view tag. Each bind loads only the
 * first image path of the record.
 */
package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltenex.lib.utils.ImageUtils;
import com.eltenex.pkuie.R;
import com.eltenex.service.bean.UserCertificateInfo;
import com.eltenex.service.request.URL;

import java.util.List;

public class UserCertificateListAdapter extends AbsBaseImageAdapter<UserCertificateInfo> {

    public UserCertificateListAdapter(Context context) {
        super(context);
    }

    public UserCertificateListAdapter(Context context, List<UserCertificateInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;

        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.listitem_user_certificate, null);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_tv);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time_tv);
            holder.imgImageView = (ImageView) convertView.findViewById(R.id.img_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        UserCertificateInfo item = getItem(position);
        holder.nameTextView.setText(item.name);
        holder.timeTextView.setText(item.time);
        String url = item.imgUrl;
        // imgUrl may hold several paths joined by commas, and only the first is used. For example,
        // "a.jpg,b.jpg" gives "a.jpg".
        if(url != null && url.contains(",")){
            url = url.split(",")[0];
        }
        // The path goes between the image base URL and the suffix "@200w". The same default
        // drawable serves as both placeholder and error image.
        ImageUtils.displayImage(mContext, URL.NEW_IMAGE_URL.getUrl() + url + "@200w", holder.imgImageView, R.drawable.ic_course_list_defalut_img, R.drawable.ic_course_list_defalut_img);

        return convertView;
    }

    private class Holder {
        public TextView nameTextView, timeTextView;
        public ImageView imgImageView;
    }

}
