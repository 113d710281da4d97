/*
 * Stores and reads message rows through Room. The constructor builds an insertion adapter that
 * binds a MessageEntity's six fields into a prepared INSERT, insert runs it inside a transaction,
 * and the two queries either count the rows or map every row back into a new MessageEntity. All
 * three methods share the RoomDatabase passed in, and each query statement goes back to Room's
 * pool once its cursor is closed.
 */
package app.message.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class MessageDaoImpl implements MessageDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<MessageEntity> __insertionAdapterOfMessage;

    public MessageDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Room prepares the SQL from createQuery and calls bind once per entity; placeholder
        // indices 1 to 6 follow the column list order, so a new column must be added to both at
        // the same position.
        this.__insertionAdapterOfMessage = new EntityInsertionAdapter<MessageEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MessageEntity message) {
                supportSQLiteStatement.bindLong(1, message.id);
                // Nullable strings must go through bindNull, while id and type are primitives and
                // are always bound as numbers.
                if (message.time == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, message.time);
                }
                if (message.meta == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, message.meta);
                }
                if (message.message == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, message.message);
                }
                supportSQLiteStatement.bindLong(5, message.type);
                if (message.action == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, message.action);
                }
            }

            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity whose id was never set is not
                // stored with 0. OR ABORT makes a constraint conflict fail the statement with an
                // exception.
                return "INSERT OR ABORT INTO `Message` (`id`,`time`,`meta`,`message`,`type`,`action`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }
        };
    }

    @Override // app.message.db.MessageDao
    public void insert(MessageEntity message) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfMessage.insert(message);
            // Reached only if the insert did not throw; without it endTransaction rolls the insert
            // back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // app.message.db.MessageDao
    public int countMessages() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM message", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // A result with no row gives 0 instead of reading from an unpositioned cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            // release returns the statement to Room's shared pool, so it runs only after the
            // cursor is closed.
            query.release();
        }
    }

    @Override // app.message.db.MessageDao
    public List<MessageEntity> messages() {
        // SQLite table names ignore case, so `message` here is the same table that insert writes
        // as `Message`.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM message", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.__db, query, false, null);
        try {
            // Sizing the list by the row count avoids regrowth while rows are added.
            List<MessageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                MessageEntity message = new MessageEntity();
                // Columns are found by name, so the order of SELECT * does not matter; a missing
                // column makes getColumnIndexOrThrow throw.
                message.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                message.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                message.meta = cursor.getString(cursor.getColumnIndexOrThrow("meta"));
                message.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
                message.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                message.action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
                result.add(message);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
