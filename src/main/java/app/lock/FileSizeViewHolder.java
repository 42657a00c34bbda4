/*
 * Holds the five views of a file-size header row, looked up once by resource id so later binds
 * reuse the references.
 */
package app.lock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridera.appbooster.R;

public class FileSizeViewHolder {
    public TextView totalSizeText;
    public TextView selectAllText;
    public ImageView selectAllIcon;
    public ViewGroup selectLayout;
    public ImageView arrowIcon;
    /**
     * Each lookup searches the given view's subtree. A missing id leaves that field null, so the
     * view should be inflated from the matching layout.
     */
    public static FileSizeViewHolder fromView(View view) {
        FileSizeViewHolder holder = new FileSizeViewHolder();
        holder.totalSizeText = (TextView) view.findViewById(R.id.tvTotalFileSizeDsp);
        holder.selectAllText = (TextView) view.findViewById(R.id.tvSelectAll);
        holder.selectAllIcon = (ImageView)view.findViewById(R.id.ivSelectAll);
        holder.selectLayout = (ViewGroup) view.findViewById(R.id.select_layout);
        holder.arrowIcon = (ImageView) view.findViewById(R.id.arrow_icon);
        return holder;
    }
}
