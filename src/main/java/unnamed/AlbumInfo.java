package unnamed;

/**
 * One QQ album read from the QQ graph API (SessionStore.parseAlbums).
 */
public class AlbumInfo {
}
