/*
 * RecyclerView adapter that shows the chat's Message list, choosing a layout for each message from
 * its type field. The constructor stores the activity and the list in static fields, so every
 * instance shares whatever the latest construction set. The list is used by reference, so later
 * changes to it show after the adapter is notified. getItemViewType returns the type,
 * onCreateViewHolder inflates and tints the matching layout, and onBindViewHolder fills the meta
 * and text views.
 */
package app.message;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import ver3.com.viet6.R;
import ver3.com.viet6.chat.MessageActivity;

public final class MessageAdapter extends RecyclerView.Adapter {
    public static MessageActivity activity;
    public static List<Message> messages;

    @Override
    public int getItemViewType(int position) {
        // Throws through checkNotNull if the shared message list is null.
        List<Message> messagesT = messages;
        Intrinsics.checkNotNull(messagesT);
        return messagesT.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MessageViewHolder.
        MessageViewHolder messageHolder = (MessageViewHolder) holder;

        List<Message> messagesT = messages;
        Intrinsics.checkNotNull(messagesT);

        Message message = messagesT.get(position);

        TextView textViewMeta = messageHolder.messageMeta;

        Intrinsics.checkNotNull(textViewMeta);

        // Every layout in use must contain both a messageMeta and a messageText view, including
        // the meta layout, or checkNotNull throws here.
        textViewMeta.setText(message.meta);

        TextView textViewMessage = messageHolder.messageText;

        Intrinsics.checkNotNull(textViewMessage);

        textViewMessage.setText(message.text);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;

        AppCompatActivity baseActivity = activity;

        Intrinsics.checkNotNull(baseActivity);

        Resources res = baseActivity.getResources();

        // 0 means no tint. A type outside 0..6 leaves both this and v unset, and the checkNotNull
        // below then throws.
        int bubbleColor = 0;
        int colorBubbleOther = ResourcesCompat.getColor(res, R.color.colorMessageBubbleOther, null);
        int colorBubbleMine = ResourcesCompat.getColor(res, R.color.colorMessageBubbleMine, null);
        int colorMeta = ResourcesCompat.getColor(res, R.color.colorMessageBubbleMeta, null);
        // Mapping: 6 is meta, 0 and 1 are left without an avatar, 2 and 3 are left with an avatar,
        // and 4 and 5 are right. The default Message type 2 therefore uses the single
        // left-with-avatar layout.
        if (viewType == 6) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.meta_message, parent, false);
            bubbleColor = colorMeta;
        } else if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left_single, parent, false);
            bubbleColor = colorBubbleOther;
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left_single_avatar, parent, false);
            bubbleColor = colorBubbleOther;
        } else if (viewType == 4) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_right_single, parent, false);
            bubbleColor = colorBubbleMine;
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left, parent, false);
            bubbleColor = colorBubbleOther;
        } else if (viewType == 3) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_left_avatar, parent, false);
            bubbleColor = colorBubbleOther;
        } else if (viewType == 5) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_right, parent, false);
            bubbleColor = colorBubbleMine;
        }

        // Tint the bubble background with the colour of the message kind.
        if (bubbleColor != 0) {
            // Each layout handled above needs a messageBubble view with a background, otherwise
            // this lookup chain throws.
            Intrinsics.checkNotNull(v);
            View bubble = v.findViewById(R.id.messageBubble);
            Drawable background = bubble.getBackground();

            // mutate gives this view its own drawable state, so the colour filter does not spread
            // to other bubbles loaded from the same resource.
            background = background.mutate();

            // MULTIPLY scales each channel of the background by the colour, so white areas take
            // the colour exactly and darker areas stay darker.
            background.setColorFilter(bubbleColor, PorterDuff.Mode.MULTIPLY);

        }

        Intrinsics.checkNotNull(v);

        return new MessageViewHolder(v, viewType);
    }

    /**
     * Because the fields are static, constructing a new adapter also redirects any earlier adapter
     * to the new activity and list.
     */
    public MessageAdapter(MessageActivity context, SwipeRefreshLayout refresher, List<Message> messageList) {
        super();

        activity = context;

        messages = messageList;

    }

    @Override
    public int getItemCount() {
        List<Message> messagesT = messages;

        // A null list makes this throw instead of reporting zero items.
        Intrinsics.checkNotNull(messagesT);
        return messagesT.size();

    }

}
