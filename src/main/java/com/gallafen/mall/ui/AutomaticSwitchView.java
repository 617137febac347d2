/*
 * Cycles through an adapter's items in a fixed-height frame, showing one item and sliding the next
 * one up into its place. setAdapter first builds two child views through populateViews.
 * animateNext then loops: each pass rebinds the two views to the current and following positions
 * and starts a pair of translate animations after a 3 s pause, and the end of the outgoing
 * animation calls animateNext again. Attaching to a window restarts the loop and detaching stops
 * it through the detached flag, while onMeasure keeps the slide distance equal to the measured
 * height.
 */
package com.gallafen.mall.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class AutomaticSwitchView extends FrameLayout {
	private static transient ISurgeon $surgeonFlag;
	private Context context;
	private BaseAdapter adapter;
	private View currentView;
	private View nextView;
	/**
	 * Position of the item bound to currentView, kept below count.
	 */
	private int currentIndex = 0;
	private int height;
	/**
	 * Slide distance used until onMeasure stores a real height.
	 */
	private int minHeight = ViewBackgroundKt.pxToDp(73);
	private int count;
	private boolean detached;

	public AutomaticSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(11)
	private void populateViews() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "153974701")) {
			surgeon.surgeon$dispatch("153974701", new Object[]{this});
			return;
		}
		removeAllViews();
		currentView = adapter.getView(0, currentView, this);
		addView(currentView);
		count = adapter.getCount();
		if (adapter.getCount() > 1) {
			nextView = adapter.getView(1, nextView, this);
			// Before the first measure, height is still 0, which would make both slides move
			// nowhere.
			if (height == 0) {
				height = minHeight;
			}
			addView(nextView);
			animateNext();
		}
	}

	/**
	 * Kept so the next pass can clear and cancel it before creating a replacement.
	 */
	TranslateAnimation currentAnimation;

	TranslateAnimation nextAnimation;

	@TargetApi(11)
	private void animateNext() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1947587390")) {
			surgeon.surgeon$dispatch("-1947587390", new Object[]{this});
			return;
		}
		// a single item has no next view to switch to
		if (!detached && adapter != null && count > 1) {
			// After a pass, the item that slid in is at currentIndex, and fillAfter is false, so
			// both views snap back to their start positions. Rebinding currentView to that item
			// means the snap-back shows the same content.
			currentView = adapter.getView(currentIndex, currentView, this);
			if (currentIndex + 1 < count) {
				nextView = adapter.getView(currentIndex + 1, nextView, this);
			} else {
				// Wraps so the last item is followed by the first: with count 3, index 2 pairs
				// item 2 with item 0.
				nextView = adapter.getView(0, nextView, this);
			}
			if (currentAnimation != null) {
				currentView.clearAnimation();
				currentAnimation.cancel();
			}
			// The current view moves up by one height while nextView rises from one height below
			// into place, both over 1000 ms after a 3000 ms delay.
			currentAnimation = new TranslateAnimation(0, 0, 0, -height);
			currentAnimation.setDuration(1000);
			currentAnimation.setStartOffset(3000);
			currentAnimation.setFillAfter(false);
			// This listener keeps the cycle running, because each end of the outgoing slide starts
			// the next pass.
			currentAnimation.setAnimationListener(new Animation.AnimationListener() {
				private static transient ISurgeon $surgeonFlag;

				@TargetApi(11)
				@Override
				public void onAnimationEnd(Animation animation) {
					ISurgeon surgeon = $surgeonFlag;
					if (InstrumentAPI.support(surgeon, "1351729946")) {
						surgeon.surgeon$dispatch("1351729946", new Object[]{this, animation});
						return;
					}
					animateNext();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					ISurgeon surgeon = $surgeonFlag;
					if (InstrumentAPI.support(surgeon, "-739152358")) {
						surgeon.surgeon$dispatch("-739152358", new Object[]{this, animation});
					}
				}

				@Override
				public void onAnimationStart(Animation animation) {
					ISurgeon surgeon = $surgeonFlag;
					if (InstrumentAPI.support(surgeon, "427554803")) {
						surgeon.surgeon$dispatch("427554803", new Object[]{this, animation});
					}
				}
			});
			currentView.startAnimation(currentAnimation);
			if (nextAnimation != null) {
				nextView.clearAnimation();
				nextAnimation.cancel();
			}
			nextAnimation = new TranslateAnimation(0, 0, height, 0);
			nextAnimation.setDuration(1000);
			nextAnimation.setStartOffset(3000);
			currentAnimation.setFillAfter(false);
			nextView.startAnimation(nextAnimation);
			// Advances with wrap-around: with count 3 the index runs 0, 1, 2, 0.
			currentIndex = ++currentIndex % count;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-1071761937")) {
			surgeon.surgeon$dispatch("-1071761937", new Object[]{this});
			return;
		}
		super.onAttachedToWindow();
		// Cleared before animateNext so that reattaching restarts the loop that detaching halted.
		detached = false;
		animateNext();
	}

	@Override
	protected void onDetachedFromWindow() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-80622254")) {
			surgeon.surgeon$dispatch("-80622254", new Object[]{this});
			return;
		}
		super.onDetachedFromWindow();
		// Set before cancelling, because a cancelled animation can report its end, and that
		// callback would otherwise call animateNext and start another pass.
		detached = true;
		if (currentAnimation != null) {
			currentAnimation.cancel();
		}
		if (nextAnimation != null) {
			nextAnimation.cancel();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "1697949486")) {
			surgeon.surgeon$dispatch("1697949486", new Object[]{this, widthMeasureSpec, heightMeasureSpec});
			return;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Updated on each measure so that new animations slide by exactly the current height.
		height = getMeasuredHeight();
	}

	public void setAdapter(BaseAdapter adapter) {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-280317204")) {
			surgeon.surgeon$dispatch("-280317204", new Object[]{this, adapter});
			return;
		}
		this.adapter = adapter;
		// The first adapter builds the children and starts the cycle. Later adapters only refresh
		// count and reset an out-of-range currentIndex to 0 (index 4 with a new count of 3 becomes
		// 0), and the running loop binds the new data on its next pass.
		if (currentView == null) {
			populateViews();
		} else {
			count = adapter.getCount();
			if (currentIndex >= count) {
				currentIndex = 0;
			}
		}
	}

	public BaseAdapter getAdapter() {
		ISurgeon surgeon = $surgeonFlag;
		if (InstrumentAPI.support(surgeon, "-120847378")) {
			return (BaseAdapter) surgeon.surgeon$dispatch("-120847378", new Object[]{this});
		}
		return adapter;
	}
}
