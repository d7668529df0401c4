// Stands in for the media picker's grid adapter: a thumbnail is shown only while the cell still
// holds the media it was made for.
package com.dmcbig.mediapicker.adapter;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dmcbig.mediapicker.entity.Media;

public class MediaGridAdapter {
    public static void b(MediaGridAdapter adapter, Uri uri, Media media, MyViewHolder holder) {
        if (media.path.equals(holder.mediaImage.getTag())) {
            holder.mediaImage.setImageURI(uri);
        }
    }

    public static class MyViewHolder {
        public final View itemView;
        public final ImageView mediaImage;

        public MyViewHolder(View itemView, ImageView mediaImage) {
            this.itemView = itemView;
            this.mediaImage = mediaImage;
        }
    }
}
