package app.sticker;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.json.JSONArray;

/**
 * getCount() returns items.length(), so items must not be null.
 */
public class JsonPagerAdapter extends FragmentPagerAdapter {
    public JSONArray items;

    public JsonPagerAdapter(FragmentManager manager, JSONArray result) {
        super(manager);
        this.items = result;
    }

    @Override
    public int getCount() {
        return this.items.length();
    }

    /**
     * A clip list for the tab's "id", passed as the fragment's "vid" argument.
     */
    @Override
    public Fragment getItem(int position) {
        StickerListFragment fragment = new StickerListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("vid", items.optJSONObject(position).optString("id"));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.optJSONObject(position).optString("name");
    }
}
