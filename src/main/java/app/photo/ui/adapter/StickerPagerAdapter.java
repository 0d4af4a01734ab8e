/*
 * Supplies the sticker pager with one StickerFragment per sticker category, titled from the
 * sticker_titles string array.
 */
package app.photo.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import com.ixlarel.lovephotoframes.R;

import app.photo.ui.fragment.StickerFragment;

/**
 * The sticker panel's pages, one a category, in the order CreatePictureActivity.onTemplateChosen
 * reads the categories.
 */
public class StickerPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public StickerPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        titles = context.getResources().getStringArray(R.array.sticker_titles);
    }

    @Override
    public Fragment getItem(int position) {
        // The position doubles as the category index into StickerFragment.PREFIXES.
        return StickerFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // The count comes from PREFIXES, not from titles, so sticker_titles needs at least as many
        // entries or getPageTitle indexes past its end.
        return StickerFragment.PREFIXES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
