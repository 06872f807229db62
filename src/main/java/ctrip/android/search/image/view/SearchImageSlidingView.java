/*
 * A drawer overlay that hosts a two-column staggered result list and slides its content layout
 * between three states: Top, Center and Bottom. Touches on the content layout drag it by re-laying
 * it out. On release, a drag of more than about 20 dp changes the state, a short touch toggles Top
 * and Center, and anything else snaps back. Each move sets drawerState first and then runs a
 * translationY animation. When the animation ends, SlidingAnimatorListener turns that translation
 * into a real layout position and zeroes the translation. onSizeChanged must run before dragging
 * or opening, because it records the size, sets Bottom and installs the touch listener.
 */
package ctrip.android.search.image.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.nineoldandroids.view.ViewHelper;

import ctrip.android.search.R;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.flow.GridSpacingDecoration;
import ctrip.android.search.view.flow.SearchFlowRecycleView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

public class SearchImageSlidingView extends FrameLayout {
    private Context context;
    private LinearLayout contentLayout;
    private View dragHandle;
    /**
     * Set by each move method before its animation starts, then read by onAnimationEnd to choose
     * the final layout and by the touch listener to decide which drag directions are allowed.
     */
    DrawerState drawerState;
    private DrawerListener drawerListener;
    private SearchResultAdapter.ResultListener flowListener;
    /**
     * Written only by SlidingAnimatorListener; while true, the touch listener consumes every event
     * so a drag cannot fight a running animator.
     */
    private boolean isAnimating;
    private final int defaultDuration = 500;
    /**
     * Duration for snapping back to the current state; it equals the minimum that move2Top and
     * move2Center clamp to.
     */
    private int moveDuration = 10;
    /**
     * Overshoot distance applied on both sides of the target in the top and center animations.
     */
    private int bounceOffset = DeviceInfoUtil.getPixelFromDip(15);
    /**
     * Distance the finger must travel from the down point before a release changes the drawer
     * state.
     */
    private int moveThreshold = DeviceInfoUtil.getPixelFromDip(20);
    /**
     * Recorded in onSizeChanged and zero until the first size pass.
     */
    private int viewWidth;
    private int viewHeight;
    private View closeButton;
    private RelativeLayout headerLayout;
    private RelativeLayout containerLayout;
    public SearchFlowRecycleView flowRecycleView;

