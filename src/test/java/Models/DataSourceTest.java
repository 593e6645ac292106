/*
 * Exercises DataSource's category and post queries: upserts by id, the order and limit of each
 * list, favourite stamps, paging and the random pick.
 */
package Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

    private final DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        dataSource.open();
    }

    private static List<Long> categoryIds(List<Category> categories) {
        List<Long> ids = new ArrayList<>();
        for (Category category : categories) {
            ids.add(category.Id);
        }
        return ids;
    }

    private static List<Long> postIds(List<Post> posts) {
        List<Long> ids = new ArrayList<>();
        for (Post post : posts) {
            ids.add(post.Id);
        }
        return ids;
    }

    @Test
    public void categoriesAreCreatedUpdatedAndQueriedByTheirRules() {
        // Arguments run id, name, parent, post count, priority, show-home, meta; the second call
        // with id "10" overwrites the row instead of adding one, as the size of 1 shows.
        assertEquals("Old", dataSource.createCategory("10", "Old", "2", "3", "4", "0", "Funny").Name);
        Category updated = dataSource.createCategory("10", "New", "2", "5", "4", "2", "Cute");
        assertEquals("New", updated.Name);
        assertEquals(5, updated.PostCount);
        assertEquals("Cute", updated.Meta);
        assertEquals(1, dataSource.getAllCategories().size());

        for (int i = 0; i < 14; i++) {
            dataSource.createCategory(String.valueOf(100 + i), "C" + i, "2", "0", String.valueOf(i), "0", "Nerdy");
        }
        // Parent 3, so it must stay out of the parent-2 lists below.
        dataSource.createCategory("20", "Top", "3", "0", "99", "5", "Funny");

        // Sorted by priority descending: 113 (priority 13) first, 100 (priority 0) last; at index
        // 9 both 10 and 104 have priority 4 and 10 must come first.
        List<Category> subcategories = dataSource.getSubCategories(2);
        assertEquals(15, subcategories.size());
        assertEquals(113, subcategories.get(0).Id);
        assertEquals(10, subcategories.get(9).Id);
        assertEquals(100, subcategories.get(14).Id);
        List<Category> navigation = dataSource.getNavigationCategories(2);
        // Navigation is the first 13 of that same ordering.
        assertEquals(categoryIds(subcategories.subList(0, 13)), categoryIds(navigation));

        assertEquals(List.of(10L), categoryIds(dataSource.getCategoriesByMeta("Cute")));
        // Only categories with a nonzero show-home flag, 20 (5) before 10 (2).
        assertEquals(List.of(20L, 10L), categoryIds(dataSource.getPopularCategories()));

        dataSource.increaseCategoryPriority("10");
        assertEquals(5, dataSource.getCategoryById("10").Priority);
        // Existence returns the id itself, or -1 when no row matches.
        assertEquals(10, dataSource.checkCategoryExistence("10"));
        assertEquals(-1, dataSource.checkCategoryExistence("999"));
    }

    @Test
    public void postsKeepTheirRowsPageAndFavouriteByTheirRules() throws Exception {
        for (int id = 1; id <= 20; id++) {
            dataSource.createPost(String.valueOf(id), "Line " + id, "34");
        }
        for (String id : new String[]{"3", "7", "5"}) {
            dataSource.setFavouritePost(id);
            // The pause gives each favourite a distinct stamp, which fixes the newest-first order
            // 5, 7, 3.
            Thread.sleep(2);
        }
        // Creating an existing id keeps the stored row, favourite flag included, and returns it.
        Post duplicate = dataSource.createPost("3", "Other", "91");
        assertEquals("Line 3", duplicate.Description);
        assertEquals(34, duplicate.CategoryId);
        assertEquals(1, duplicate.IsFavourite);

        assertEquals(List.of(5L, 7L, 3L), postIds(dataSource.getAllFavouritePost()));
        // The string argument caps the count: "2" keeps the two newest.
        assertEquals(List.of(5L, 7L), postIds(dataSource.getAllFavouritePost("2")));
        dataSource.unsetFavouritePost("7");
        assertEquals(List.of(5L, 3L), postIds(dataSource.getAllFavouritePost()));

        // Pages hold 15 posts, highest id first: page 1 runs 20 down to 6, page 2 holds the
        // remaining 5 starting at 5.
        List<Post> first = dataSource.getPost(1, "34");
        List<Post> second = dataSource.getPost(2, "34");
        assertEquals(15, first.size());
        assertEquals(20, first.get(0).Id);
        assertEquals(5, second.size());
        assertEquals(5, second.get(0).Id);

        assertEquals(1L, (long) dataSource.getMinIdOfPostInCategory("34"));
        assertEquals(20L, (long) dataSource.getMaxIdOfPostInCategory("34"));
        // A category with no posts yields 0 for both bounds.
        assertEquals(0L, (long) dataSource.getMinIdOfPostInCategory("99"));
        assertEquals(0L, (long) dataSource.getMaxIdOfPostInCategory("99"));

        assertEquals(20, dataSource.getAllPost("34", "DESC").get(0).Id);
        // An order word other than DESC still returns every post.
        assertEquals(20, dataSource.getAllPost("34", "NONE").size());

        dataSource.createPost("50", "Elsewhere", "7");
        for (int i = 0; i < 20; i++) {
            // Twenty draws must each land in the listed categories, so the post under category 7
            // never comes back.
            assertTrue(List.of(34L, 91L, 276L, 100L).contains(dataSource.getRandomPost().CategoryId));
        }
    }
}
