/*
 * Turns entity fields into JSON text for storage and back, using one shared Moshi instance. Each
 * pair of methods passes its own type, and list types are built with Types.newParameterizedType so
 * that the element type survives.
 */
package unnamed;

import androidx.room.TypeConverter;

import com.renvozo.hilight.data.entity.SimpleUser;
import com.renvozo.hilight.data.entity.UserEntity;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Room type converters: objects are stored as JSON text; null stays null and unreadable text reads
 * as null.
 */
public class Converters {
    /**
     * A single instance is shared by all the static converters.
     */
    private static final Moshi moshi = new Moshi.Builder().build();

    private static String toJson(Object value, Type type) {
        // A null value is stored as null and never passed to the adapter.
        return value == null ? null : moshi.adapter(type).toJson(value);
    }

    private static <T> T fromJson(String json, Type type) {
        // Checked before the adapter, so a NULL column never reaches the parser.
        if (json == null) {
            return null;
        }
        try {
            return moshi.<T>adapter(type).fromJson(json);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @TypeConverter
    public static String userToJson(SimpleUser user) {
        return toJson(user, SimpleUser.class);
    }

    @TypeConverter
    public static SimpleUser userFromJson(String json) {
        return fromJson(json, SimpleUser.class);
    }

    @TypeConverter
    public static String fromLocation(UserEntity.LocationEntity location) {
        return toJson(location, UserEntity.LocationEntity.class);
    }

    @TypeConverter
    public static UserEntity.LocationEntity toLocation(String json) {
        return fromJson(json, UserEntity.LocationEntity.class);
    }

    @TypeConverter
    public static String fromLife(UserEntity.LifeEntity life) {
        return toJson(life, UserEntity.LifeEntity.class);
    }

    @TypeConverter
    public static UserEntity.LifeEntity toLife(String json) {
        return fromJson(json, UserEntity.LifeEntity.class);
    }

    @TypeConverter
    public static String fromAlbumList(List<UserEntity.AlbumEntity> album) {
        // Plain List.class would not tell Moshi to build AlbumEntity elements, so the
        // parameterized type is passed instead.
        return toJson(album, Types.newParameterizedType(List.class, UserEntity.AlbumEntity.class));
    }

    @TypeConverter
    public static List<UserEntity.AlbumEntity> toAlbumList(String json) {
        return fromJson(json, Types.newParameterizedType(List.class, UserEntity.AlbumEntity.class));
    }

    @TypeConverter
    public static String fromIssueList(List<UserEntity.IssueEntity> issue) {
        return toJson(issue, Types.newParameterizedType(List.class, UserEntity.IssueEntity.class));
    }

    @TypeConverter
    public static List<UserEntity.IssueEntity> toIssueList(String json) {
        return fromJson(json, Types.newParameterizedType(List.class, UserEntity.IssueEntity.class));
    }
}
