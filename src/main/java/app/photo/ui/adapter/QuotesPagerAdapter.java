/*
 * Supplies the quotes pager with one fragment per page and a title per page taken from the
 * quote_titles string array. The array's length sets the page count, so positions 0 to 13 each
 * build their own quote fragment and every later position builds a SpecialDaysFragment. Titles and
 * fragments line up only while quote_titles keeps the order of the switch below.
 */
package app.photo.ui.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import com.ixlarel.lovephotoframes.R;

import app.quotes.BeautyQuotesFragment;
import app.quotes.BreakupQuotesFragment;
import app.quotes.CuteQuotesFragment;
import app.quotes.DistanceQuotesFragment;
import app.quotes.FamilyQuotesFragment;
import app.quotes.FlirtyQuotesFragment;
import app.quotes.ForgivingQuotesFragment;
import app.quotes.FunnyQuotesFragment;
import app.quotes.InLoveQuotesFragment;
import app.quotes.JealousQuotesFragment;
import app.quotes.MarriageQuotesFragment;
import app.quotes.MatureQuotesFragment;
import app.quotes.RomanticQuotesFragment;
import app.quotes.SensibleQuotesFragment;
import app.quotes.SpecialDaysFragment;

/**
 * The quotes panel's pages, one quote list a page, titled from quote_titles in the same order.
 */
public class QuotesPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once at construction; it fixes both the page count and each page's title.
     */
    private final String[] titles;

    public QuotesPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
        titles = context.getResources().getStringArray(R.array.quote_titles);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment for the position. Positions 0 to 13 map one to one; any
        // other position, such as 14 with a 15-entry array, falls to the default. If the array
        // grows longer, every extra page is another SpecialDaysFragment.
        switch (position) {
            case 0: return new BeautyQuotesFragment();
            case 1: return new BreakupQuotesFragment();
            case 2: return new CuteQuotesFragment();
            case 3: return new DistanceQuotesFragment();
            case 4: return new FamilyQuotesFragment();
            case 5: return new FlirtyQuotesFragment();
            case 6: return new ForgivingQuotesFragment();
            case 7: return new FunnyQuotesFragment();
            case 8: return new InLoveQuotesFragment();
            case 9: return new JealousQuotesFragment();
            case 10: return new MarriageQuotesFragment();
            case 11: return new MatureQuotesFragment();
            case 12: return new RomanticQuotesFragment();
            case 13: return new SensibleQuotesFragment();
            default: return new SpecialDaysFragment();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so the position must be below getCount().
        return titles[position];
    }
}
