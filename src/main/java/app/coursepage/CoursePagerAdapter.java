/*
 * Pages a fixed list of fragment instances through a FragmentStatePagerAdapter and keeps the pager
 * on those exact instances. setFragments replaces the list and notifies the pager. getItemPosition
 * reports POSITION_NONE for any fragment that is unlisted or not added, so the pager drops it, and
 * destroyItem removes such fragments directly. instantiateItem swaps in the listed instance when
 * the base class returns a different one.
 */
package app.coursepage;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    public FragmentManager fragmentManager;
    public List<Fragment> fragments = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    // 初始化fragment
    public void setFragments(List<Fragment> fragments) {
        // The list is copied, so later changes to the caller's list do not reach the pager until
        // setFragments is called again.
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, fragment);
        } else {
            // An unlisted fragment skips the base class's handling and is removed immediately with
            // commitNowAllowingStateLoss.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }
    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }
    @Override
    public int getItemPosition(Object object) {
        if (((Fragment) object).isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return PagerAdapter.POSITION_NONE;
        }
    }
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment item = fragments.get(position);
        if (fragment == item) {
            return fragment;
        } else {
            // The base class's fragment is replaced by the listed one in the same container,
            // synchronously, so the returned item is already attached.
            fragmentManager.beginTransaction().remove(fragment).add(container.getId(), item).commitNowAllowingStateLoss();
            return item;
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }
}
