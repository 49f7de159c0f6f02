/*
 * Turns a FrameLayout into an editor item: the subclass's view sits under an Opacity label at the
 * top left and a Size label at the bottom right, both hidden until a tap. Touches on the item move
 * it, drags on the size label resize it, and a tap on the opacity label hides the given menus and
 * ties the shared opacity bar to this item. Subclasses must call setMainView in their constructor,
 * since applyOpacity acts on child 0.
 */
package thm.dpmaker.santaclaus.StickUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A movable item of the editor, the base of ShapeView, StickerTextView and ClipArt: its own view
 * under two handles, one that resizes it and one that shows the opacity bar. A drag moves the
 * item; a tap without a drag reaches its click listener and then shows its handles.
 */
public class StickerView extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    /**
     * Smallest width and height, in pixels, that the size label can leave the item.
     */
    private static final int MIN_SIZE = 48;

    private final SeekBar opacitySeekBar;
    private final LinearLayout opacityLayout;
    private final LinearLayout[] menus;
    private final TextView opacityHandle;
    private final TextView resizeHandle;
    private final int touchSlop;
    /**
     * The value last set through the bar, restored when the bar is shown again for this item.
     */
    private int opacity = 255;
    /**
     * downX and downY hold the finger's raw start for whichever gesture is under way, the item's
     * drag or the size label's; startX and startY hold the item's position when its drag began.
     */
    private float downX, downY, startX, startY;
    private boolean dragged;

    /** menus are hidden while the opacity bar shows. */
    public StickerView(Context context, SeekBar opacitySeekBar, LinearLayout opacityLayout, LinearLayout... menus) {
        super(context);
        this.opacitySeekBar = opacitySeekBar;
        this.opacityLayout = opacityLayout;
        this.menus = menus;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        opacityHandle = addHandle("Opacity", Gravity.TOP | Gravity.START);
        resizeHandle = addHandle("Size", Gravity.BOTTOM | Gravity.END);
        opacityHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showOpacityBar();
            }
        });
        resizeHandle.setOnTouchListener(new OnTouchListener() {
            int startWidth, startHeight;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startWidth = getWidth();
                    startHeight = getHeight();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    // The new size is the size at touch-down plus the finger's raw travel, so a
                    // 300 px wide item dragged 50 px left becomes 250 px, and dragged 400 px left
                    // stops at MIN_SIZE.
                    params.width = Math.max(MIN_SIZE, Math.round(startWidth + event.getRawX() - downX));
                    params.height = Math.max(MIN_SIZE, Math.round(startHeight + event.getRawY() - downY));
                    setLayoutParams(params);
                }
                // Taking every event keeps the gesture on the label, so the item doesn't also
                // move.
                return true;
            }
        });
        setControlItemsHidden();
    }

    private TextView addHandle(String word, int gravity) {
        TextView handle = new TextView(getContext());
        handle.setText(word);
        handle.setTextColor(Color.WHITE);
        handle.setBackgroundColor(Color.parseColor("#C62828"));
        handle.setPadding(8, 4, 8, 4);
        addView(handle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return handle;
    }

    /** Puts the item's own view under the handles, filling the item. */
    protected void setMainView(View view) {
        // Index 0 puts the view behind both labels, which were added first and are drawn above it.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the item's opacity, 0 to 255. */
    protected void applyOpacity(int alpha) {
        getChildAt(0).setAlpha(alpha / 255f);
    }

    public void setControlItemsHidden() {
        opacityHandle.setVisibility(GONE);
        resizeHandle.setVisibility(GONE);
    }

    private void showControls() {
        opacityHandle.setVisibility(VISIBLE);
        resizeHandle.setVisibility(VISIBLE);
    }

    private void showOpacityBar() {
        for (LinearLayout menu : menus) {
            menu.setVisibility(GONE);
        }
        opacityLayout.setVisibility(VISIBLE);
        // The bar is shared by every item: it is taken over before it is set to this item's value.
        opacitySeekBar.setOnSeekBarChangeListener(this);
        // The max is set before the progress so that a value up to 255 isn't cut to a smaller max
        // left by an earlier use of the bar.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setProgress(opacity);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        opacity = progress;
        applyOpacity(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // The item stays put until the finger has gone farther than touchSlop from where
                // it went down, then follows every move: with a slop of 16, (10, 10) is 14.1 away
                // and ignored, while (12, 12) is 17 away and moves it.
                if (dragged || Math.hypot(dx, dy) > touchSlop) {
                    dragged = true;
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    performClick();
                    showControls();
                }
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN is what sends the later moves and the up of that gesture
        // here.
        return true;
    }
}
