/*
 * View holder that looks up a fixed set of child views by id in an inflated message layout. Only
 * the text and meta TextViews are kept in fields, and the adapter writes into those two fields
 * when binding.
 */
package app.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.AppCompatImageButton;

import ver3.com.viet6.R;

public final class MessageViewHolder extends RecyclerView.ViewHolder {
    public TextView messageText;
    public TextView messageMeta;

    public MessageViewHolder(View itemView, int viewType) {
        super(itemView);

        // findViewById returns null for an id the layout lacks, so these lookups do not fail on
        // layouts without icons, avatars or progress parts.
        ImageView icon = itemView.findViewById(R.id.icon);

        ImageView avatar = itemView.findViewById(R.id.avatar);

        View messageBubble = itemView.findViewById(R.id.messageBubble);

        AppCompatImageView messageViewedIcon = itemView.findViewById(R.id.messageViewedIcon);

        // These two fields stay null if the layout lacks the id, which makes binding throw later
        // in the adapter.
        messageText = itemView.findViewById(R.id.messageText);

        messageMeta = itemView.findViewById(R.id.messageMeta);

        TextView userName = itemView.findViewById(R.id.userName);

        View selected = itemView.findViewById(R.id.selected);

        View overlay = itemView.findViewById(R.id.overlay);

        View progressInclude = itemView.findViewById(R.id.progressInclide);

        View progressPanel = itemView.findViewById(R.id.progressPanel);

        ProgressBar attachmentProgressBar = itemView.findViewById(R.id.attachmentProgressBar);

        AppCompatImageButton attachmentProgressCancel = itemView.findViewById(R.id.attachmentProgressCancel);

        View progressResult = itemView.findViewById(R.id.progressResult);
    }
}
