/*
 * Shows voice-search feedback as an overlay inflated from a layout: a microphone with a volume
 * meter while recording, a cancel prompt, or a text tip. showVoiceRecognize, showCancelRecognize,
 * showTipInfo and showOtherTipInfo all go through setState, which picks the visible inner views
 * and records the state read by isCancelRecognize and isShowTipView. Most tips post hideRunnable,
 * which hides the whole view one second later; returning to recording removes that post. All
 * touches are consumed so they never reach views underneath.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.view.svg.SVGImageView;
import ctrip.foundation.util.LogUtil;

/**
 * States:
 * 0 -- recognizing voice, shows the microphone and volume
 * 1 -- shows cancel voice
 * 2 -- shows tips
 */
public class SearchBtmVoiceView extends android.widget.RelativeLayout {

    private Context context = null;
    private RelativeLayout rootView = null;
    private RelativeLayout showView = null;
    private TextView showViewTitle = null;
    private SVGImageView voiceIcon = null;
    private TextView infoTitle = null;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the hide runs on that
     * thread.
     */
    private Handler handler = null;
    private Runnable hideRunnable = null;
    private SearchVolumeView volumeView = null;
    private int state = 0;
    /**
     * True while hideRunnable is posted, so repeated tips neither post it twice nor restart the
     * one-second delay.
     */
    private boolean hideScheduled = false;

    public SearchBtmVoiceView(Context context) {
        this(context, null);
    }

    public SearchBtmVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        initHandler();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Redraws the volume bars after each layout, since their heights depend on the view's
        // size.
        super.onLayout(changed, l, t, r, b);
        if (volumeView != null) {
            volumeView.postInvalidate();
        }
    }

    public boolean isCancelRecognize() {
        return state == 1;
    }

    public boolean isShowTipView(){
        return state == 2;
    }

    public void showVoiceRecognize() {
        if (state != 0) {
            // a tip's pending hide must not hide the new recording
            handler.removeCallbacks(hideRunnable);
            hideScheduled = false;
            setState(0);
        }
    }

    public void showCancelRecognize() {
        if (state != 1)
            setState(1);
    }

    /**
     * Type 1 is the in-progress message and the only type that leaves the tip up; every other
     * type, including unknown ones that fall to the last branch, schedules the hide before the
     * text is set.
     */
    public void showTipInfo(int type) {
        String info = "";
        if (type == 1) {
            info = "正在识别...";
        } else {
            scheduleHide();
            if (type == 0) {
                info = "说话时间太短了!";
            } else if (type == 2) {
                info = "您没有说话!";
            } else if (type == 3) {
                info = "网络连接失败";
            } else if (type == 4) {
                info = "请打开权限!";
            } else if(type == 5){
                info = "语音识别已取消!";
            } else {
                info = "识别无结果!";
            }
        }
        showInfo(info);
    }
    public void showOtherTipInfo(String tip) {
        showInfo(tip);
        // Free-form tips always schedule the hide.
        scheduleHide();
    }


    public void setVolume(float volume) {
        // The value is passed on unchanged; SearchVolumeView turns it into a number of lit bars.
        volumeView.setVolume(volume);
    }

    private void showInfo(String info) {
        setState(2);
        infoTitle.setText(info);
    }

    private void scheduleHide() {
        if (!hideScheduled) {
            hideScheduled = true;
            // Hides the whole view, not only the tip, 1000 ms after the first tip of a burst.
            handler.postDelayed(hideRunnable, 1000);
        }

    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent, then added below with MATCH_PARENT in both directions so it
        // fills this view.
        rootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.search_bottom_voice_layout, null);
        showView = (RelativeLayout) rootView.findViewById(R.id.search_btm_show_view);
        volumeView = (SearchVolumeView) rootView.findViewById(R.id.search_btm_show_volume);
        showViewTitle = (TextView) rootView.findViewById(R.id.search_btm_show_view_title);
        infoTitle = (TextView) rootView.findViewById(R.id.search_btm_info_title);
        voiceIcon = (SVGImageView) rootView.findViewById(R.id.search_btm_show_voice_icon);
        addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initHandler() {
        handler = new Handler();
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("GlobalSearch", "++++++++++++++++++++++++++++");
                    setVisibility(View.GONE);
                    // Cleared after hiding so a later tip can schedule a new hide.
                    hideScheduled = false;
                } catch (Exception e) {
                    LogUtil.e("GlobalSearch", "++++++++++++++++++++++++++++");
                }


            }
        };
    }

    private void setState(int state) {
        // Both panels are hidden first so each state turns on only what it needs; state 2 shows
        // just infoTitle.
        showView.setVisibility(View.GONE);
        infoTitle.setVisibility(View.GONE);
        this.state = state;
        switch (state) {
            case 0:
                showView.setVisibility(View.VISIBLE);
                // Recording turns the meter on and clears its level so the bars start low; the
                // cancel state hides the meter.
                volumeView.setIsShowVolume(true);
                volumeView.resetVolume();
                voiceIcon.setSvgPaintColor(Color.parseColor("#fefefe"));
                voiceIcon.setSvgSrc(R.raw.search_icon_microphone_svgz, context);
                showViewTitle.setText("向上滑动可取消");
                break;
            case 1:
                showView.setVisibility(View.VISIBLE);
                volumeView.setIsShowVolume(false);
                voiceIcon.setSvgPaintColor(Color.parseColor("#fefefe"));
                voiceIcon.setSvgSrc(R.raw.search_icon_back_svgz, context);
                showViewTitle.setText("松开手指取消发送");
                break;
            case 2:
                infoTitle.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;   //consume all touch events
    }
}
