/*
 * Turns a flat Hero list into two kinds of row. getItemViewType reads each Hero's section flag,
 * RecyclerView passes that type to onCreateViewHolder to pick a layout, and onBindViewHolder fills
 * whichever holder came back. The listener is read at tap time, so it may be set after the adapter
 * is attached.
 */
package com.ralreto.www.genie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over Hero: a Hero with section true is a header row showing its name, the
 * others are rows with image and name that report a tap to the OnItemClickListener.
 */
public class AdapterListSectioned extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the type codes returned by getItemViewType. Any code other than VIEW_ITEM gets the
     * section layout.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_SECTION = 0;

    /**
     * The list is held by reference, so the caller's list is what is shown.
     */
    private List<Hero> items;
    private Context ctx;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Hero obj, int position);
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public AdapterListSectioned(Context context, List<Hero> items) {
        this.items = items;
        ctx = context;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;

        ItemViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.image);
            name = v.findViewById(R.id.name);
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title_section;

        SectionViewHolder(View v) {
            super(v);
            title_section = v.findViewById(R.id.title_section);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_ITEM) {
            return new ItemViewHolder(inflater.inflate(R.layout.item_operator, parent, false));
        }
        return new SectionViewHolder(inflater.inflate(R.layout.item_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is captured at bind time, so a tap reports the position the row had when it was
        // last bound.
        final Hero h = items.get(position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder view = (ItemViewHolder) holder;
            view.name.setText(h.getName());
            // getImage is read only for item rows, so a header Hero's image value is never used.
            view.image.setImageResource(h.getImage());
            view.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored. Section rows never get a click
                    // listener at all.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, h, position);
                    }
                }
            });
        } else {
            ((SectionViewHolder) holder).title_section.setText(h.getName());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example from PayMobile's list: position 0 is the header with section true and gives
        // VIEW_SECTION, while positions 1 to 4 give VIEW_ITEM.
        return items.get(position).getSection() ? VIEW_SECTION : VIEW_ITEM;
    }
}
