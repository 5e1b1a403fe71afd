/*
 * A card element showing one image, moved and reshaped by touch through its RelativeLayout margins
 * and rotation. Dragging the body sets leftMargin and topMargin, the scale handle grows width and
 * height about the centre, the rotate handle turns the view by the finger's angle around its
 * centre, and the delete handle removes it from its parent and hides the given row. All gestures
 * share one layoutParams object and the dragOffsetX/dragOffsetY pair, which each gesture's
 * ACTION_DOWN refills before its ACTION_MOVE reads it. The parent must be a RelativeLayout, since
 * every gesture casts getParent() to one.
 */
package com.almedor.idcardmaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A sticker on the card. It is dragged, resized and rotated with its handles like TextClipArt.
 */
public class ClipArt extends RelativeLayout {
    ImageButton delButton;
    ImageButton rotateButton;
    ImageButton scaleButton;
    ImageView imageView;
    RelativeLayout container;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout parentLayout;
    /**
     * Centre of the view in the parent's coordinates, fixed when a rotate gesture starts and used
     * as the origin for finger angles while it moves.
     */
    int pivotX;
    int pivotY;
    /**
     * Meaning depends on the gesture: for a drag, finger position minus current margin; for scale,
     * the raw finger position at touch-down; for rotate, the vector from the centre to the finger
     * with y pointing up.
     */
    int dragOffsetX;
    int dragOffsetY;
    /**
     * Size and margins captured at the scale handle's touch-down; each move computes from these
     * rather than from the previous move, so rounding does not build up.
     */
    int initialWidth;
    int initialHeight;
    float initialRotation;
    int initialTopMargin;
    int initialLeftMargin;

