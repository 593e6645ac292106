/*
 * Pages through post descriptions, creating one PostDetailFragment per position and passing the
 * text under the "PostDescription" argument key. FragmentPagerAdapter calls getItem only when no
 * fragment exists yet for a position, and addItems appends to the shared list and notifies the
 * pager.
 */
package Adapters;

import Layouts.PostDetailFragment;

import Models.Post;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class PostDetailFragmentAdapter extends FragmentPagerAdapter {

    private List<Post> PostList;

    public PostDetailFragmentAdapter(FragmentManager fm, List<Post> PostList) {
        super(fm);
        this.PostList = PostList;
    }

    @Override
    public Fragment getItem(int position) {
        PostDetailFragment myFragment = new PostDetailFragment();
        Bundle data = new Bundle();
        data.putString("PostDescription",PostList.get(position).Description);
        myFragment.setArguments(data);
        return myFragment;
    }

    @Override
    public int getCount() {
        return PostList.size();
    }

    public void addItems(List<Post> newPostList) {
        // Inserting at getCount() appends after the last post.
        PostList.addAll(getCount(), newPostList);
        notifyDataSetChanged();
    }
}
