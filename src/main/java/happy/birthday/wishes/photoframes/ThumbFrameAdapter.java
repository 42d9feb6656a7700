/*
 * Fills a RecyclerView strip with frame thumbnails from thumbFrames. On a tap, it sets the full
 * frame drawable at the same index of frames on the frameView ImageView. The two lists are matched
 * by position only, so frames needs at least as many items as thumbFrames, in the same order.
 */
package happy.birthday.wishes.photoframes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Strip of frame thumbnails. Thumbnail i stands for frames[i]: a tap puts that frame on the frame
 * view, which lies over the photo.
 */
public class ThumbFrameAdapter extends RecyclerView.Adapter<ThumbFrameAdapter.ThumbViewHolder> {
    private final List<ThumbFrameItem> thumbFrames;
    private final ImageView frameView;
    private final List<FrameItem> frames;

    public ThumbFrameAdapter(List<ThumbFrameItem> thumbFrames, ImageView frameView, RecyclerView recyclerView, List<FrameItem> frames) {
        this.thumbFrames = thumbFrames;
        this.frameView = frameView;
        this.frames = frames;
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, since this adapter holds no context of its own.
        return new ThumbViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.effect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, int position) {
        holder.imageView.setImageResource(thumbFrames.get(position).getDrawableId());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the holder at tap time. Tapping thumbnail 4 shows
                // frames.get(4), replacing whatever frame was shown before.
                frameView.setImageResource(frames.get(holder.getAdapterPosition()).getDrawableId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbFrames.size();
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.effectitem);
        }
    }
}
