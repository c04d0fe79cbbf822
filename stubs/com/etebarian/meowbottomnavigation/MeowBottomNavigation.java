package com.etebarian.meowbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Stand-in for the meow-bottom-navigation library (not served): a horizontal bar of icon items.
 * show(id, animate) selects an item and tells the show listener; a tap tells the click listener,
 * then either the reselect listener (item already selected) or show.
 */
public class MeowBottomNavigation extends LinearLayout {

    /** One bar item: its id and its icon drawable. */
    public static class Model {
        public final int id;
        public final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public int getIcon() {
            return icon;
        }
    }

    public interface OnShowListener {
        void onShowItem(Model item);
    }

    public interface OnClickMenuListener {
        void onClickItem(Model item);
    }

    public interface OnReselectListener {
        void onReselectItem(Model item);
    }

    private final ArrayList<Model> models = new ArrayList<>();
    private final ArrayList<ImageView> cells = new ArrayList<>();
    private OnShowListener showListener;
    private OnClickMenuListener clickMenuListener;
    private OnReselectListener reselectListener;
    private int selectedId = -1;

    public MeowBottomNavigation(Context context) {
        super(context);
        init();
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void add(final Model model) {
        ImageView cell = new ImageView(getContext());
        cell.setImageResource(model.icon);
        cell.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        cell.setPadding(pad, pad, pad, pad);
        cell.setOnClickListener(v -> onCellClicked(model));
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        models.add(model);
        cells.add(cell);
        paint();
    }

    private void onCellClicked(Model model) {
        if (clickMenuListener != null) {
            clickMenuListener.onClickItem(model);
        }
        if (model.id == selectedId) {
            if (reselectListener != null) {
                reselectListener.onReselectItem(model);
            }
        } else {
            show(model.id, true);
        }
    }

    /** Selects the item with this id and calls the show listener; an unknown id does nothing. */
    public void show(int id, boolean animate) {
        // The animate flag is ignored here. In the library it decides whether the curved selection
        // bump slides over with an animation. In this stub the selected item is marked only by
        // tinting its icon white and filling its background.
        for (Model model : models) {
            if (model.id == id) {
                selectedId = id;
                paint();
                if (showListener != null) {
                    showListener.onShowItem(model);
                }
                return;
            }
        }
    }

    private void paint() {
        for (int i = 0; i < models.size(); i++) {
            ImageView cell = cells.get(i);
            if (models.get(i).id == selectedId) {
                cell.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                cell.setBackgroundColor(Color.parseColor("#3C3F41"));
            } else {
                cell.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                cell.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    public void setOnShowListener(OnShowListener listener) {
        this.showListener = listener;
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        this.clickMenuListener = listener;
    }

    public void setOnReselectListener(OnReselectListener listener) {
        this.reselectListener = listener;
    }
}
