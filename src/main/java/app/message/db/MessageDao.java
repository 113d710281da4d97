package app.message.db;

import java.util.List;

public interface MessageDao {
    void insert(MessageEntity message);

    int countMessages();

    /**
     * Every stored message in the order it was stored.
     */
    List<MessageEntity> messages();
}