    public SearchImageSlidingView(@NonNull Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.image_search_sliding_rect_view, this, true);
    }

    public SearchImageSlidingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.image_search_sliding_rect_view, this, true);
    }

    public SearchImageSlidingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.image_search_sliding_rect_view, this, true);
    }

    /**
     * Returns the list to its first item, then resets the adapter and redraws it. Exceptions are
     * only logged, and nothing happens when getAdapter returns null.
     */
    public void resetSlidingView() {
        SearchResultAdapter adapter = getAdapter();
        if (adapter != null) {
            try {
                flowRecycleView.scrollToPosition(0);
                adapter.reset(true);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtil.d("imageSearchFg", e);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentLayout = findViewById(R.id.image_search_sliding_rect_content_layout);
        containerLayout = findViewById(R.id.image_search_sliding_rect_container);
        try {
            // If building the rounded background throws, the exception is ignored and the
            // container keeps its layout background.
            containerLayout.setBackground(SearchUtils.createRoundedDrawableFull(Color.parseColor("#ffffff"), 8, false, false, true));
        } catch (Exception e) {
        }
        dragHandle = findViewById(R.id.image_search_handler_radius);
        SearchUtils.setPressableBackgroundWithMode(dragHandle, "#999999", DeviceUtil.getPixelFromDip(5), true);
        headerLayout = findViewById(R.id.image_search_sliding_header_view);
        flowRecycleView = findViewById(R.id.image_search_sliding_flow_recycle_view);
        flowRecycleView.setHasFixedSize(true);
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items around to
        // fill column gaps.
        StaggeredGridLayoutManager layoutManger = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManger.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        flowRecycleView.setLayoutManager(layoutManger);
        ((DefaultItemAnimator)flowRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)flowRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        flowRecycleView.getItemAnimator().setChangeDuration(0);
        SearchResultAdapter adapter = new SearchResultAdapter(context);
        adapter.setKeyword(null);
        flowRecycleView.setAdapter(adapter);
        flowRecycleView.addItemDecoration(new GridSpacingDecoration());
        flowRecycleView.setNestedScrollingEnabled(false);
        // flowListener is read when each callback fires, so setFlowListener can be called after
        // inflation. Clicks and refreshes are forwarded, and item events are dropped.
        adapter.setListener(new SearchResultAdapter.ResultListener() {
            @Override
            public void onItemClick(View view, int index, Object data) {
               if (flowListener != null) {
                   flowListener.onItemClick(view, index, data);
               }
            }

            @Override
            public void onItemEvent(View view, int type, Object data) {

            }

            @Override
            public void onRefresh() {
                if (flowListener != null) {
                    flowListener.onRefresh();
                }
            }
        });
        closeButton = findViewById(R.id.image_search_sliding_rect_close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSlidingView();
            }
        });
    }

    /**
     * Runs on every size change. It puts the content back at the origin, forces the Bottom state
     * and installs a new touch listener, which discards any drag that was in progress.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        contentLayout.layout(0, 0, w, h);
        drawerState = DrawerState.Bottom;
        contentLayout.setOnTouchListener(new SlidingTouchListener());
        Log.d("searchImage", "onSizeChanged : " + w + " " + h + " " + oldw + " " + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * The animation starts at translation 0 from the current top and targets -top, so the layout
     * visually ends at y=0. Example: top=400 and bounceOffset=45 px give keyframes 0, -445, -355,
     * -400. The listener is told before the animation runs, and the duration is clamped to at
     * least 10 ms.
     */
    public void move2Top(int duration) {
        Log.d("searchImage", "move2Top  current top " + contentLayout.getTop() + " " + contentLayout.getTranslationY());
        if (drawerListener != null) {
            drawerListener.onDrawerTop();
        }
        int tmpTo = -contentLayout.getTop();
        if (duration < 10) {
            duration = 10;
        }
        drawerState = DrawerState.Top;
        // overshoot past the target and back for a small bounce
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, tmpTo - bounceOffset, tmpTo + bounceOffset, tmpTo).setDuration(duration);
        animator.addListener(new SlidingAnimatorListener());
        animator.start();
    }

    public void move2Center(int duration) {
        Log.d("searchImage", "move2Center duration: " + duration + " " + contentLayout.getTop());

        if (drawerListener != null) {
            drawerListener.onDrawerCenter();
        }
        if (duration < 10) {
            duration = 10;
        }
        // Distance from the current top to the vertical midpoint. For example, height 1600 and top
        // 0 give 800. If the top is already below the midpoint, the value clamps to 0 so the sheet
        // does not move up. The keyframes overshoot downward first, the reverse of move2Top.
        int tmpTo = viewHeight / 2 - contentLayout.getTop();
        if (tmpTo <= 0) {
            tmpTo = 0;
        }
        drawerState = DrawerState.Center;
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, tmpTo + bounceOffset, tmpTo - bounceOffset, tmpTo).setDuration(duration);
        animator.addListener(new SlidingAnimatorListener());
        animator.start();
    }

    /**
     * Slides down by the content's own height in 300 ms with no overshoot and no listener call at
     * the start. onDrawerClosed fires only when the animation ends, after the whole view is set to
     * GONE.
     */
    public void move2Bottom() {
        drawerState = DrawerState.Bottom;
        Log.d("searchImage", "move to bottom : " + contentLayout.getTop() + " " + contentLayout.getWidth() + " " + contentLayout.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentLayout, "translationY", 0, contentLayout.getHeight()).setDuration(300);
        animator.addListener(new SlidingAnimatorListener());
        animator.start();
    }

    public void closeSlidingView() {
        move2Bottom();
    }


    /**
     * Always makes the view visible, but animates only from Bottom. Re-laying the content at y=0
     * makes move2Top's target 0, so opening plays just the bounce around the top position.
     */
    public void openSlidingView() {
        setVisibility(View.VISIBLE);
        if (drawerState != DrawerState.Bottom) return;
        Log.d("searchImage", "move to top : " + contentLayout.getTop() + " " + contentLayout.getWidth() +
                " " + contentLayout.getHeight() + " -- " + this.getTop() + " - "  + viewHeight);
        contentLayout.setVisibility(View.VISIBLE);
        contentLayout.layout(0, 0, viewWidth, viewHeight);
        move2Top(defaultDuration);
    }


    /**
     * A tap in Top goes to Center, a tap in Center goes to Top, and in Bottom it does nothing.
     */
    private void handleClick() {
        Log.d("searchImage", "clickAnimation");

        if  (drawerState == DrawerState.Top) {
            move2Center(defaultDuration);
        } else if (drawerState == DrawerState.Center) {
            move2Top(defaultDuration);
        }
    }

    /**
     * Decides the target from the total vertical displacement of the gesture. The scaled duration
     * shrinks with the distance already dragged. Example: viewHeight 1600 and delY 200 give
     * (800-200)*500/800 = 375 ms. A drag of half the height or more gives 0 or less, which the
     * move method raises to 10 ms.
     */
    private void animateDrag(int lastTop, int newTop) {
        int delY = newTop - lastTop;

        Log.d("searchImage", "doAnimateMove  " + lastTop + " " + newTop + " " + delY);
        switch (drawerState) {
            case Top: {
                if (delY > moveThreshold) {
                    // remaining distance to the center scales the duration
                    int newDuration = (int) ((viewHeight / 2 - (float) delY) * defaultDuration / (viewHeight / 2));
                    move2Center(newDuration);
                } else {
                    move2Top(moveDuration);
                }
                return;
            }
            case Center: {
                // In Center, a downward drag snaps back to Center, and only an upward drag beyond
                // the threshold reaches Top.
                if (delY > 0) {
                    move2Center(moveDuration);
                } else if (delY < -moveThreshold) {
                    int newDuration = (int) ((viewHeight / 2 - (-(float) delY)) * defaultDuration / (viewHeight / 2));
                    move2Top(newDuration);
                } else {
                    move2Center(moveDuration);
                }
                return;
            }
            default: break;
        }
    }

    /**
     * Uses raw screen coordinates, so moving the view under the finger does not shift the
     * reference. startY keeps the down point for direction, and lastY keeps the previous event for
     * per-step deltas.
     */
    class SlidingTouchListener implements OnTouchListener {
        int lastX, lastY, startY;
        long downTime;
        boolean isDragging;
        boolean hasMoved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
           Log.d("searchImage", " touch  " + drawerState.name());

           if (isAnimating) {
               return true;
           }

           int action = event.getAction();
           int y = (int) event.getRawY();
           Log.d("searchImage", " onTouch action: " + action + " y:" + y);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    Log.d("searchImage", "ACTION_DOWN");
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    startY = lastY;
                    float diffY = y - startY;
                    Log.d("searchImage", "ACTION_DOWN " + diffY);
                    if (drawerState != DrawerState.Top && diffY > 0) {
                        return false;
                    }
                    isDragging = true;
                    hasMoved = false;
                    downTime = System.currentTimeMillis();
                    // Re-lays the content at its current top with the full view height, so the
                    // drag starts from a full-size sheet.
                    contentLayout.layout(0, contentLayout.getTop(), contentLayout.getWidth(), contentLayout.getTop() + viewHeight);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!isDragging) {
                        return false;
                    }

                    float moveDiffY = y - startY;
                    Log.d("searchImage", "ACTION_MOVE " + moveDiffY);
                    // Outside the Top state a downward finger movement is not handled; only Top
                    // allows dragging down.
                    if (drawerState != DrawerState.Top && moveDiffY > 0) {
                        return false;
                    }

                    int dy = (int) event.getRawY() - lastY;
                    // Only a downward step of more than 10 px marks the touch as moved, so an
                    // upward or slow movement can still be treated as a tap on release.
                    if (dy > 10) {
                        hasMoved = true;
                    }
                    // The new top is clamped to the range 0 to viewHeight. Once the top passes the
                    // midpoint while the finger is below its start, the event is refused, so a
                    // drag from Top stops near Center.
                    int top = v.getTop() + dy;
                    int height = viewHeight;
                    if (top < 0 ) {
                        top = 0;
                    }
                    if (viewHeight/2 < top && moveDiffY > 0) {
                        return false;
                    }
                    if (top > height) {
                        top = height;
                    }
                    // The sheet moves by layout, not translation, so translationY stays 0 during
                    // drags and the next animation can start its keyframes from 0.
                    v.layout(0, top, v.getWidth(), top + height);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    Log.d("searchImage", "ACTION_MOVE ---- " + top + " " + height + " " + lastX + " " + lastY);

                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // CANCEL and OUTSIDE are handled exactly like UP.
                    long ts = System.currentTimeMillis();
                    // a short touch without movement counts as a click
                    if (ts - downTime < 200 && !hasMoved) {
                        handleClick();
                        return  true;
                    }

                    float diff = y - startY;
                    if (drawerState != DrawerState.Top && diff > 0) {
                        return false;
                    }
                    // Passes the down point and the release point, so the whole gesture distance,
                    // not the last step, decides the outcome.
                    animateDrag(startY, y);
                    isDragging = false;
                    return false;

            }
            return false;
        }
    }

    enum DrawerState {
        Top,
        Center,
        Bottom
    }

    /**
     * Shared by all three move animations. On end it applies the state chosen before the animation
     * started. Top is laid out at 0, and Center at viewHeight/2 with the full height, so its lower
     * half lies past the view's bottom. In both cases translation is reset so the offset is not
     * applied twice.
     */
    class SlidingAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animator) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Log.d("searchImage", "onAnimationEnd top: " + contentLayout.getTop() + " " + drawerState + " center: " + viewHeight/2 + " " + contentLayout.getHeight());
            isAnimating = false;
            switch (drawerState) {
                case Top: {
                    contentLayout.layout(0, 0, contentLayout.getWidth(), viewHeight);
                    ViewHelper.setTranslationY(contentLayout, 0);
                    break;
                }
                case Center: {
                    contentLayout.layout(0, viewHeight / 2, contentLayout.getWidth(), viewHeight / 2 + viewHeight);
                    ViewHelper.setTranslationY(contentLayout, 0);
                    break;
                }
                // Bottom resets the translation, hides the whole view and only then notifies the
                // drawer listener that it closed.
                case Bottom: {
                    ViewHelper.setTranslationY(contentLayout, 0);
                    setVisibility(View.GONE);
                    if (drawerListener != null) {
                        drawerListener.onDrawerClosed();
                    }
                    break;
                }
                default: break;
            }

            Log.d("searchImage", "onAnimationEnd done top: " + contentLayout.getTop() + " " + drawerState + " center: " + viewHeight/2);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // A cancel only clears the flag; the content keeps whatever translation the animator
            // last set.
            isAnimating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

    public void setDrawerListener(DrawerListener drawerListener) {
        this.drawerListener = drawerListener;
    }

    public void setFlowListener(SearchResultAdapter.ResultListener flowListener) {
        this.flowListener = flowListener;
    }

    /**
     * Returns null before inflation or when the list has no adapter; otherwise the adapter is cast
     * to SearchResultAdapter.
     */
    public SearchResultAdapter getAdapter() {
        if (flowRecycleView == null) {
            return null;
        }
        if (flowRecycleView.getAdapter() == null) {
            return  null;
        }
        return (SearchResultAdapter) flowRecycleView.getAdapter();
    }

    /**
     * onDrawerTop and onDrawerCenter are called when their animation starts, while onDrawerClosed
     * is called when the bottom animation ends.
     */
    public interface DrawerListener {
         void onDrawerClosed();
         void onDrawerTop();
         void onDrawerCenter();
    }
}
