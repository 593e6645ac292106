/*
 * Plain record for one row of the categories table, filled by DataSource.
 */
package Models;

public class Category {

    public long Id;
    public long ParentId;
    public String Name;
    public long PostCount;
    public long Priority;
    public String Meta;
    public boolean IsSelected = false;
}
