/*
 * Binds a string array to list rows, one row per entry, each showing the quote in the GEORGIAI.TTF
 * asset font; the quote fragments build it from their resource array and read selections back by
 * position.
 */
package app.quotes;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlarel.lovephotoframes.R;

public class QuoteAdapter extends BaseAdapter
{
    Context context;
    String quotes[];
    LayoutInflater inflater;
    ViewHolder holder;
   

    QuoteAdapter(Context ctx, String[] quotes) {
        context = ctx;
        this.quotes = quotes;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
	@Override
	public int getCount()
	{
		// The row count equals the array length, so an empty array gives an empty list.
		return quotes.length;
	}
	@Override
	public Object getItem(int arg0)
	{
		// Returns the position itself rather than the quote text.
		return arg0;
	}
	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    holder = new ViewHolder();

	    if (convertView == null) {
	        convertView = inflater.inflate(R.layout.list_of_adapter, null);
	        // Locate the TextView in list_of_adapter.xml
	        holder.label = (TextView) convertView.findViewById(R.id.textView1);
	        convertView.setTag(holder);
	    } else {
	        // A recycled row already carries its holder in its tag, so findViewById runs only when
	        // a row is first inflated.
	        holder = (ViewHolder) convertView.getTag();
	    }
	    Typeface typeface = Typeface.createFromAsset(this.context.getAssets(),  "GEORGIAI.TTF");
	    holder.label.setText(quotes[position]);
	    holder.label.setTypeface(typeface);

	    return convertView;
	}
	
	
	public class ViewHolder {
	    TextView label;
	}
}
