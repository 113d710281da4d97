package app.message.db;

import android.database.Cursor;

import b.t.EntityInsertionAdapter;
import b.t.RoomDatabase;
import b.t.RoomSQLiteQuery;
import b.t.l.DBUtil;
import b.v.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class MessageDaoImpl implements MessageDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<Message2> __insertionAdapterOfMessage;

    public MessageDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message2>(roomDatabase) {
            @Override
            public void d(f_2 supportSQLiteStatement, Message2 message) {
                // Bind indexes 1 to 6 follow the column list in the INSERT text below, so
                // reordering either side means changing both.
                supportSQLiteStatement.c.bindLong(1, message.id);
                // A null text field is bound as SQL NULL, not as an empty string.
                if (message.time == null) {
                    supportSQLiteStatement.c.bindNull(2);
                } else {
                    supportSQLiteStatement.c.bindString(2, message.time);
                }
                if (message.meta == null) {
                    supportSQLiteStatement.c.bindNull(3);
                } else {
                    supportSQLiteStatement.c.bindString(3, message.meta);
                }
                if (message.message == null) {
                    supportSQLiteStatement.c.bindNull(4);
                } else {
                    supportSQLiteStatement.c.bindString(4, message.message);
                }
                supportSQLiteStatement.c.bindLong(5, message.type);
                if (message.action == null) {
                    supportSQLiteStatement.c.bindNull(6);
                } else {
                    supportSQLiteStatement.c.bindString(6, message.action);
                }
            }

            @Override
            public String b() {
                // nullif(?, 0) sends id 0 as NULL, so a message left at the default id is not
                // stored with key 0. OR ABORT makes a key conflict fail this statement.
                return "INSERT OR ABORT INTO `Message` (`id`,`time`,`meta`,`message`,`type`,`action`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override // app.message.db.MessageDao
    public void insert(Message2 message) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfMessage.e(message);
            this.__db.l();
        } finally {
            this.__db.g();
        }
    }

    @Override // app.message.db.MessageDao
    public int countMessages() {
        RoomSQLiteQuery query = RoomSQLiteQuery.d("SELECT COUNT(*) FROM message", 0);
        this.__db.b();
        Cursor cursor = DBUtil.a(this.__db, query, false, null);
        try {
            // An empty cursor yields 0. COUNT(*) returns one row, so that branch is only a guard.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.L();
        }
    }
}
