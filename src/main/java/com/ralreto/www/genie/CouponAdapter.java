/*
 * Shows a list of Coupons in a RecyclerView, one row per coupon, with its locality, title, date
 * and pin text. Each row has two buttons, and both read the coupon at the holder's current adapter
 * position when clicked. The map button passes the coupon's coordinates and title to the Google
 * Maps package as a geo URI. The coupon button opens ShowCoupon with the pin number as the
 * "coupon" extra. The list and the Context given to the constructor are shared by the adapter and
 * every holder, and the Context starts both activities.
 */
package com.ralreto.www.genie;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so the row count and every bind or click read the caller's
     * live list.
     */
    private List<Coupons> couponsList;
    private Context context;

    public CouponAdapter(List<Coupons> couponsList, Context context) {
        this.couponsList = couponsList;
        this.context = context;
    }

    @NonNull
    @Override
    public CouponAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the row gets layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_coupon, parent, false);

        Log.e("View Holder Entry", "success");
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponAdapter.ViewHolder holder, int position) {
        // The position is always within 0 to getItemCount() - 1, so get() here finds an entry.
        Coupons coupons = couponsList.get(position);
        holder.locality.setText(coupons.getLocality());
                holder.title.setText(coupons.getTitle());
                holder.jdate.setText(coupons.getJdate());
                holder.pinno.setText(coupons.getPinno());

        Log.e("This is called", "this"+position);

    }

    @Override
    public int getItemCount() {
        return couponsList.size();
        }

    /**
     * Non-static so its click listeners can reach couponsList and context on the enclosing
     * adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView locality;
        public TextView jdate;
        public TextView pinno;
        public Button btnCoupon;
        public Button btnMap;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            locality = itemView.findViewById(R.id.locality);
            jdate = itemView.findViewById(R.id.jdate);
            pinno = itemView.findViewById(R.id.pinno);
            btnCoupon = itemView.findViewById(R.id.viewCoupon);
            btnMap = itemView.findViewById(R.id.btnMap);

            // The listener is set once, when the holder is created, not on each bind. It therefore
            // looks up the coupon through getAdapterPosition() at click time, and a recycled row
            // opens the coupon it shows now.
            btnMap.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Double mylat = couponsList.get(getAdapterPosition()).getMylat();
                    Double mylang = couponsList.get(getAdapterPosition()).getMylang();
                    String coupon = couponsList.get(getAdapterPosition()).getTitle();

                    String url = "geo:" + mylat + "," + mylang;

                    // Example: lat 12.5, lang 80.2 and title Spa give "geo:12.5,80.2?q=" followed
                    // by the encoded text "12.5,80.2(Spa)", so the pin carries the title as its
                    // label.
                    Uri gmmIntentUri = Uri.parse(url+"?q="+Uri.encode(mylat+","+mylang+"("+coupon+")"));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage sends the intent only to this package. If that package is not
                    // installed, startActivity throws ActivityNotFoundException.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    context.startActivity(mapIntent);
                }
            });

            btnCoupon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The pin number, not the title, travels under the "coupon" key.
                    String coupon = couponsList.get(getAdapterPosition()).getPinno();

                    Intent myIntent = new Intent(context, ShowCoupon.class);
                    myIntent.putExtra("coupon", coupon);
                    context.startActivity(myIntent);
                }
            });
        }
    }

}
