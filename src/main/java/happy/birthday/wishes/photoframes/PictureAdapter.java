/*
 * Binds a list of Photo objects to a RecyclerView grid. Each cell inflates pictures_template, and
 * Glide loads the photo's content uri into its image view. A tap on the image passes that Photo to
 * the listener set through setOnPictureClickListener. The list is kept as given, so its size is
 * the item count.
 */
package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of photos, each loaded from its content uri; a tap hands the photo to the listener.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {
    private final Context context;
    private final ArrayList<Photo> photos;
    private OnPictureClickListener onPictureClickListener;

    public PictureAdapter(Context context, ArrayList<Photo> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPictureClickListener(OnPictureClickListener onPictureClickListener) {
        this.onPictureClickListener = onPictureClickListener;
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.pictures_template, parent, false));
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {
        // Captured at bind time, so the click reports the photo bound to this cell rather than one
        // looked up by position later.
        final Photo photo = photos.get(position);
        // The uri is stored on Photo as a string and parsed on every bind. Glide loads it off the
        // main thread and sets the image when it is done.
        Glide.with(context).load(Uri.parse(photo.getUri())).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing.
                if (onPictureClickListener != null) {
                    onPictureClickListener.onPictureClick(photo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    static class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        PictureViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
        }
    }

    public interface OnPictureClickListener {
        void onPictureClick(Photo photo);
    }
}
