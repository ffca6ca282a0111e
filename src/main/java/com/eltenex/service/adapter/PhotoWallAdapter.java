package com.eltenex.service.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.eltenex.pkuie.R;
import com.eltenex.service.bean.FileInfo;

import java.util.List;

public class PhotoWallAdapter extends AbsBaseImageAdapter<FileInfo> {

    public PhotoWallAdapter(Context context, List<FileInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder mHolder;
        if (convertView == null) {
            mHolder = new Holder();
            convertView = mInflater.inflate(R.layout.griditem_picture_wall, null);
            mHolder.imageView = (ImageView) convertView.findViewById(R.id.image);
            mHolder.layerView = convertView.findViewById(R.id.layer);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        FileInfo item = getItem(position);
        // The same small drawable is shown while loading and on failure.
        displayImage(mHolder.imageView, "file://" + item.path, R.drawable.loading_default_small,
                R.drawable.loading_default_small);
        // Visibility is set in both directions so a recycled cell never keeps the previous item's
        // overlay.
        mHolder.layerView.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private class Holder {
        public ImageView imageView;
        public View layerView;
    }
}
