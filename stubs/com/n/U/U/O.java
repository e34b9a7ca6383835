package com.n.U.U;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the float-menu library (outside code that no registry serves): a logo on the
 * activity's decor view, at its left (position 0) or right edge; a tap on it shows or hides the
 * list of items (icon and title on the background drawable) beside it; a tap on an item hides the
 * list and calls the listener with the item's index and id.
 */
public class O {

    private final Activity activity;
    private final I.O listener;
    private final LinearLayout list;
    private final List<E> items = new ArrayList<>();

    O(b builder) {
        activity = builder.activity;
        listener = builder.listener;
        boolean right = builder.position != 0;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        ImageView logo = new ImageView(activity);
        logo.setImageBitmap(builder.logo);
        if (builder.circle) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(builder.color);
            logo.setBackground(circle);
        }
        int size = dp(48);
        logo.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list.getVisibility() == View.VISIBLE) {
                    list.setVisibility(View.GONE);
                    listener.N();
                } else {
                    list.setVisibility(View.VISIBLE);
                }
            }
        });
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.HORIZONTAL);
        list.setBackground(builder.background);
        list.setVisibility(View.GONE);
        root.addView(right ? list : logo);
        root.addView(right ? logo : list);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (right ? Gravity.RIGHT : Gravity.LEFT));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root, params);
        N(builder.items);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    /**
     * Replaces the items of the list.
     */
    public void N(List<E> newItems) {
        items.clear();
        items.addAll(newItems);
        list.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final E item = items.get(i);
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(Gravity.CENTER);
            row.setPadding(dp(8), dp(4), dp(8), dp(4));
            ImageView icon = new ImageView(activity);
            icon.setImageBitmap(item.icon);
            row.addView(icon, new LinearLayout.LayoutParams(dp(32), dp(32)));
            TextView title = new TextView(activity);
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            row.addView(title);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.setVisibility(View.GONE);
                    listener.N(index, item.id);
                }
            });
            list.addView(row);
        }
    }

    /**
     * Builder; the terminal N(listener) builds the menu and shows it.
     */
    public static class b {
        private Activity activity;
        private Bitmap logo;
        private boolean circle;
        private int color;
        private Drawable background;
        private List<E> items = new ArrayList<>();
        private int position;
        private I.O listener;

        public b N(Activity activity) {
            this.activity = activity;
            return this;
        }

        public b N(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /** Draws a circle of the colour given by N(int) behind the logo. */
        public b o(boolean circle) {
            this.circle = circle;
            return this;
        }

        public b N(int color) {
            this.color = color;
            return this;
        }

        public b N(Drawable background) {
            this.background = background;
            return this;
        }

        public b N(List<E> items) {
            this.items = items;
            return this;
        }

        /** 0: left edge, else right edge. */
        public b o(int position) {
            this.position = position;
            return this;
        }

        /** A count badge on the logo; this stand-in draws none. */
        public b N(boolean badge) {
            return this;
        }

        public O N(I.O listener) {
            this.listener = listener;
            return new O(this);
        }
    }
}