    /**
     * Type 1 shows bitmap (a sticker from assets), type 2 shows uri (a cropped image). row is
     * hidden when this clip art is deleted.
     */
    public ClipArt(Context context, Bitmap bitmap, Uri uri, int type, final View row) {
        super(context);
        container = this;
        // attachToRoot true makes the inflated handles and image children of this layout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.clipart, this, true);
        delButton = findViewById(R.id.del);
        rotateButton = findViewById(R.id.rotate);
        scaleButton = findViewById(R.id.scale);
        imageView = findViewById(R.id.image);
        // Any type other than 1 falls to the uri branch, so bitmap is only read for type 1.
        if (type == 1) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageURI(uri);
        }
        // Starts at 300 by 300 px; this same params object is later changed in place and reapplied
        // by every gesture.
        layoutParams = new RelativeLayout.LayoutParams(300, 300);
        container.setLayoutParams(layoutParams);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every touch event on the body, not only a press, makes the three handles visible
                // again.
                visiball();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raising the view first keeps a dragged sticker above overlapping
                        // siblings.
                        container.bringToFront();
                        container.performClick();
                        // The offset keeps the grab point under the finger: with leftMargin 100
                        // and a press at raw x 250 the offset is 150, so a move to x 300 sets
                        // leftMargin 150.
                        dragOffsetX = (int) (motionEvent.getRawX() - layoutParams.leftMargin);
                        dragOffsetY = (int) (motionEvent.getRawY() - layoutParams.topMargin);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int X = (int) motionEvent.getRawX();
                        int Y = (int) motionEvent.getRawY();
                        // Read on every move; a parent that is not a RelativeLayout throws here.
                        parentLayout = (RelativeLayout) ClipArt.this.getParent();
                        // As in TextClipArt, at least a third of the view stays inside the parent.
                        if (X - dragOffsetX > -(container.getWidth() * 2 / 3) && X - dragOffsetX < parentLayout.getWidth() - (container.getWidth() / 3))
                            layoutParams.leftMargin = X - dragOffsetX;
                        // For a 300 px tall view the top margin must stay above -200 and below the
                        // parent height minus 100; a step outside is dropped and the margin keeps
                        // its last value.
                        if (Y - dragOffsetY > -(container.getHeight() * 2 / 3) && Y - dragOffsetY < parentLayout.getHeight() - (container.getHeight() / 3))
                            layoutParams.topMargin = Y - dragOffsetY;
                        // Large negative right and bottom margins stop the RelativeLayout from
                        // squeezing the fixed-size view when its left or top margin pushes it past
                        // the parent's far edge.
                        layoutParams.rightMargin = -9999999;
                        layoutParams.bottomMargin = -9999999;
                        container.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }
        });

        scaleButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int rawX = (int) motionEvent.getRawX();
                int rawY = (int) motionEvent.getRawY();
                layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Here the pair holds the raw touch-down point, so each move works from
                        // the total drag since the press.
                        dragOffsetX = rawX;
                        dragOffsetY = rawY;
                        initialWidth = container.getWidth();
                        initialHeight = container.getHeight();
                        initialLeftMargin = layoutParams.leftMargin;
                        initialTopMargin = layoutParams.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Direction of the drag on screen, in degrees, normalised to 0..360.
                        float rotation = (float) Math.toDegrees(Math.atan2(rawY - dragOffsetY, rawX - dragOffsetX));
                        if (rotation < 0)
                            rotation += 360;
                        // The drag is projected onto the view's rotated axes; the centre stays put.
                        int deltaX = (rawX - dragOffsetX);
                        int deltaY = (rawY - dragOffsetY);
                        double d = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                        // Example: unrotated view, finger moved 40 px right: angle 0, deltaX 40,
                        // deltaY 0, so width grows from 300 to 380 and leftMargin drops 40 to keep
                        // the centre. With the view at 90 degrees the same drag gives -90, so
                        // deltaY is -40 and the height shrinks by 80 instead.
                        deltaX = (int) (d * Math.cos(Math.toRadians(rotation - container.getRotation())));
                        deltaY = (int) (d * Math.sin(Math.toRadians(rotation - container.getRotation())));
                        int newWidth = initialWidth + 2 * deltaX;
                        int newHeight = initialHeight + 2 * deltaY;
                        // Each side is checked on its own against a 150 px minimum; a move that
                        // would reach 150 or less leaves that side and its margin at their last
                        // values.
                        if (newWidth > 150) {
                            layoutParams.width = newWidth;
                            layoutParams.leftMargin = initialLeftMargin - deltaX;
                        }
                        if (newHeight > 150) {
                            layoutParams.height = newHeight;
                            layoutParams.topMargin = initialTopMargin - deltaY;
                        }
                        container.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }
        });

        rotateButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                parentLayout = (RelativeLayout) ClipArt.this.getParent();
                int[] pos = new int[2];
                parentLayout.getLocationOnScreen(pos);
                // Subtracting the parent's screen position puts the finger in the same coordinates
                // as the margins used for the pivot.
                int X = (int) event.getRawX() - pos[0];
                int Y = (int) event.getRawY() - pos[1];
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialRotation = container.getRotation();
                        // Centre taken from margins plus half the size, which matches the default
                        // pivot that setRotation turns around.
                        pivotX = layoutParams.leftMargin + (getWidth() / 2);
                        pivotY = layoutParams.topMargin + (getHeight() / 2);
                        dragOffsetX = X - pivotX;
                        // y is flipped so atan2 measures angles counter-clockwise with up
                        // positive, as on ordinary math axes.
                        dragOffsetY = pivotY - Y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Clockwise finger motion around the centre turns the view clockwise.
                        int rotation = (int) (Math.toDegrees(Math.atan2(dragOffsetY, dragOffsetX))
                                - Math.toDegrees(Math.atan2(pivotY - Y, X - pivotX)));
                        // Example: press directly above the centre (90 degrees) and move to its
                        // right (0 degrees): rotation is 90, and setRotation turns positive angles
                        // clockwise, following the finger.
                        if (rotation < 0)
                            rotation += 360;
                        // The modulo keeps the stored rotation below 360 as gestures add up.
                        container.setRotation((initialRotation + rotation) % 360);
                        break;
                }
                return true;
            }
        });

        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent is read before removeView, as the view no longer has one afterwards.
                parentLayout = (RelativeLayout) ClipArt.this.getParent();
                parentLayout.performClick();
                parentLayout.removeView(container);
                row.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the handles but keeps their layout space (INVISIBLE, not GONE); the next touch on the
     * body shows them again through visiball.
     */
    public void disableAll() {
        delButton.setVisibility(View.INVISIBLE);
        rotateButton.setVisibility(View.INVISIBLE);
        scaleButton.setVisibility(View.INVISIBLE);
    }

    public void visiball() {
        delButton.setVisibility(View.VISIBLE);
        rotateButton.setVisibility(View.VISIBLE);
        scaleButton.setVisibility(View.VISIBLE);
    }
}
