/*
 * Wraps the app's SQLite database, which holds a categories table and a posts table, and turns
 * cursor rows into Category and Post objects. Callers must call open before any query or write,
 * because every method uses the database field that open sets, and must call close when done.
 * Reads follow one pattern: query, walk the cursor from the first row to after-last, map each row
 * through cursorToCategory or cursorToPost, then close the cursor. Writes either insert or update
 * by id. Favourites are marked with a flag plus a millisecond stamp, and favourite lists are
 * ordered by that stamp.
 */
package Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * The column order here fixes the cursor indexes that cursorToCategory reads: 0 id, 1 name, 2
     * parent_id, 3 post_count, 4 priority, 6 meta; show_home at index 5 is queried but not copied.
     */
    String[] allCategoryColumns = {"id", "name", "parent_id", "post_count", "priority", "show_home", "meta"};
    /**
     * The column order matches the cursorToPost indexes 0 to 4, so reordering either the array or
     * the mapper breaks the other.
     */
    String[] allPostColumns = {"id", "description", "category_id", "is_favourite", "favourite_stamp"};

    private String EnglishStatusCategoryId = "329";
    private String HindiStatusCategoryId = "330";

    public DataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        // Every other method uses the handle stored here, so none of them may run before open.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // This closes the helper; open must be called again before any further query.
        dbHelper.close();
    }

    public List<Category> getAllCategories() {
        List<Category> CategoriesList = new ArrayList<Category>();

        Cursor cursor = database.query("categories", allCategoryColumns, null, null, null, null, null);

        // On an empty cursor, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            CategoriesList.add(category);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return CategoriesList;
    }

    public List<Category> getNavigationCategories(int parent) {

        List<Category> CategoriesList = new ArrayList<Category>();

        // The parent id is appended to the selection text. Results are capped at 13 rows, highest
        // priority first, while getSubCategories below returns all children in the same order.
        Cursor cursor = database.query("categories", allCategoryColumns, "parent_id = " + parent, null, null, null, "priority DESC", "13");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            CategoriesList.add(category);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return CategoriesList;
    }

    public List<Category> getSubCategories(int parent) {
        List<Category> CategoriesList = new ArrayList<Category>();

        Cursor cursor = database.query("categories", allCategoryColumns, "parent_id = " + parent, null, null, null, "priority DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            CategoriesList.add(category);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return CategoriesList;
    }

    /**
     * Returns the stored id when a row matches, or -1, which is the not-found value that
     * createCategory tests for.
     */
    public long checkCategoryExistence(String id) {
        long CategoryId = -1;
        Cursor cursor = database.query("categories", allCategoryColumns, "id = ?", new String[]{id}, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Category newCategory = cursorToCategory(cursor);
            CategoryId = newCategory.Id;
        }
        cursor.close();
        return CategoryId;
    }

    public Category getCategoryById(String Id) {

        // Expects the id to exist; on an empty cursor the column reads in cursorToCategory throw.
        Cursor cursor = database.query("categories", allCategoryColumns, "id = ?", new String[]{Id}, null, null, null);

        cursor.moveToFirst();
        Category _category = cursorToCategory(cursor);
        cursor.close();

        return _category;
    }

    public List<Category> getCategoriesByMeta(String Meta) {
        String[] args = {Meta};

        List<Category> CategoriesList = new ArrayList<Category>();

        Cursor cursor = database.query("categories", allCategoryColumns, "meta  = ?", args, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            CategoriesList.add(category);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();

        return CategoriesList;
    }

    public List<Category> getPopularCategories() {
        List<Category> CategoriesList = new ArrayList<Category>();

        // Only categories with show_home above zero are returned, ordered by show_home descending,
        // so a larger show_home value places a category earlier on the home strip.
        Cursor cursor = database.query("categories", allCategoryColumns, "show_home > 0", null, null, null, "show_home DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Category category = cursorToCategory(cursor);
            CategoriesList.add(category);
            cursor.moveToNext();
        }
        cursor.close();

        return CategoriesList;
    }

    public void setFavouritePost(String id) {
        ContentValues values = new ContentValues();
        values.put("is_favourite", 1);
        // Favourite lists sort on this millisecond stamp, so favouriting a post again moves it to
        // the top.
        values.put("favourite_stamp", System.currentTimeMillis());
        Long postId = Long.parseLong(id);

        database.update("posts", values, "id = " + postId, null);
    }

    public void unsetFavouritePost(String id) {
        ContentValues values = new ContentValues();
        // Only the flag is cleared. The old stamp stays but has no effect, since the favourite
        // queries first filter on is_favourite = 1.
        values.put("is_favourite", 0);
        Long postId = Long.parseLong(id);

        database.update("posts", values, "id = " + postId, null);
    }

    /**
     * Reads the row, adds one to its priority and writes it back in two separate steps. For
     * example, priority 4 becomes 5, which moves the category earlier in getNavigationCategories
     * and getSubCategories.
     */
    public void increaseCategoryPriority(String id) {
        Category _category = getCategoryById(id);
        ContentValues values = new ContentValues();
        _category.Priority = _category.Priority + 1;
        values.put("priority", _category.Priority);
        Long categoryId = Long.parseLong(id);

        database.update("categories", values, "id = " + categoryId, null);

    }

    /**
     * Inserts a new row when checkCategoryExistence reports -1, and otherwise overwrites every
     * field except id. It then re-reads the row, so the returned Category reflects what is stored.
     * Each numeric argument goes through Integer.parseInt, which throws NumberFormatException on
     * non-numeric text.
     */
    public Category createCategory(String id, String title, String parent, String post_count, String priority, String show_home, String meta) {
        long insertId;

        if (checkCategoryExistence(id) == -1L) {
            ContentValues values = new ContentValues();
            values.put("id", Integer.parseInt(id));
            values.put("parent_id", Integer.parseInt(parent));
            values.put("name", title);
            values.put("post_count", Integer.parseInt(post_count));
            values.put("priority", Integer.parseInt(priority));
            values.put("show_home", Integer.parseInt(show_home));
            values.put("meta", meta);
            // insert returns the new row id, or -1 on error; the query below selects by that
            // value.
            insertId = database.insert("categories", null, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("parent_id", Integer.parseInt(parent));
            values.put("name", title);
            values.put("post_count", Integer.parseInt(post_count));
            values.put("priority", Integer.parseInt(priority));
            values.put("show_home", Integer.parseInt(show_home));
            values.put("meta", meta);
            insertId = Long.parseLong(id);
            database.update("categories", values, "id = " + insertId, null);
        }

        Cursor cursor = database.query("categories", allCategoryColumns, "id = " + insertId, null, null, null, null);
        cursor.moveToFirst();
        Category newCategory = cursorToCategory(cursor);
        cursor.close();

        return newCategory;
    }

    private Category cursorToCategory(Cursor cursor) {
        Category category = new Category();
        category.Id = cursor.getLong(0);
        category.Name = cursor.getString(1);
        category.ParentId = cursor.getLong(2);
        category.PostCount = cursor.getLong(3);
        category.Priority = cursor.getLong(4);
        // Index 5 (show_home) is skipped, and IsSelected keeps its default of false.
        category.Meta = cursor.getString(6);

        return category;
    }

    /**
     * Always attempts an insert, and a failed insert does not stop the method. The query below
     * then reads whatever row holds that id, so the returned Post reflects the stored row rather
     * than the arguments.
     */
    public Post createPost(String id, String description, String category_id) {
        ContentValues values = new ContentValues();
        values.put("id", Integer.parseInt(id));
        values.put("category_id", Integer.parseInt(category_id));
        values.put("description", description);
        values.put("is_favourite", 0);
        // New posts start unfavourited, with the stamp "0".
        values.put("favourite_stamp", "0");
        try {
            database.insert("posts", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursor = database.query("posts", allPostColumns, "id = ?", new String[]{id}, null, null, null);
        cursor.moveToFirst();
        Post newPost = cursorToPost(cursor);
        cursor.close();

        return newPost;
    }

    private Post cursorToPost(Cursor cursor) {
        Post post = new Post();
        post.Id = cursor.getLong(0);
        post.Description = cursor.getString(1);
        post.CategoryId = cursor.getLong(2);
        post.IsFavourite = cursor.getLong(3);
        post.FavouriteStamp = cursor.getString(4);

        return post;
    }

    /**
     * Finds the highest id in a category by ordering on id descending with a limit of 1, and
     * returns 0 when the category has no posts; getMinIdOfPostInCategory does the same in
     * ascending order.
     */
    public Long getMaxIdOfPostInCategory(String CategoryId) {
        Long MaxId = 0L;
        Cursor cursor = database.query("posts", allPostColumns, "category_id = ?", new String[]{CategoryId}, null, null, "id DESC", "1");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            MaxId = post.Id;
        }
        cursor.close();
        return MaxId;
    }

    public Long getMinIdOfPostInCategory(String CategoryId) {
        Long MinId = 0L;
        Cursor cursor = database.query("posts", allPostColumns, "category_id = ?", new String[]{CategoryId}, null, null, "id", "1");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            MinId = post.Id;
        }
        cursor.close();
        return MinId;
    }

    public List<Post> getPost(int PageNo, String CategoryId) {
        List<Post> posts = new ArrayList<Post>();
        Cursor cursor;

        // Pages are 1-based and 15 rows long. Page 1 gives offset 0, and page 3 gives offset 30,
        // so the limit text becomes "30,15", the offset,count form that SQLite accepts.
        int Start = (PageNo * 15) - 15;

        cursor = database.query("posts", allPostColumns, "category_id = ?", new String[]{CategoryId}, null, null, "id DESC", String.valueOf(Start) + ",15");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            posts.add(post);
            cursor.moveToNext();
        }
        cursor.close();

        return posts;
    }

    public Post getRandomPost() {

        Cursor cursor;
        Post post = null;
        // Picks one post at random from a fixed set of category ids; with no post in them, it
        // returns null.
        cursor = database.query("posts", allPostColumns, "category_id in (34,91,276,100)", null, null, null, "random() DESC", "1");

        if (cursor.moveToFirst()) {
            post = cursorToPost(cursor);
        }
        cursor.close();

        return post;
    }

    public List<Post> getAllFavouritePost() {
        List<Post> posts = new ArrayList<Post>();
        Cursor cursor;

        // Sorted by favourite_stamp descending, so the most recently favourited post comes first;
        // the overload below adds a LIMIT passed as text, such as "3".
        cursor = database.query("posts", allPostColumns, "is_favourite = 1", null, null, null, "favourite_stamp DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            posts.add(post);
            cursor.moveToNext();
        }
        cursor.close();

        return posts;
    }

    public List<Post> getAllFavouritePost(String Limit) {
        List<Post> posts = new ArrayList<Post>();
        Cursor cursor;

        cursor = database.query("posts", allPostColumns, "is_favourite = 1", null, null, null, "favourite_stamp DESC", Limit);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            posts.add(post);
            cursor.moveToNext();
        }
        cursor.close();

        return posts;
    }

    public List<Post> getAllPost(String CategoryId, String Order) {
        List<Post> posts = new ArrayList<Post>();
        Cursor cursor;
        // Any Order other than the exact text "NONE" sorts by id descending; "NONE" leaves the row
        // order to SQLite.
        if (Order.equals("NONE")) {
            cursor = database.query("posts", allPostColumns, "category_id = ?", new String[]{CategoryId}, null, null, null);
        } else {
            cursor = database.query("posts", allPostColumns, "category_id = ?", new String[]{CategoryId}, null, null, "id DESC");
        }

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Post post = cursorToPost(cursor);
            posts.add(post);
            cursor.moveToNext();
        }
        cursor.close();

        return posts;
    }
}
