/*
 * A FrameLayout that inflates its own layout and switches between three child states: a loading
 * animation, a load-failed message with a reload label, and a switch-game prompt. Callers drive it
 * with showLoading, showLoadFailed and showSwitchGameState. Each of these makes the container
 * visible and hides the other children. The failed and switch-game states also stop the animation
 * when the loading child is a Lottie view. hideIfIdle hides the whole container, but only while
 * neither the error nor the switch-game child is showing.
 */
package com.gallafen.mall.goodslist3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.gallafen.common.stat.StatTracker;
import com.gallafen.mall.onboard.api.IOnBoardService;
import com.r2.diablo.arch.componnent.axis.ServiceLocator;

import res.DrawableIds;
import res.LayoutIds;
import res.ViewIds;

public class GoodsListLoadingView extends FrameLayout implements View.OnClickListener {
    private View loadingView;
    private ImageView errorImage;
    private TextView errorText;
    private View errorLayout;
    private TextView reloadText;
    private View switchGameLayout;
    /**
     * A value of -1 means no margin has been applied yet. A first call to setMarginTop(-1) is
     * therefore skipped.
     */
    private int marginTop = -1;

    public GoodsListLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsListLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsListLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as the root attaches the children, so the findViewById lookups
        // below can find them.
        LayoutInflater.from(getContext()).inflate(LayoutIds.goodsListLoading, this);
        errorLayout = findViewById(ViewIds.errorLayout);
        switchGameLayout = findViewById(ViewIds.switchGameLayout);
        errorImage = findViewById(ViewIds.errorImage);
        errorText = findViewById(ViewIds.errorText);
        reloadText = findViewById(ViewIds.reloadText);
        loadingView = findViewById(ViewIds.loadingView);
        // Registering a listener, even an empty one, makes the container clickable. The container
        // then consumes taps instead of letting them reach views beneath it.
        setOnClickListener(this);
    }

    private void cancelLoadingAnimation() {
        // The layout may supply the loading child as a plain View, so only a Lottie view is
        // cancelled.
        if (loadingView instanceof LottieAnimationView) ((LottieAnimationView)loadingView).cancelAnimation();
    }

    // Hides the view unless it is already gone or shows the error or switch-game state.
    public void hideIfIdle() {
        if (getVisibility() == GONE) return;
        if (errorLayout.getVisibility() == VISIBLE) return;
        if (switchGameLayout.getVisibility() == VISIBLE) return;
        // The hide runs on a later pass of the UI queue, and the state checks are repeated
        // when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == VISIBLE) return;
                if (switchGameLayout.getVisibility() == VISIBLE) return;
                setVisibility(GONE);
            }
        });
    }

    public void showSwitchGameState() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        switchGameLayout.setVisibility(VISIBLE);
        // Each call replaces the listener set by the previous call.
        switchGameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatTracker.clickEvent().setArgs("gamehomedefault", "selectgamebtn", "0").commit();
                // This cast requires the view to be created with a FragmentActivity context;
                // otherwise the tap throws ClassCastException.
                ServiceLocator.get(IOnBoardService.class).showSwitchGameDialog((FragmentActivity) getContext());
            }
        });
        // The show event is logged on every call, including repeated calls while this state is
        // already shown.
        StatTracker.showEvent().setArgs("gamehomedefault", "selectgamebtn", "0").commit();
        cancelLoadingAnimation();
    }

    public void showLoadFailed() {
        setVisibility(VISIBLE);
        errorLayout.setVisibility(VISIBLE);
        // The reload label is shown here, and getTvReload exposes it so callers can configure it.
        reloadText.setVisibility(VISIBLE);
        errorText.setText("加载失败");
        errorImage.setImageResource(DrawableIds.loadFailed);
        loadingView.setVisibility(GONE);
        switchGameLayout.setVisibility(GONE);
        cancelLoadingAnimation();
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        switchGameLayout.setVisibility(GONE);
        // If the animation is already running it is left alone, so repeated showLoading calls
        // don't restart it.
        if (loadingView instanceof LottieAnimationView && !((LottieAnimationView)loadingView).isAnimating()) {
            ((LottieAnimationView)loadingView).playAnimation();
        }
    }

    public void setMarginTop(int top) {
        // An unchanged value returns early, which avoids a needless requestLayout.
        if (marginTop == top) return;
        marginTop = top;
        setViewMargins(this, 0, top, 0, 0);
    }

    private void setViewMargins(View view, int l, int t, int r, int b) {
        // Without MarginLayoutParams (for example, before the view is attached) nothing changes.
        // marginTop is already recorded, though, so a repeat call with the same value stays
        // skipped.
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams mp = (MarginLayoutParams)view.getLayoutParams();
            mp.setMargins(l, t, r, b);
            view.requestLayout();
        }
    }

    public TextView getTvReload() {
        return reloadText;
    }

    /**
     * Empty on purpose: the listener only makes the container clickable.
     */
    @Override
    public void onClick(View view) {

    }

}
