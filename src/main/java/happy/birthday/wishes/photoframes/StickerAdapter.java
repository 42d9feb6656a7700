/*
 * Fills a RecyclerView strip with sticker drawables from the StickerItem list, each cell an
 * effect_item image. A tap builds a new TextLayer, sets the tapped sticker on it and adds it to
 * the given RelativeLayout, where it can be dragged.
 */
package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Strip of stickers. A tap adds that sticker to the editor's layout as a movable layer.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    private final Context context;
    private final List<StickerItem> stickers;
    private final RelativeLayout mainLayout;

    public StickerAdapter(Context context, List<StickerItem> stickers, RecyclerView recyclerView, RelativeLayout mainLayout) {
        this.context = context;
        this.stickers = stickers;
        this.mainLayout = mainLayout;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        holder.imageView.setImageResource(stickers.get(position).getDrawableId());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Building the layer points the static TextLayer.textImage at this layer's image
                // view. The next line must therefore follow at once, before any other TextLayer is
                // made.
                TextLayer stickerLayer = new TextLayer(context);
                // The position is read from the holder at tap time, so it matches the cell's
                // current place in the list.
                TextLayer.textImage.setImageResource(stickers.get(holder.getAdapterPosition()).getDrawableId());
                // Added without layout params, so the RelativeLayout gives it wrap_content size at
                // its default top-left place.
                mainLayout.addView(stickerLayer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        StickerViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.effectitem);
        }
    }
}
