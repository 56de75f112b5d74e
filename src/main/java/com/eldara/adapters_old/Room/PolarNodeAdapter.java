/*
 * Binds a list of PolarNodeDataHolder entries to RecyclerView tiles, each a quarter of the usable
 * screen width, and draws each entry as either a node tile or an add-node tile. onCreateViewHolder
 * inflates the item layout, sizes it from the display width and records the details text size.
 * onBindViewHolder reads that size back, so node tiles undo the 8 sp size that add-node tiles set
 * on recycled views. A node tile shows a battery image, a status dot chosen from spinColor and an
 * icon chosen from iconType, and forwards taps and long presses to the data holder at the bound
 * position. The list is held by reference and swapped by setData, which does not notify the
 * adapter itself.
 */
package com.eldara.adapters_old.Room;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eldara.adapters_old.Room.DataHolders.PolarNodeDataHolder;
import com.eldara.adapters_old.Room.ViewHolders.ViewHolderPolarCustomSingleItem;
import com.eldara.app.R;
import com.eldara.app.Utils;
import com.eldara.utilities_old.DrawableUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PolarNodeAdapter extends RecyclerView.Adapter<ViewHolderPolarCustomSingleItem> {
    /**
     * Entries in display order; RecyclerView positions index straight into this list, and
     * getItemCount still guards against null even though the field is marked non-null.
     */
    @NonNull
    private List<PolarNodeDataHolder> holder;
    /**
     * Obtained lazily from the first parent's context and reused for every later tile.
     */
    private LayoutInflater inflater;
    // Details text size of the inflated layout, in pixels, restored on node tiles.
    private float detailsTextSizePx;

    public PolarNodeAdapter(@NonNull List<PolarNodeDataHolder> holder) {
        this.holder = holder;
    }

    /**
     * Only replaces the reference; callers must notify the adapter themselves for the new list to
     * be drawn.
     */
    public void setData(@NonNull List<PolarNodeDataHolder> holder) {
        this.holder = holder;
    }

    @NonNull
    @Override
    public ViewHolderPolarCustomSingleItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null)
            inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view
                = inflater.inflate(R.layout.item_node, parent, false);

        final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        // Four tiles fit across the screen after 44 dp, converted by Utils.dpToPx, is taken off;
        // on a 1080 px wide display where 44 dp is 132 px this gives (1080 - 132) / 4 = 237 px per
        // tile.
        int itemWidth = (size.x - Utils.dpToPx(44)) / 4;

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        view.setLayoutParams(layoutParams);
        // The minimum width is set as well as the layout width so the tile does not shrink below a
        // quarter.
        view.setMinimumWidth(itemWidth);
        ViewHolderPolarCustomSingleItem viewHolder = new ViewHolderPolarCustomSingleItem(view);
        // Read from the freshly inflated layout before any bind changes it; every holder comes
        // from the same layout, so each creation stores the same value.
        detailsTextSizePx = viewHolder.details.getTextSize();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderPolarCustomSingleItem item, final int position) {
        // A null entry leaves the view holder untouched.
        PolarNodeDataHolder polarNodeDataHolder = holder.get(position);

        if (!(polarNodeDataHolder == null)) {
            // A null description, or one equal to add node in any letter case, selects the
            // add-node tile in the else branch; anything else is drawn as a node.
            if ((holder.get(position).description != null) && (!holder.get(position).description.toLowerCase().equals("add node"))) {

                // batteryImg 0 to 4 picks empty, quarter, half, three-quarter or full; any other
                // value sets hideBatteryImg on the entry itself, so the flag stays set on later
                // binds.
                switch (holder.get(position).batteryImg) {
                    case 0:
                        item.batteryView.setImageResource(R.drawable.ic_empty);
                        break;
                    case 1:
                        item.batteryView.setImageResource(R.drawable.ic_1by4);
                        break;
                    case 2:
                        item.batteryView.setImageResource(R.drawable.ic_half);
                        break;
                    case 3:
                        item.batteryView.setImageResource(R.drawable.ic_3by4);
                        break;
                    case 4:
                        item.batteryView.setImageResource(R.drawable.ic_full);
                        break;
                    default:
                        holder.get(position).hideBatteryImg = true;
                        break;
                }

                // Visibility follows hideBatteryImg alone, so an entry that once had level 7 stays
                // hidden even after its level becomes 0 to 4.
                item.batteryView.setVisibility((holder.get(position).hideBatteryImg ==
                        true) ? View.INVISIBLE : View.VISIBLE);

                item.details.setText(polarNodeDataHolder.description);
                // Restores the inflated size in pixels because an add-node bind may have left this
                // recycled view at 8 sp.
                item.details.setTextSize(TypedValue.COMPLEX_UNIT_PX, detailsTextSizePx);
                item.status.setText(polarNodeDataHolder.status);
                // Status text and dot are made visible again because the add-node branch hides
                // them.
                item.status.setVisibility(View.VISIBLE);
                item.statusDot.setVisibility(View.VISIBLE);
                item.name.setText(polarNodeDataHolder.name);

                int identifier;
                // RED selects the offline dot, BLUE the cloud dot and GREEN the local dot; every
                // other spinColor gets the updating dot.
                switch (holder.get(position).spinColor) {
                    case RED:
                        identifier = R.drawable.dot_offline;
                        break;
                    case BLUE:
                        identifier = R.drawable.dot_cloud;
                        break;
                    case GREEN:
                        identifier = R.drawable.dot_local;
                        break;
                    default:
                        identifier = R.drawable.dot_updating;
                        break;
                }

                // The chosen dot drawable is passed as Picasso's placeholder, so it is what the
                // status dot shows, scaled to fit inside the view.
                Picasso.with(item.statusDot.getContext())
                        .load(Environment.getExternalStorageDirectory())
                        .placeholder(item.statusDot.getResources()
                                .getDrawable(identifier))
                        .fit()
                        .centerInside()
                        .into(item.statusDot);

                // iconType 0 and 4 use the large image view, and 1, 2, 3 and any other value use
                // the small one; each case sets the visibility of both views because a recycled
                // holder may have shown the other one.
                switch (holder.get(position).iconType) {
                    case 0: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewLarge, R.drawable.ic_icons8_binoculars_500);

                        // If the theme colour lookup throws IllegalArgumentException, the error is
                        // only logged and the drawable is still set without a tint.
                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewLarge.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewLarge.setImageDrawable(drawable);
                        item.imageViewLarge.setVisibility(View.VISIBLE);
                        item.imageViewSmall.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case 1: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewSmall, R.drawable.ic_node_add_remote);

                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewSmall.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewSmall.setImageDrawable(drawable);
                        item.imageViewSmall.setVisibility(View.VISIBLE);
                        item.imageViewLarge.setVisibility(View.INVISIBLE);
                    }
                    break;

                    case 2: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewSmall, R.drawable.ic_air_conditioner_black_shortcut);

                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewSmall.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewSmall.setImageDrawable(drawable);
                        item.imageViewSmall.setVisibility(View.VISIBLE);
                        item.imageViewLarge.setVisibility(View.INVISIBLE);

                    }
                    break;

                    case 3: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewSmall, R.drawable.ic_tv_black_shortcut);

                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewSmall.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewSmall.setImageDrawable(drawable);
                        item.imageViewSmall.setVisibility(View.VISIBLE);
                        item.imageViewLarge.setVisibility(View.INVISIBLE);
                    }
                    break;
                    case 4: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewLarge, R.drawable.ic_setup_box_remote);

                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewLarge.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewLarge.setImageDrawable(drawable);
                        item.imageViewSmall.setVisibility(View.INVISIBLE);
                        item.imageViewLarge.setVisibility(View.VISIBLE);
                    }
                    break;

                    default: {

                        Drawable drawable = DrawableUtil.initIcon(item.imageViewSmall, R.drawable.ic_set_top_box_remote_black_shortcut);

                        try {
                            drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewSmall.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                        } catch (IllegalArgumentException e) {
                            Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                        }

                        item.imageViewSmall.setImageDrawable(drawable);
                        item.imageViewSmall.setVisibility(View.VISIBLE);
                        item.imageViewLarge.setVisibility(View.INVISIBLE);
                    }
                }

                // Taps are forwarded to the entry at the position captured when this tile was
                // bound.
                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.get(position).onClick(v);
                    }
                });

                item.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.get(position).onLongClick(v);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });

            } else {

                // The add-node tile removes battery and dot entirely with GONE, but keeps the
                // status line's space with INVISIBLE.
                item.batteryView.setVisibility(View.GONE);
                item.statusDot.setVisibility(View.GONE);
                item.status.setVisibility(View.INVISIBLE);

                // The description becomes the title and polarName goes in the details line, shrunk
                // to 8 sp.
                item.name.setText(holder.get(position).description);
                item.details.setText(polarNodeDataHolder.polarName);
                item.details.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
                // Clears any long-press listener a recycled node tile left behind, so the add tile
                // reacts to taps only.
                item.itemView.setOnLongClickListener(null);

                item.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.get(position).onClick(v);
                    }
                });

                // The add tile always uses the large image view with a theme-tinted plus icon and
                // hides the small one.
                Drawable drawable = DrawableUtil.initIcon(item.imageViewLarge, R.drawable.ic_add_black_24dp);

                try {
                    drawable.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(item.imageViewLarge.getContext(), R.color.theme_color), PorterDuff.Mode.SRC_ATOP));
                } catch (IllegalArgumentException e) {
                    Log.d("color_error", "onBindViewHolder IllegalArgumentException: ");
                }

                item.imageViewLarge.setImageDrawable(drawable);
                item.imageViewSmall.setVisibility(View.INVISIBLE);
                item.imageViewLarge.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ((holder == null) ? 0 : holder.size());
    }
}
