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

/**
 * Serves the vertical pager from a fragment list that the list screen replaces through
 * setFragments. The base class keeps fragments by position, so instantiateItem and destroyItem
 * check what it hands back against the list and swap or remove fragments with immediate
 * transactions. getItemPosition gives an index only for added fragments still in the list, so
 * after notifyDataSetChanged the pager rebuilds every other page.
 */
public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    private FragmentManager fragmentManager;

    // 不保存页面状态
    @Nullable
    @Override
    public Parcelable saveState() {
        // The base pager state is saved so restored pages can be found again.
        return super.saveState();
    }

    public VideoPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Copies into the adapter's own list, so later additions to the caller's list show only after
     * the next call.
     */
    public void setFragments(List<Fragment> f) {
        fragments.clear();
        fragments.addAll(f);

        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if(fragments.contains(fragment)){
            super.destroyItem(container,position,fragment);
        }
        // 已不在列表中的 fragment 直接移除
        else{
            // Fragments no longer in the list are removed at once, without the base class saving
            // their state.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }

    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (((Fragment) object).isAdded() && fragments.contains(object)) {
            return fragments.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // After setFragments the base class can still hand back the fragment it held for this
        // position, which then differs from the list entry.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        Fragment newFragment = fragments.get(position);

        if(fragment == newFragment){
            return fragment;
        }
        // 列表中该位置的 fragment 已替换，添加新的 fragment
        else{
            fragmentManager.beginTransaction().remove(fragment).add(container.getId(), newFragment).commitNowAllowingStateLoss();
            return newFragment;
        }
    }
}
