/*
 * Shows a horizontal list of EventData items in a bottom sheet dialog, opening its content with a
 * circular reveal from a point the caller supplies and closing it with a shrinking circle centred
 * on the tapped item. setData fills the shared list, stores the origin and tries to show at once;
 * onCreateView also posts showView with the stored origin, so the reveal runs whether data arrives
 * before or after the view exists. A pick runs the hide animation, and only when it ends are the
 * item and the stored AC input type passed to OnSelected and the dialog dismissed. Before Lollipop
 * both steps just switch visibility.
 */
package com.eldara.fragments.ModeSelectBottomSheet;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eldara.adapters_old.ModesListAdapter.ModesListRvAdapter;
import com.eldara.adapters_old.ModesListAdapter.model.EventData;
import com.eldara.app.R;
import com.eldara.fragments.FullACRemoteDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectBottomSheetDialogFragment extends BottomSheetDialogFragment implements ModesListRvAdapter.OnSelectListener {

    private NestedScrollView bottom_sheet_mode_select;
    private RecyclerView recievew_mode;
    private Context mContext;
    private ModesListRvAdapter mAdapter;
    /**
     * setData refills this list in place rather than replacing it, because the adapter is built
     * with this same list reference in onCreateView.
     */
    private List<EventData> mData = new ArrayList<>();
    private OnSelected onSelected;
    private FullACRemoteDialog.InputType acInputType;
    private FrameLayout base_layout_bottom;
    /**
     * Reveal origin kept so the call posted in onCreateView can reuse it; it stays 0,0 if setData
     * has not run.
     */
    int xAxis, yAxis;
    boolean isOpen = false;
    private static final long delay = 500L;

    public void setAcInputType(FullACRemoteDialog.InputType acInputType) {
        this.acInputType = acInputType;
    }

    public void setOnModeSelectedListener(OnSelected onSelected) {
        this.onSelected = onSelected;
    }

    /**
     * A null or empty list is ignored entirely: the coordinates are not stored and nothing is
     * shown.
     */
    public void setData(List<EventData> modes_list, int xAxis, int yAxis) {
        if (modes_list != null && modes_list.size() > 0) {
            mData.clear();
            mData.addAll(modes_list);
            // Before onCreateView the adapter is still null, so this does nothing, and the adapter
            // is later built from the already filled list.
            notifyAdapter();
            this.xAxis = xAxis;
            this.yAxis = yAxis;
            // If the views are not inflated yet, showView does nothing and the call posted in
            // onCreateView performs the reveal instead.
            showView(xAxis, yAxis);
        }
    }

    private void showView(int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showAnimationOfFeatureListOpen(x, y);
        } else {
            // Guarded because setData may run before onCreateView has found the container.
            if (base_layout_bottom != null) {
                base_layout_bottom.setVisibility(View.VISIBLE);
                isOpen = true;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        Bundle extras = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.bottomsheet_mode_select_layout, container, false);
        if (view != null) {
            // Passes this fragment as the select listener, so item taps arrive in
            // onSelectedListener below.
            mAdapter = new ModesListRvAdapter(mData, mContext, this, ModesListRvAdapter.InputType.NORMAL);
            recievew_mode = view.findViewById(R.id.recievew_mode);
            bottom_sheet_mode_select = view.findViewById(R.id.bottom_sheet_mode_select);
            base_layout_bottom = view.findViewById(R.id.base_layout_bottom);
            recievew_mode.setAdapter(mAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recievew_mode.setLayoutManager(layoutManager);
            // Posted so it runs after layout; before that the sheet's width and height are 0 and
            // the reveal radius would be 0.
            view.post(() -> SelectBottomSheetDialogFragment.this.showView(xAxis, yAxis));
        }
        return view;
    }

    private void notifyAdapter() {
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The position is not needed; the x and y from the adapter become the centre of the closing
     * animation.
     */
    @Override
    public void onSelectedListener(int position, EventData data, int x, int y) {
        hideFeatureList(data, x, y);
    }

    public interface OnSelected {
        void onSelectedListener(EventData data, FullACRemoteDialog.InputType acInputType);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void showAnimationOfFeatureListOpen(int x, int y) {
        if (bottom_sheet_mode_select != null) {
            // No two points of the view are farther apart than its diagonal, so a circle this size
            // from any origin inside it covers the whole view; a 300 by 400 sheet gives 500.
            int finalRadius = (int) Math.hypot(bottom_sheet_mode_select.getWidth(), bottom_sheet_mode_select.getHeight());
            Animator showAnimator = ViewAnimationUtils.createCircularReveal(base_layout_bottom, x, y, 0, finalRadius);
            showAnimator.setDuration(delay);
            // Made visible before the animation starts, since a reveal on a hidden view shows
            // nothing.
            base_layout_bottom.setVisibility(View.VISIBLE);
            showAnimator.start();
            isOpen = true;
        }
    }

    private void hideFeatureList(EventData data, int x, int y) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideAnimationOfFeatureListOpen(data, x, y);
        } else {
            onSelected.onSelectedListener(data, acInputType);
            dismiss();
            base_layout_bottom.setVisibility(View.GONE);
            isOpen = false;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void hideAnimationOfFeatureListOpen(EventData data, int x, int y) {
        // Starts from the larger side rather than the diagonal, so a 300 by 400 sheet shrinks from
        // 400 down to 0.
        int finalRadius = Math.max(bottom_sheet_mode_select.getWidth(), bottom_sheet_mode_select.getHeight());
        Animator circularReveal = ViewAnimationUtils.createCircularReveal(base_layout_bottom, x, y, finalRadius, 0);
        circularReveal.setDuration(delay);
        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                base_layout_bottom.setVisibility(View.GONE);
                onSelected.onSelectedListener(data, acInputType);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        circularReveal.start();
        // Cleared as soon as the hide starts, not when it ends.
        isOpen = false;
    }
}
