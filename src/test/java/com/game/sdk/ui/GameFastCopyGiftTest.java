/*
 * Robolectric tests of GameFastCopyGift at hdpi density. Each test opens the panel on a fresh
 * Activity and then checks the window's flags and placement, the gift rows and their copy buttons,
 * and the drag and resize handles, which it drives with hand-built touch events. Positions are
 * read back through place(), which idles the main looper first, so every assertion sees the layout
 * the last event produced.
 */
package com.game.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** At hdpi 200dp is 300px and 5dp is 8px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "hdpi")
public class GameFastCopyGiftTest {
  /**
   * Kept so a test can take the Activity through pause, stop and destroy.
   */
  private ActivityController<Activity> host;
  private Activity activity;
  private GameFastCopyGift panel;

  @Before
  public void openPanel() {
    host = Robolectric.buildActivity(Activity.class).setup();
    activity = host.get();
    panel = new GameFastCopyGift(activity);
    // Lets the panel's queued window attach and layout finish before any test reads them.
    idle();
  }

  @Test
  public void opensNotFocusableWindow200dpSquareAt0And300() {
    assertTrue(panel.isAttachedToWindow());
    int flags = ((WindowManager.LayoutParams) panel.getLayoutParams()).flags;
    assertTrue((flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
    // The 200dp square is 300px at hdpi; the test expects the window to open at x 0, y 300.
    assertEquals("0,300 300x300", place());
    // Destroying the host Activity must also remove the panel's window.
    host.pause().stop().destroy();
    assertFalse(panel.isAttachedToWindow());
  }

  @Test
  public void listsOneRowWithACopyButtonPerGift() {
    RecyclerView list = view("gift_recyclerview");
    assertEquals(6, list.getAdapter().getItemCount());
    for (int i = 0; i < 6; i++) {
      // Rows off screen have no ViewHolder until they are scrolled into view and laid out.
      list.scrollToPosition(i);
      idle();
      Button copy = list.findViewHolderForAdapterPosition(i).itemView.findViewById(id("btn_copy"));
      assertEquals("复制", copy.getText().toString());
    }
  }

  @Test
  public void copyButtonPutsItsRowsCodeOnTheClipboard() {
    RecyclerView list = view("gift_recyclerview");
    ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
    // Row 1 is clicked before row 0, so the check shows each button copies its own row's code and
    // not the last row's.
    list.findViewHolderForAdapterPosition(1).itemView.findViewById(id("btn_copy")).performClick();
    assertEquals("222222", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    list.findViewHolderForAdapterPosition(0).itemView.findViewById(id("btn_copy")).performClick();
    assertEquals("11111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
  }

  @Test
  public void dragMovesTheWindowOnlyPast5dp() {
    View drag = view("img_drag");
    // The handle's left edge is 100px in: grabbed 10,5 inside it, the finger is at 110,305.
    touch(drag, MotionEvent.ACTION_DOWN, 110, 305, 10, 5);
    // This is 7px from the down point, under the 8px that 5dp makes here, so the window must not
    // move.
    touch(drag, MotionEvent.ACTION_MOVE, 117, 305, 17, 5);
    assertEquals("0,300 300x300", place());
    // The move that crosses 5dp starts the drag; the next one moves the window.
    touch(drag, MotionEvent.ACTION_MOVE, 150, 340, 50, 40);
    assertEquals("0,300 300x300", place());
    // The expected 50,345 is the finger at 160,350, less the 10,5 grab point, less the handle's
    // 100px left edge on x.
    touch(drag, MotionEvent.ACTION_MOVE, 160, 350, 60, 50);
    assertEquals("50,345 300x300", place());
  }

  @Test
  public void resizeGrowsLeftAndDownButNeverUnder200dp() {
    View scale = view("img_scale");
    touch(scale, MotionEvent.ACTION_DOWN, 10, 590, 10, 10);
    // A move of 50px left and 40px down shifts the left edge to -50 and grows the window to
    // 350x340.
    touch(scale, MotionEvent.ACTION_MOVE, -40, 630, -40, 50);
    assertEquals("-50,300 350x340", place());
    // A move of 310px right and 290px up would shrink both sides below 300px, so both stay at 300
    // and x returns to 0.
    touch(scale, MotionEvent.ACTION_MOVE, 300, 300, 300, -280);
    assertEquals("0,300 300x300", place());
  }

  /** Where the window stands on screen, and its size. */
  private String place() {
    idle();
    int[] at = new int[2];
    panel.getLocationOnScreen(at);
    return at[0] + "," + at[1] + " " + panel.getWidth() + "x" + panel.getHeight();
  }

  private int id(String name) {
    // Returns 0 for an unknown name, in which case view() finds no view.
    return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
  }

  private <T extends View> T view(String name) {
    return panel.findViewById(id(name));
  }

  private static void touch(View view, int action, float rawX, float rawY, float x, float y) {
    // obtain puts the raw position in both coordinate pairs; setLocation then sets the in-view
    // position, so the event carries a screen point and a separate local point.
    MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
    event.setLocation(x, y);
    view.dispatchTouchEvent(event);
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
