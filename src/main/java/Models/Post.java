/*
 * Plain record for one row of the posts table, filled by DataSource.
 */
package Models;

public class Post {

    public long Id;
    public String Description;
    public long CategoryId;
    public long IsFavourite;
    public String FavouriteStamp;
}
