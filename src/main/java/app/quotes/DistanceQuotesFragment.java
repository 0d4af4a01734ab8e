/*
 * Lists the distancequotes string array and reports a tapped quote to the picture-creating
 * activity; onCreateView loads the array, binds it with a QuoteAdapter and registers the item
 * click listener.
 */
package app.quotes;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlarel.lovephotoframes.R;
import com.ixlarel.lovephotoframes.main.CreatePictureActivity;
import com.ixlarel.lovephotoframes.utility.QuoteReceiver;

public class DistanceQuotesFragment extends Fragment
{
    String quotes[];
    ListView listView;
    QuoteReceiver receiver;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.item_frag_quotes, container, false);
        quotes = getResources().getStringArray(R.array.distancequotes);
        QuoteAdapter adapter = new QuoteAdapter(getActivity(), quotes);
        // CreatePictureActivity must have set its static instance, and it must implement
        // QuoteReceiver, before this runs.
        receiver = (QuoteReceiver)CreatePictureActivity.instance;
        listView = (ListView) v.findViewById(R.id.lstView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i selects the same entry the row displays, since the adapter uses array
                // order.
                receiver.onQuoteSelected(quotes[i]);
            }
        });

        return v;
    }
}
