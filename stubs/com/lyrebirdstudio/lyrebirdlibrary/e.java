/*
 * Stand-in for the photo-effect library, which can't be had here: the list of effects, one
 * named row each, whose tap reports the effect's position to the listener.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class e extends RecyclerView.Adapter<e.Holder> {

    /** Told the position of the tapped effect. */
    public interface a {
        void a(int position);
    }

    /** Told the effect's strength when an effect is tapped. */
    public interface b {
        void a(int progress);
    }

    private final String[] names;
    private final a listener;
    private final int textColorRes;
    private final int selectedColorRes;
    private final int progress;
    private b progressListener;
    private int selected;

    public e(String[] names, a listener, int textColorRes, int selectedColorRes, int progress, boolean selectFirst) {
        this.names = names;
        this.listener = listener;
        this.textColorRes = textColorRes;
        this.selectedColorRes = selectedColorRes;
        this.progress = progress;
        this.selected = selectFirst ? 0 : -1;
    }

    public void a(b progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(24, 16, 24, 16);
        view.setTextColor(ContextCompat.getColor(parent.getContext(), textColorRes));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names[position]);
        int color = ContextCompat.getColor(holder.name.getContext(), selectedColorRes);
        // The chosen effect stands on a faint band of the selection colour.
        holder.name.setBackgroundColor(position == selected ? (color & 0x00ffffff) | 0x40000000 : 0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tapped = holder.getAdapterPosition();
                selected = tapped;
                notifyDataSetChanged();
                listener.a(tapped);
                if (progressListener != null) {
                    progressListener.a(progress);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView view) {
            super(view);
            name = view;
        }
    }
}
