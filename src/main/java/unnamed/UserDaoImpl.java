/*
 * Stores UserEntity rows in user_table through Room. An insert-or-replace adapter binds all
 * seventeen columns, and findByUid reads one row back into a UserEntity. Location, life, album and
 * issue are stored as strings through Converters, using from* methods when writing and to* methods
 * when reading. insert wraps the adapter in a transaction that commits only when the insert
 * finishes. findByUid uses a pooled query and always closes its cursor and releases the query. The
 * constructor also builds an update statement and four fixed SQL statements against the same
 * table.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvozo.hilight.data.entity.UserEntity;

import java.util.List;

public final class UserDaoImpl implements UserDao {
    public final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every insert. Room reuses its compiled
     * statement between calls.
     */
    public final EntityInsertionAdapter<UserEntity> insertionAdapter;

    public UserDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<UserEntity>(database) {
            public void bind(SupportSQLiteStatement statement, UserEntity value) {
                // Placeholders start at 1 and follow the column order in createQuery, so index 1
                // is uid and 17 is issue. Reordering the columns means changing both the query and
                // these indexes.
                statement.bindLong(1, value.getUid());
                // Nullable strings are bound as SQL NULL because bindString rejects a null value.
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }

                if (value.getAvatar() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAvatar());
                }

                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }

                // gender and verification are primitive ints, so they are always bound and widened
                // to long.
                statement.bindLong(5, (long) value.getGender());
                statement.bindLong(6, (long) value.getVerification());
                if (value.getConstellation() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getConstellation());
                }

                // height is a boxed Integer: null is stored as NULL, and any other value is
                // widened to long.
                if (value.getHeight() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) value.getHeight());
                }

                if (value.getSchool() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getSchool());
                }

                if (value.getIndustry() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getIndustry());
                }

                if (value.getProfile() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getProfile());
                }

                // Location is stored as the converter's string. When the converter returns null,
                // the column is NULL.
                String converted = Converters.fromLocation(value.getLocation());
                if (converted == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, converted);
                }

                if (value.getProfession() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getProfession());
                }

                if (value.getIdentity() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getIdentity());
                }

                // The same local is reused for the life, album and issue conversions, each checked
                // for null before binding.
                converted = Converters.fromLife(value.getLife());
                if (converted == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, converted);
                }

                converted = Converters.fromAlbumList(value.getAlbum());
                if (converted == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, converted);
                }

                converted = Converters.fromIssueList(value.getIssue());
                if (converted == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, converted);
                }

            }

            public String createQuery() {
                // In SQLite, OR REPLACE means a row that conflicts with a uniqueness constraint is
                // replaced rather than making the insert fail.
                return "INSERT OR REPLACE INTO `user_table` (`uid`,`name`,`avatar`,`birthday`,`gender`,`verification`,`constellation`,`height`,`school`,`industry`,`profile`,`location`,`profession`,`identity`,`life`,`album`,`issue`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the same seventeen values in the same order as the insert, then the uid a second
        // time for the WHERE clause.
        new EntityDeletionOrUpdateAdapter<UserEntity>(database) {
            public void bind(SupportSQLiteStatement statement, UserEntity value) {
                statement.bindLong(1, value.getUid());
                if (value.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getName());
                }

                if (value.getAvatar() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getAvatar());
                }

                if (value.getBirthday() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getBirthday());
                }

                statement.bindLong(5, (long) value.getGender());
                statement.bindLong(6, (long) value.getVerification());
                if (value.getConstellation() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getConstellation());
                }

                if (value.getHeight() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, (long) value.getHeight());
                }

                if (value.getSchool() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getSchool());
                }

                if (value.getIndustry() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getIndustry());
                }

                if (value.getProfile() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getProfile());
                }

                String converted = Converters.fromLocation(value.getLocation());
                if (converted == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, converted);
                }

                if (value.getProfession() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getProfession());
                }

                if (value.getIdentity() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getIdentity());
                }

                converted = Converters.fromLife(value.getLife());
                if (converted == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, converted);
                }

                converted = Converters.fromAlbumList(value.getAlbum());
                if (converted == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, converted);
                }

                converted = Converters.fromIssueList(value.getIssue());
                if (converted == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, converted);
                }

                // Placeholder 18 is the WHERE uid, so the row is matched by its own uid. For
                // example, uid 42 is bound at both 1 and 18.
                statement.bindLong(18, value.getUid());
            }

            public String createQuery() {
                // In SQLite, OR ABORT means a constraint violation aborts this statement and
                // undoes its changes.
                return "UPDATE OR ABORT `user_table` SET `uid` = ?,`name` = ?,`avatar` = ?,`birthday` = ?,`gender` = ?,`verification` = ?,`constellation` = ?,`height` = ?,`school` = ?,`industry` = ?,`profile` = ?,`location` = ?,`profession` = ?,`identity` = ?,`life` = ?,`album` = ?,`issue` = ? WHERE `uid` = ?";
            }
        };
        // The placeholders are bound in order: birthday first, then uid.
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "UPDATE user_table SET birthday = ? WHERE uid = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM user_table WHERE uid = ?";
            }
        };
        // Without a WHERE clause this empties the whole table.
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM user_table";
            }
        };
        new SharedSQLiteStatement(database) {
            public String createQuery() {
                return "DELETE FROM user_table WHERE birthday = ?";
            }
        };
    }

    @Override
    public void insert(UserEntity user) {
        // The check comes before beginTransaction, so a call from the wrong context fails before
        // any transaction is opened.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertionAdapter.insert(user);
            // Only this mark makes endTransaction commit. If insert throws, the finally block
            // still ends the transaction and the write is rolled back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public UserEntity findByUid(long uid) {
        // Taken from Room's shared pool with one argument slot. It must be released after use,
        // which the finally block does.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM user_table WHERE uid = ?", 1);
        _statement.bindLong(1, uid);
        this.database.assertNotSuspendingTransaction();
        UserEntity _result = null;
        // false means the cursor is not copied into memory first, and null means no cancellation
        // signal.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Column indexes are looked up by name once and throw if a column is missing, so the
            // column order of SELECT * does not matter.
            int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
            int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(_cursor, "birthday");
            int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
            int _cursorIndexOfVerification = CursorUtil.getColumnIndexOrThrow(_cursor, "verification");
            int _cursorIndexOfConstellation = CursorUtil.getColumnIndexOrThrow(_cursor, "constellation");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfSchool = CursorUtil.getColumnIndexOrThrow(_cursor, "school");
            int _cursorIndexOfIndustry = CursorUtil.getColumnIndexOrThrow(_cursor, "industry");
            int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
            int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
            int _cursorIndexOfProfession = CursorUtil.getColumnIndexOrThrow(_cursor, "profession");
            int _cursorIndexOfIdentity = CursorUtil.getColumnIndexOrThrow(_cursor, "identity");
            int _cursorIndexOfLife = CursorUtil.getColumnIndexOrThrow(_cursor, "life");
            int _cursorIndexOfAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "album");
            int _cursorIndexOfIssue = CursorUtil.getColumnIndexOrThrow(_cursor, "issue");
            // Only the first row is read. When no row matches, the result stays null.
            if (_cursor.moveToFirst()) {
                long _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                // Nullable text columns come back as null through getString, matching the NULLs
                // bound on insert.
                String _tmpName = _cursor.getString(_cursorIndexOfName);
                String _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
                String _tmpBirthday = _cursor.getString(_cursorIndexOfBirthday);
                int _tmpGender = _cursor.getInt(_cursorIndexOfGender);
                int _tmpVerification = _cursor.getInt(_cursorIndexOfVerification);
                String _tmpConstellation = _cursor.getString(_cursorIndexOfConstellation);
                Integer _tmpHeight;
                // getInt cannot signal NULL, so isNull is checked first to keep a missing height
                // as null instead of a number.
                if (_cursor.isNull(_cursorIndexOfHeight)) {
                    _tmpHeight = null;
                } else {
                    _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                }

                String _tmpSchool = _cursor.getString(_cursorIndexOfSchool);
                String _tmpIndustry = _cursor.getString(_cursorIndexOfIndustry);
                String _tmpProfile = _cursor.getString(_cursorIndexOfProfile);
                // Each to* converter reverses the from* call used when binding, turning the stored
                // string back into its object or list.
                UserEntity.LocationEntity _tmpLocation = Converters.toLocation(_cursor.getString(_cursorIndexOfLocation));
                String _tmpProfession = _cursor.getString(_cursorIndexOfProfession);
                String _tmpIdentity = _cursor.getString(_cursorIndexOfIdentity);
                UserEntity.LifeEntity _tmpLife = Converters.toLife(_cursor.getString(_cursorIndexOfLife));
                List<UserEntity.AlbumEntity> _tmpAlbum = Converters.toAlbumList(_cursor.getString(_cursorIndexOfAlbum));
                List<UserEntity.IssueEntity> _tmpIssue = Converters.toIssueList(_cursor.getString(_cursorIndexOfIssue));
                // Arguments follow the table's column order, the same order used for the insert
                // bindings.
                _result = new UserEntity(_tmpUid, _tmpName, _tmpAvatar, _tmpBirthday, _tmpGender, _tmpVerification, _tmpConstellation, _tmpHeight, _tmpSchool, _tmpIndustry, _tmpProfile, _tmpLocation, _tmpProfession, _tmpIdentity, _tmpLife, _tmpAlbum, _tmpIssue);
            }
        } finally {
            // Runs even when reading throws: the cursor is closed and the query goes back to the
            // pool.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
