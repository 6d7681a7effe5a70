/*
 * insert stores a UserEntity in the user table, and findByUid reads one back by its uid.
 */
package unnamed;

import androidx.room.Dao;

import com.renvozo.hilight.data.entity.UserEntity;

/**
 * The user_table; UserDaoImpl holds the SQL.
 */
@Dao
public interface UserDao {
    void insert(UserEntity user);

    UserEntity findByUid(long uid);
}
