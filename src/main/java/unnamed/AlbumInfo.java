package unnamed;

/**
 * One QQ album read from the QQ graph API (SessionStore.parseAlbums).
 */
public class AlbumInfo {
    public String albumId;
    public int classId;
    public String coverUrl;
    public String createTime;
    public String desc;
    public String name;
    public int picNum;
    public int priv;
}
