/*
 * Builds one sticker page as a grid of square drawables whose names share the category's prefix
 * and run 1, 2, 3, and so on, stopping at the first missing number. The category travels in the
 * fragment's arguments. A tap passes the tapped position and the category to
 * CreatePictureActivity.instance as an OnTemplateChosenListener.
 */
package app.photo.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixlarel.lovephotoframes.main.CreatePictureActivity;

import java.util.ArrayList;

import app.photo.ui.listener.OnTemplateChosenListener;

/**
 * One page of the sticker panel: the drawables named prefix_1, prefix_2, ... of its category, up
 * to the first missing one. A tap hands position and category to the editor.
 */
public class StickerFragment extends Fragment {
    /**
     * The category index selects a prefix here, and the array's length is the pager's page count.
     */
    public static final String[] PREFIXES = {"f_", "b_", "a_", "d_", "m_"};

    /**
     * Keeps the category in the arguments Bundle, which the framework restores when it recreates
     * the fragment.
     */
    public static StickerFragment newInstance(int category) {
        StickerFragment fragment = new StickerFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("category", category);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int category = getArguments().getInt("category");
        final ArrayList<Integer> stickers = new ArrayList<>();
        // getIdentifier returns 0 when no drawable has the name. If f_1 to f_7 exist and f_8 does
        // not, the page holds 7 stickers. A gap, such as a missing f_3, ends the list at 2 even if
        // f_4 exists.
        for (int i = 1; ; i++) {
            int id = getResources().getIdentifier(PREFIXES[category] + i, "drawable", getActivity().getPackageName());
            if (id == 0) {
                break;
            }
            stickers.add(id);
        }
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(GridView.AUTO_FIT);
        // 64 dp in pixels: at density 2.0 each column is 128 px wide.
        grid.setColumnWidth((int) (64 * getResources().getDisplayMetrics().density));
        grid.setAdapter(new BaseAdapter() {
            public int getCount() {
                return stickers.size();
            }

            public Object getItem(int position) {
                return stickers.get(position);
            }

            public long getItemId(int position) {
                return position;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell if the grid hands one back, so only the image changes.
                ImageView imageView = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                // Sets the height to the column width, which makes each cell square.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grid.getColumnWidth()));
                imageView.setImageResource(stickers.get(position));
                return imageView;
            }
        });
        // The position is an index within this category's list only; the category argument tells
        // the receiver which prefix it belongs to. The cast requires
        // CreatePictureActivity.instance to implement OnTemplateChosenListener.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((OnTemplateChosenListener) CreatePictureActivity.instance).onTemplateChosen(position, category);
            }
        });
        return grid;
    }
}
