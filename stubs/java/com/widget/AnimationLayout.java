// Stand-in for the outside library class com.widget.AnimationLayout (a sliding-sidebar layout).
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melmevio.android.politicstoday.R;

public class AnimationLayout extends ViewGroup {

	public interface Listener {
		void onSidebarOpened();

		void onSidebarClosed();

		boolean onContentTouchedWhenOpening();
	}

	private View mSidebar;
	private View mContent;
	private Listener mListener;
	private boolean mOpened;

	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSidebar = findViewById(R.id.animation_layout_sidebar);
		mContent = findViewById(R.id.animation_layout_content);
		mSidebar.setVisibility(GONE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		int sw = mSidebar.getLayoutParams().width;
		mContent.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), h);
		mSidebar.measure(MeasureSpec.makeMeasureSpec(sw > 0 ? sw : w * 3 / 4, MeasureSpec.EXACTLY), h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int shift = mOpened ? mSidebar.getMeasuredWidth() : 0;
		mSidebar.layout(0, 0, mSidebar.getMeasuredWidth(), b - t);
		mContent.layout(shift, 0, shift + r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mOpened && mListener != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= mContent.getLeft())
			return mListener.onContentTouchedWhenOpening();
		return false;
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public boolean isOpening() {
		return mOpened;
	}

	public void toggleSidebar() {
		setOpened(!mOpened);
	}

	public void closeSidebar() {
		setOpened(false);
	}

	/**
	 * The sidebar opens or closes at once, without the slide of the library's layout, so the
	 * listener is called immediately instead of after an animation.
	 */
	private void setOpened(boolean open) {
		if (open == mOpened)
			return;
		mOpened = open;
		mSidebar.setVisibility(open ? VISIBLE : GONE);
		requestLayout();
		if (mListener == null)
			return;
		if (open)
			mListener.onSidebarOpened();
		else
			mListener.onSidebarClosed();
	}
}
