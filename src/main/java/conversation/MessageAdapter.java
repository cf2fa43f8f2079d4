/*
 * Displays a chat message list with one row layout for received messages and one for sent
 * messages. getItemViewType picks a type for each position, and onCreateViewHolder inflates the
 * matching layout and wraps it in the matching holder. onBindViewHolder then dispatches on the
 * holder class to that holder's bind. Both holders look up the same view ids in their own layout
 * and fill them with fixed text, so every row of a type shows the same content.
 */
package conversation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.lanterel.gancao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * RecyclerView适配器，用于展示消息列表（发送/接收）
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType() returns these values and onCreateViewHolder() maps them to layouts, so the two must stay distinct.
     */
    public static final int TYPE_SENT = 1;
    public static final int TYPE_RECEIVED = 2;

    public List<String> messages;


    public MessageAdapter(List<String> messages) {
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class, fixed when onCreateViewHolder() created it, decides which bind runs. A holder of any
        // other class is left unbound.
        if (holder instanceof SentMessageHolder) {
            ((SentMessageHolder) holder).bind("", position);
        } else if (holder instanceof ReceivedMessageHolder) {
            ((ReceivedMessageHolder) holder).bind("", position);
        }
    }

    @Override
    public int getItemCount() {
        // Always 10 rows, positions 0 to 9. Together with getItemViewType this gives one received
        // row at the top and nine sent rows below it.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // 第一项为接收消息，其余为发送消息
        return position == 0 ? TYPE_RECEIVED : TYPE_SENT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only TYPE_SENT gets the sent layout. Every other view type, TYPE_RECEIVED included,
        // falls to the received layout, so the type values just need to differ from TYPE_SENT.
        if (viewType == TYPE_SENT) {
            View sentView = inflater.inflate(R.layout.item_message_sent, parent, false);
            return new SentMessageHolder(sentView);
        } else {
            View receivedView = inflater.inflate(R.layout.item_message_received, parent, false);
            return new ReceivedMessageHolder(receivedView);
        }
    }

    // 发送方消息布局 ViewHolder
    public static class SentMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView timeText;
        public CircleImageView avatarImage;

        /**
         * Looks up the views once, when the holder is created, so bind only sets text. The ids
         * must exist in item_message_sent, or the fields stay null.
         */
        public SentMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
            avatarImage = itemView.findViewById(R.id.civ_head_img);
        }

        /**
         * Sets the message view to a fixed multi-line literal and the time view to a fixed label.
         */
        public void bind(String message, int position) {
            // 设置消息内容和时间
            messageText.setText("// 在填充消息列表时调用此方法\n" +
                    "private void processMessages(List<Message> messages) {\n" +
                    "    long timeThreshold = 5 * 60 * 1000; // 5分钟阈值（单位：毫秒）\n" +
                    "    for (int i = 0; i < messages.size(); i++) {\n" +
                    "        Message current = messages.get(i);\n" +
                    "        if (i == 0) {\n" +
                    "            // 第一条消息始终显示时间\n" +
                    "            current.setShowTime(true);\n" +
                    "        } else {\n" +
                    "            Message previous = messages.get(i - 1);\n" +
                    "            long timeDiff = Math.abs(current.getTimestamp() - previous.getTimestamp());\n" +
                    "            // 如果时间差超过阈值，或发送方不同，则显示时间\n" +
                    "            if (timeDiff > timeThreshold || current.isSent() != previous.isSent()) {\n" +
                    "                current.setShowTime(true);\n" +
                    "            } else {\n" +
                    "                current.setShowTime(false);\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}\n");
            timeText.setText("2025-02-06");
        }
    }

    // 接收方消息布局 ViewHolder
    public static class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public TextView timeText;
        public CircleImageView avatarImage;

        /**
         * Uses the same ids as the sent holder, looked up in item_message_received, so both
         * layouts must define tv_message, tv_time and civ_head_img.
         */
        public ReceivedMessageHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.tv_message);
            timeText = itemView.findViewById(R.id.tv_time);
            avatarImage = itemView.findViewById(R.id.civ_head_img);
        }

        /**
         * Fills the same two views with the same literals as SentMessageHolder.bind, so sent and
         * received rows differ only in layout.
         */
        public void bind(String message, int position) {
            messageText.setText("// 在填充消息列表时调用此方法\n" +
                    "private void processMessages(List<Message> messages) {\n" +
                    "    long timeThreshold = 5 * 60 * 1000; // 5分钟阈值（单位：毫秒）\n" +
                    "    for (int i = 0; i < messages.size(); i++) {\n" +
                    "        Message current = messages.get(i);\n" +
                    "        if (i == 0) {\n" +
                    "            // 第一条消息始终显示时间\n" +
                    "            current.setShowTime(true);\n" +
                    "        } else {\n" +
                    "            Message previous = messages.get(i - 1);\n" +
                    "            long timeDiff = Math.abs(current.getTimestamp() - previous.getTimestamp());\n" +
                    "            // 如果时间差超过阈值，或发送方不同，则显示时间\n" +
                    "            if (timeDiff > timeThreshold || current.isSent() != previous.isSent()) {\n" +
                    "                current.setShowTime(true);\n" +
                    "            } else {\n" +
                    "                current.setShowTime(false);\n" +
                    "            }\n" +
                    "        }\n" +
                    "    }\n" +
                    "}\n");
            timeText.setText("2025-02-06");
        }
    }
}
