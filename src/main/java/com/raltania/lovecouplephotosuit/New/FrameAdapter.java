package com.raltania.lovecouplephotosuit.New;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raltania.lovecouplephotosuit.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Feeds a grid one image per asset path, decoding the frame from assets every time a cell is
 * bound. getItem returns the path string, and the item id is simply the position.
 */
public class FrameAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> paths;

    public FrameAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public int getCount() {
        return this.paths.size();
    }

    public Object getItem(int position) {
        return this.paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled view when one is passed in. The ViewHolder is only a local here, rebuilt
     * on every call. On an IOException, a recycled cell keeps the image it showed before.
     */
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.frame_item, null);
        }
        viewHolder.imageView = view.findViewById(R.id.cvTextureItem);
        try {
            InputStream frameStream = this.context.getAssets().open(this.paths.get(position));
            viewHolder.imageView.setImageBitmap(BitmapFactory.decodeStream(frameStream));
            frameStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ViewHolder {
        ImageView imageView;
    }
}
