/*
 * Lists the apps that can handle a share intent, one row per ResolveInfo, with a label and icon
 * loaded through the PackageManager. Tapping a row points the shared intent at that app's package
 * and launches it for a result on the host Activity. The host must check for request code 4400
 * when the result comes back, and the context must be an Activity.
 */
package share.picker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.IdRes;
import res.LayoutRes;

import java.util.List;

public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    private Context context;
    private List<ResolveInfo> resolveInfos;
    private Intent shareIntent;

    public ShareAdapter(Context context, List<ResolveInfo> resolveInfos, Intent shareIntent) {
        this.context = context;
        this.resolveInfos = resolveInfos;
        this.shareIntent = shareIntent;

    }

    @Override
    public ShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ShareViewHolder(
                LayoutInflater.from(context).inflate(LayoutRes.shareItem, parent, false));
    }

    @Override
    public int getItemCount() {
        // resolveInfos must be non-null.
        return resolveInfos.size();
    }

    @Override
    public void onBindViewHolder(final ShareViewHolder holder, final int position) {
        final ResolveInfo info = resolveInfos.get(position);
        // Label and icon are loaded from the PackageManager again on every bind.
        holder.bindItem(String.valueOf(info.loadLabel(this.context.getPackageManager())), info.loadIcon(this.context.getPackageManager()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No copy is made, so setPackage below changes the stored shareIntent itself, and
                // each tap replaces the package set by the previous tap.
                Intent intent = shareIntent;

                // Send the intent to the chosen app; the result comes back to the host activity
                intent.setPackage(info.activityInfo.packageName);

                ((Activity) context).startActivityForResult(intent, 4400);
            }
        });
    }

    static class ShareViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;

        ShareViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(IdRes.shareIcon);
            this.labelView = itemView.findViewById(IdRes.shareLabel);
        }

        /**
         * Fills both views for one row; called once per bind.
         */
        void bindItem(String label, Drawable icon) {
            this.labelView.setText(label);
            this.iconView.setImageDrawable(icon);
        }
    }
}
