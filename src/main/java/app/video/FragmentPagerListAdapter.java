/*
 * Pages a ViewPager over a caller-supplied list of fragment instances: getItem reads the list, and
 * setFragments replaces its contents and notifies the pager. getItemPosition gives each live page
 * its new index or POSITION_NONE, so dropped pages are destroyed, and destroyItem removes those
 * straight from the FragmentManager. When the base class returns a fragment other than the list
 * entry, instantiateItem swaps them.
 */
package app.video;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class FragmentPagerListAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    public FragmentManager fragmentManager;

    public FragmentPagerListAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void setFragments(List<Fragment> newFragments) {
        fragments.clear();
        fragments.addAll(newFragments);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A page still in the list goes through the base class, which may save its state; a
        // dropped one is removed at once with no saved state.
        if (fragments.contains(fragment)) {
            super.destroyItem(container, position, object);
        } else {
            // 直接remove，从FragmentManager中删除
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment.isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    public @NonNull Object instantiateItem(@NonNull ViewGroup viewGroup, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(viewGroup, position);
        Fragment item = fragments.get(position);
        // When the base class returns a different fragment for this position, that fragment is
        // removed and the list entry is added to the container in one transaction, committed at
        // once.
        if (fragment == item) {
            return fragment;
        } else {
            // 列表中的fragment与已有的不同时，将其添加到容器中
            fragmentManager.beginTransaction().remove(fragment).add(viewGroup.getId(), fragments.get(position)).commitNowAllowingStateLoss();
            return fragments.get(position);
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }
}
