/*
 * Feeds a pager from a list of fragments owned by the adapter, and lets that list be replaced at
 * runtime. getItemPosition reports fragments no longer in the list as POSITION_NONE so the pager
 * drops them. destroyItem then removes those through the fragment manager. instantiateItem swaps
 * out any fragment the base class returns that differs from the list's entry at that position.
 */
package app.album;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentStatePagerAdapter {

    public FragmentManager fragmentManager;

    public List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> fragments) {
        // The given list is copied into the adapter's own list, so later changes to the caller's
        // list do not reach the pager until setFragments is called again.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still in the list go through the base class; ones dropped from the list are
        // removed at once, allowing state loss.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        //得到缓存的fragment
        Fragment fragment = (Fragment) object;
        //如果这个fragment还存在也就意味着它还在fragmentList中，不需要重新加载，则不做处理达到缓存效果
        if (fragment.isAdded() && fragments.contains(object)) {//相同Fragment不进行销毁重建
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;//加载不同的Fragment时需要重新加载
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment currentFragment = fragments.get(position);

        if (fragment == currentFragment) {//这种情况下不重建Fragment
            return fragment;
        }

        //重建Fragment
        fragmentManager.beginTransaction().remove(fragment).add(container.getId(), currentFragment).commitNowAllowingStateLoss();

        return currentFragment;
    }
}
