package ver3.com.viet6.database;

import androidx.room.RoomDatabase;

import app.message.db.MessageDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();
}
