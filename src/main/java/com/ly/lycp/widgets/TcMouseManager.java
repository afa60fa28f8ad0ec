package com.ly.lycp.widgets;

import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ly.lycp.R;

/**
 * The mouse pointer of the remote control: an icon drawn over the video view and moved by D-pad
 * steps. OK (or gamepad A) presses and lifts a touch at the pointer on the instance, and steps
 * made while it is held drag that touch.
 */
public class TcMouseManager {
    /** Pixels one step moves at move step 1. */
    private static final int STEP_PIXELS = 5;
    private static final int ACTION_DOWN_TYPE = 1;
    private static final int ACTION_UP_TYPE = 2;
    private static final int ACTION_MOVE_TYPE = 3;

    private LycpVideoView mView;
    private int mDisplayId;
    private ImageView mMouseView;
    private int mMoveStep = 4;
    private float mX = -1;
    private float mY = -1;
    private boolean mPressed;

    public void init(LycpVideoView view, int displayId) {
        mView = view;
        mDisplayId = displayId;
    }

    /**
     * Adds the pointer icon on top of the view's children, at the pointer position.
     */
    public void showMouseView() {
        if (mMouseView == null) {
            mMouseView = new ImageView(mView.getContext());
            mMouseView.setImageResource(R.mipmap.ly_lycp_icon_shubiao);
            mView.addView(mMouseView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        placeMouse();
    }

    public void setShowMouse(boolean show) {
        if (mMouseView != null) {
            mMouseView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Normalized position; a value outside [0,1] puts the pointer in the middle.
     */
    public void setMousePoint(float x, float y) {
        Point size = area();
        mX = (x < 0 || x > 1 ? 0.5f : x) * size.x;
        mY = (y < 0 || y > 1 ? 0.5f : y) * size.y;
        placeMouse();
    }

    public void setMouseMoveStep(int step) {
        mMoveStep = step;
    }

    /**
     * Moves the pointer step times the move step in the key's direction, kept inside the view.
     */
    public void dispatchKeyCodeToMouse(int keyCode, int step) {
        Point size = area();
        if (mX < 0 || mY < 0) {
            mX = size.x / 2f;
            mY = size.y / 2f;
        }
        float distance = step * mMoveStep * STEP_PIXELS;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mX -= distance;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mX += distance;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mY -= distance;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mY += distance;
                break;
            default:
                return;
        }
        mX = Math.max(0, Math.min(mX, size.x));
        mY = Math.max(0, Math.min(mY, size.y));
        placeMouse();
        if (mPressed) {
            send(ACTION_MOVE_TYPE);
        }
    }

    /**
     * D-pad presses move the pointer one step; OK and gamepad A press and lift the touch.
     */
    public void onclick(View view, KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && !mPressed) {
                mPressed = true;
                send(ACTION_DOWN_TYPE);
            } else if (event.getAction() == KeyEvent.ACTION_UP && mPressed) {
                clearFPoint();
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
            dispatchKeyCodeToMouse(keyCode, 1);
        }
    }

    /**
     * Lifts a touch still held, so nothing stays pressed on the instance.
     */
    public void clearFPoint() {
        if (mPressed) {
            mPressed = false;
            send(ACTION_UP_TYPE);
        }
    }

    private void send(int actionType) {
        Point size = area();
        mView.sendMotionEvent(actionType, new LycpVideoView.FPoint(mX / size.x, mY / size.y));
    }

    private void placeMouse() {
        if (mMouseView != null && mX >= 0 && mY >= 0) {
            mMouseView.setX(mX);
            mMouseView.setY(mY);
        }
    }

    /**
     * The view's size, or the display's while the view is not laid out yet.
     */
    private Point area() {
        Point size = new Point(mView.getWidth(), mView.getHeight());
        if (size.x <= 0 || size.y <= 0) {
            DisplayManager manager = (DisplayManager) mView.getContext().getSystemService(android.content.Context.DISPLAY_SERVICE);
            Display display = manager.getDisplay(mDisplayId);
            display.getRealSize(size);
        }
        return size;
    }
}
