/*
 * Shows folder names in a RecyclerView, one row per name, using the platform's one-line list
 * layout. A tap reports the row's current adapter position to the single listener set through
 * setOnFolderSelectListener. Only the names list is read, so the row count is folderNames.size(),
 * and the caller maps the position back to its own folders.
 */
package happy.birthday.wishes.photoframes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * List of folder names, one row each; a tap hands the row's position to the listener. The names
 * run parallel to the folders, so the position indexes both.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {
    private final Context context;
    private final ArrayList<String> folderNames;
    private OnFolderSelectListener onFolderSelectListener;

    public FolderAdapter(Context context, ArrayList<String> folderNames, ArrayList<PhotoFolder> folders) {
        this.context = context;
        this.folderNames = folderNames;
    }

    public void setOnFolderSelectListener(OnFolderSelectListener onFolderSelectListener) {
        this.onFolderSelectListener = onFolderSelectListener;
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, since RecyclerView attaches
        // rows itself. The holder then finds the label under android.R.id.text1.
        return new FolderViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(final FolderViewHolder holder, int position) {
        holder.nameText.setText(folderNames.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before a listener is set, or after it is set to null, are dropped.
                if (onFolderSelectListener != null) {
                    // The position is read at click time, so a row that moved since binding
                    // reports its current index. It can be RecyclerView.NO_POSITION while the row
                    // is being removed.
                    onFolderSelectListener.onFolderSelected(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folderNames.size();
    }

    static class FolderViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        FolderViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(android.R.id.text1);
        }
    }

    public interface OnFolderSelectListener {
        void onFolderSelected(int position);
    }
}
