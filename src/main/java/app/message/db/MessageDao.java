package app.message.db;

import java.util.List;

public interface MessageDao {
    void insert(Message2 message);

    int countMessages();

    /**
     * Every stored message in the order it was stored.
     */
    List<Message2> messages();
}
