// Stand-in for AndroidX FragmentPagerAdapter: one framework fragment per page, added to the ViewPager and shown/hidden.
package androidx.fragment.app;

import android.app.FragmentTransaction;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.app.FragmentManager fm = fragmentManager.frameworkManager;
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fm.findFragmentByTag(tag);
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        transaction.hide(fragment);
        transaction.commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentManager.frameworkManager.beginTransaction()
                .detach((android.app.Fragment) object)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        android.app.FragmentManager fm = fragmentManager.frameworkManager;
        String prefix = "android:switcher:" + container.getId() + ":";
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < getCount(); i++) {
            android.app.Fragment page = fm.findFragmentByTag(prefix + i);
            if (page != null && page != object && !page.isHidden()) {
                transaction.hide(page);
            }
        }
        transaction.show((android.app.Fragment) object);
        transaction.setReorderingAllowed(false);
        transaction.commitNowAllowingStateLoss();
    }
}
