/*
 * Supplies rows to a list widget from a list of Movie items, each row showing a title and a
 * button. getView stores the row's position as the button's tag, and a single click listener
 * shared by all rows reads that tag back. The listener then opens ReadBooks with the item's
 * serial, as a string, under the "serial" extra. The LayoutInflater is taken from the Activity on
 * the first getView call and kept for later calls.
 */
package com.ralreto.www.genie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class CustomListAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the count and every lookup read the caller's current list.
     */
    private List<Movie> movieItems;

    public CustomListAdapter(Activity activity, List<Movie> movieItems) {
        this.activity = activity;
        this.movieItems = movieItems;
    }

    @Override
    public int getCount() {
        return movieItems.size();
    }

    @Override
    public Object getItem(int location) {
        return movieItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position; this adapter has no separate stable ids.
        return position;
    }


    //Listener for OnClick of Button
    private View.OnClickListener myButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer stored in getView, so this unboxes back to the row index.
            int position= (Integer) v.getTag();
            // Access the row position here to get the correct data item
            Movie m  = movieItems.get(position);
            // The serial is passed on as text, converted with toString().
            String myserial = m.getSerial().toString();

            Intent intent=new Intent(v.getContext(), ReadBooks.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("serial", myserial);
            v.getContext().startActivity(intent);
        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused as is; only when none is offered is a new one inflated, with no
        // parent.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_item3, null);

        TextView title = convertView.findViewById(R.id.title);
        Button myBtn = convertView.findViewById(R.id.mybutton);
        // Getting movie data for the row
        Movie m = movieItems.get(position);

        // title
        title.setText(m.getTitle());

        // The tag is rewritten on every call because a recycled row may still carry an older
        // position, which would open the wrong item.
        myBtn.setTag(position);
        myBtn.setOnClickListener(myButtonClickListener);
        return convertView;
    }
}
