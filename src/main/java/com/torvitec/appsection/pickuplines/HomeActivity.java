/*
 * Swaps one fragment at a time into R.id.container, setting the action bar title first; each go
 * method builds a fragment and its title and hands both to showFragment.
 */
package com.torvitec.appsection.pickuplines;

import Layouts.AllCategoryFragment;
import Layouts.CategoryFragment;
import Layouts.FavouritePostFragment;
import Layouts.Home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Hosts the Home, AllCategoryFragment, CategoryFragment and FavouritePostFragment screens in one
 * container; the buttons above it switch between them.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container, and replacing it with Home would drop the user's screen.
        if (savedInstanceState == null) {
            goToHome(null);
        }
    }

    private void showFragment(Fragment fragment, String title) {
        getSupportActionBar().setTitle(title);
        // commit is asynchronous, so the new fragment is in place only after the main looper runs,
        // which is why the tests idle it.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    public void goToHome(View view) {
        showFragment(new Home(), getString(R.string.app_name));
    }

    public void goToAllCategories(View view) {
        showFragment(new AllCategoryFragment(), "All Categories");
    }

    public void goToCategory(long id, String name) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        // The id travels in the fragment's arguments under "categoryId", and arguments survive the
        // fragment being recreated.
        args.putLong("categoryId", id);
        fragment.setArguments(args);
        showFragment(fragment, name);
    }

    public void goToFavouritePosts(View view) {
        showFragment(new FavouritePostFragment(), "Favourite Posts");
    }
}
