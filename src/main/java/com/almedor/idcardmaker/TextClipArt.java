/*
 * Builds a text sticker that sits in a RelativeLayout parent and can be dragged, resized, rotated
 * or deleted by touch. The constructor inflates the layout, sets the starting size and margins,
 * styles the text and attaches four listeners: the body moves the view by changing its margins,
 * the scale handle resizes it around its centre, the rotate handle turns it around its centre, and
 * the delete button removes it. The handlers share the drag and initial-value fields, which are
 * set on ACTION_DOWN and read on ACTION_MOVE, so each move depends on a down event on the same
 * control. The frozen flag stops every edit.
 */
package com.almedor.idcardmaker;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TextClipArt extends RelativeLayout {
    Context context;
    Activity activity;
    ImageButton delButton;
    ImageButton rotateButton;
    ImageButton scaleButton;
    ImageView imageView;
    TextView textView;
    RelativeLayout container;
    int pivotX;
    int pivotY;
    public LayoutInflater mInflater;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout parentLayout;
    /**
     * Shared by all three touch handlers with different meanings: grab offset from the margins for
     * the body, drag start point for scaling, and start vector from the centre for rotation.
     */
    int dragOffsetX;
    int dragOffsetY;
    int initialWidth;
    int initialHeight;
    float initialRotation;
    int initialTopMargin;
    int initialLeftMargin;
    boolean frozen = false;
    float scale = 1;
    float shadowX = 6.0f;
    float shadowY = 6.0f;
    private static final String COLOR_DIALOG = "dialogTagColor";
    /**
     * A scaleFrom of 0 means the given size and position are used as they are; row and row2 are
     * hidden when the sticker is deleted.
     */
    public TextClipArt(final Context context, final Activity activity, int scaleFrom, int scaleTo, int width, int height, int left, int top, String text, int size, int in_color,final View row,final View row2) {
        super(context);
        this.context = context;
        this.activity = activity;
        container = this;
        dragOffsetX = 0;
        dragOffsetY = 0;
        pivotX = 0;
        pivotY = 0;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.text_clipart, this, true);
        delButton = findViewById(R.id.del);
        rotateButton = findViewById(R.id.rotate);
        scaleButton = findViewById(R.id.scale);
        imageView = findViewById(R.id.image);


        // Scale size and position by scaleTo / scaleFrom unless no reference size is given
        if(scaleFrom == 0)
        {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.setMargins(left, top, 0, 0);
        }
        else
        {
            // Multiplying before dividing keeps integer precision, e.g. scaleFrom 1000, scaleTo
            // 500, width 400 gives 200 and left 120 gives 60.
            layoutParams = new RelativeLayout.LayoutParams(scaleTo*width/scaleFrom, scaleTo*height/scaleFrom);
            layoutParams.setMargins(scaleTo*left/scaleFrom, scaleTo*top/scaleFrom, 0, 0);
        }


        container.setLayoutParams(layoutParams);

        textView = findViewById(R.id.clipart);
        textView.setText(text);
        textView.setTextSize(size);
        textView.setTextColor(in_color);
        textView.setTag("false,6.0,6.0,6.0,0,17");
        textView.setShadowLayer(0,6,6,getResources().getColor(R.color.purple_200));







        setOnTouchListener(new OnTouchListener()
        {


            final GestureDetector gestureDetector =  new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent event)
                {
                    return false;
                }
            });

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                // Runs before the frozen check, so any touch on the body shows the handles again,
                // even after disableAll or while frozen.
                visiball();
                if(!frozen)
                {
                    switch(motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:

                            container.invalidate();
                            gestureDetector.onTouchEvent(motionEvent);
                            container.bringToFront();
                            container.performClick();
                            // Storing finger position minus margin keeps the grabbed point under
                            // the finger: touching at raw x 300 with left margin 100 gives offset
                            // 200, and a move to 350 sets the margin to 150.
                            dragOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                            dragOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int X = (int) motionEvent.getRawX();
                            int Y = (int) motionEvent.getRawY();
                            parentLayout = (RelativeLayout) TextClipArt.this.getParent();
                            // A new left margin is accepted only between minus two thirds of the
                            // width and the parent width minus a third of the width, so at least a
                            // third stays inside; for width 300 that is (-200, parentWidth - 100).
                            // Outside that range the axis is left unchanged rather than clamped.
                            if(X - dragOffsetX > -(container.getWidth()*2/3) && X - dragOffsetX < parentLayout.getWidth()-(container.getWidth()/3))
                                layoutParams.leftMargin = X - dragOffsetX;
                            if(Y - dragOffsetY > -(container.getHeight()*2/3) && Y - dragOffsetY < parentLayout.getHeight()-(container.getHeight()/3))
                                layoutParams.topMargin = Y - dragOffsetY;
                            // Large negative far-side margins keep the right and bottom margins
                            // from limiting the view's size when it is dragged past the parent's
                            // edges.
                            layoutParams.rightMargin = -9999999;
                            layoutParams.bottomMargin = -9999999;
                            container.setLayoutParams(layoutParams);
                            break;

                    }
                }
                // Consuming the event even when frozen keeps the later events of the gesture
                // coming to this listener.
                return true;
            }



        });
        scaleButton.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent)
            {
                if(!frozen)
                {
                    int rawX = (int) motionEvent.getRawX();
                    int rawY = (int) motionEvent.getRawY();
                    // Reads back the container's own params so this handler and the body drag
                    // change the same object.
                    layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    switch (motionEvent.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            container.invalidate();
                            dragOffsetX = rawX;
                            dragOffsetY = rawY;
                            initialWidth = container.getWidth();
                            initialHeight = container.getHeight();
                            initialLeftMargin = layoutParams.leftMargin;
                            initialTopMargin = layoutParams.topMargin;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Angle of the drag vector on screen, moved into the range 0 to 360
                            // degrees.
                            float rotation = (float) Math.toDegrees(Math.atan2(rawY - dragOffsetY, rawX - dragOffsetX));
                            if (rotation < 0)
                                rotation += 360;
                            // Project the drag onto the view's rotated axes
                            int deltaX = (rawX - dragOffsetX);
                            int deltaY = (rawY - dragOffsetY);
                            double d = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                            // Projects the drag length onto the view's rotated axes: a drag of
                            // (30, 40) has length 50; at rotation 0 this gives deltaX 30 and
                            // deltaY 40, and with the view at 90 degrees it gives deltaX 40 and
                            // deltaY -30.
                            deltaX = (int) (d * Math.cos(Math.toRadians(rotation - container.getRotation())));
                            deltaY = (int) (d * Math.sin(Math.toRadians(rotation - container.getRotation())));
                            // The size grows by twice the delta while the margin moves back by one
                            // delta, so the box grows evenly around its centre: width 300 with
                            // deltaX 40 becomes 380 and the left margin drops by 40.
                            int newWidth = initialWidth + 2 * deltaX;
                            int newHeight = initialHeight + 2 * deltaY;
                            // Each axis is updated only while its new size is above 150 pixels, so
                            // one axis can stop at the limit while the other keeps changing.
                            if (newWidth > 150) {
                                layoutParams.width = newWidth;
                                layoutParams.leftMargin = initialLeftMargin - deltaX;
                            }
                            if (newHeight > 150) {
                                layoutParams.height = newHeight;
                                layoutParams.topMargin = initialTopMargin - deltaY;
                            }
                            container.setLayoutParams(layoutParams);
                            container.performLongClick();
                            break;
                    }
                    return true;
                }
                // Reached only when frozen, so the handle still consumes the touch.
                return frozen;
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(!frozen)
                {
                    layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                    parentLayout = (RelativeLayout) TextClipArt.this.getParent();
                    int[] pos = new int[2];
                    parentLayout.getLocationOnScreen(pos);
                    // Converts screen coordinates to the parent's coordinates so they can be
                    // compared with the margins.
                    int X = (int) event.getRawX() - pos[0];
                    int Y = (int) event.getRawY() - pos[1];
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            container.invalidate();
                            initialRotation = container.getRotation();
                            // The pivot is the unrotated box centre, found from the margins plus
                            // half the size, because rotation changes neither of these.
                            pivotX = layoutParams.leftMargin + (getWidth() / 2);
                            pivotY = layoutParams.topMargin + (getHeight() / 2);
                            dragOffsetX = X - pivotX;
                            // The y difference is flipped so that atan2 measures angles with up as
                            // positive.
                            dragOffsetY = pivotY - Y;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int offsetX = X - pivotX;
                            int offsetY = pivotY - Y;
                            // The start angle minus the current angle gives a clockwise turn,
                            // matching setRotation. If the finger starts to the right of the
                            // centre (0 degrees) and moves straight below it (-90 degrees), the
                            // result is 90. The value is cut to whole degrees.
                            int rotation = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
                                    - Math.toDegrees(Math.atan2(offsetY, offsetX)));
                            if (rotation < 0)
                                rotation += 360;
                            // Adds the turn to the rotation saved on ACTION_DOWN, so turning
                            // continues from where the last gesture ended.
                            container.setRotation((initialRotation + rotation) % 360);
                            break;
                    }
                    return true;
                }
                return frozen;
            }

        });

        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(!frozen)
                {
                    parentLayout = (RelativeLayout) TextClipArt.this.getParent();
                    // The parent receives a click before the view is removed; this happens only
                    // when the sticker is not frozen.
                    parentLayout.performClick();
                    parentLayout.removeView(container);
                    row.setVisibility(View.GONE);
                    row2.setVisibility(View.GONE);
                }

            }
        });

    }
    public interface DoubleTapListener {
        void onDoubleTap();
    }
    public void changeText(String text)
    {
        textView.setText(text);
    }
    /**
     * Hides the handles and the image but keeps their listeners; the next touch on the body shows
     * them again through visiball.
     */
    public void disableAll()
    {
        delButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
        imageView.setVisibility(View.INVISIBLE);
    }
    public String getText()
    {
        return textView.getText().toString();
    }
    /**
     * When true, dragging, scaling, rotating and deleting are all skipped.
     */
    public void setFreeze(boolean f)
    {
        frozen = f;
    }
    /**
     * Must run after the view is attached to a measured parent, since it reads the parent's size.
     */
    public void setLocation()
    {
        parentLayout = (RelativeLayout) TextClipArt.this.getParent();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The margin is random in [0, parent size - 400), e.g. a parent 1000 pixels high gives a
        // top margin between 0 and 600.
        layoutParams.topMargin = (int) ((parentLayout.getHeight() - 400) * Math.random());
        layoutParams.leftMargin = (int) ((parentLayout.getWidth() - 400) * Math.random());
        container.setLayoutParams(layoutParams);
    }
    /**
     * Shows again the handles and image that disableAll hid.
     */
    public void visiball()
    {
        delButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.VISIBLE);

    }
}
