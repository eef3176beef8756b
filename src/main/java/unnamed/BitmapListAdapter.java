/*
 * Feeds an array of bitmaps to a RecyclerView, each row a plain ImageView built in code, 64 dp
 * square with 4 dp margins. The constructor keeps the array itself and binding reads it by
 * position, so changes to it show once the adapter is notified.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/** Shows each bitmap as a 64dp thumbnail; a null entry gives an empty slot. */
public class BitmapListAdapter extends RecyclerView.Adapter<BitmapListAdapter.Holder> {
    private final Context context;
    private final Bitmap[] bitmaps;

    public BitmapListAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts dp to pixels; at density 2 a thumbnail is 128 px with 8 px margins.
        float dp = context.getResources().getDisplayMetrics().density;
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams((int) (64 * dp), (int) (64 * dp));
        lp.setMargins((int) (4 * dp), (int) (4 * dp), (int) (4 * dp), (int) (4 * dp));
        image.setLayoutParams(lp);
        // FIT_CENTER keeps the bitmap's aspect ratio inside the square.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps[position]);
    }

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
