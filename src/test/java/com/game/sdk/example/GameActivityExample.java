/*
 * A bare Robolectric Activity plays the host game: it creates a GameFastCopyGift, then prints
 * where the panel's window lands and what each row's copy button puts on the clipboard. It asserts
 * nothing, so it documents behaviour only through its printed output.
 */
package com.game.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.game.sdk.ui.GameFastCopyGift;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the game's part, with Robolectric as the host: an Activity opens the panel. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityExample {
  @Test
  public void openPanel() {
    Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    // Constructing the panel with the Activity is enough to open it; no separate show call
    // follows.
    GameFastCopyGift panel = new GameFastCopyGift(game);
    // Runs the queued window attach and layout, so the position and size are real before they are
    // printed.
    shadowOf(Looper.getMainLooper()).idle();

    int[] at = new int[2];
    panel.getLocationOnScreen(at);
    System.out.println("panel window at " + at[0] + "," + at[1]
        + ", " + panel.getWidth() + "x" + panel.getHeight() + " px");
    String pkg = game.getPackageName();
    RecyclerView list = panel.findViewById(
        game.getResources().getIdentifier("gift_recyclerview", "id", pkg));
    ClipboardManager clipboard = game.getSystemService(ClipboardManager.class);
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
      // A row only gets a ViewHolder once it is scrolled into view and laid out, so the looper is
      // idled before the lookup.
      list.scrollToPosition(i);
      shadowOf(Looper.getMainLooper()).idle();
      Button copy = list.findViewHolderForAdapterPosition(i).itemView.findViewById(
          game.getResources().getIdentifier("btn_copy", "id", pkg));
      copy.performClick();
      System.out.println("gift row " + i + ": [" + copy.getText() + "] copies "
          + clipboard.getPrimaryClip().getItemAt(0).getText());
    }
  }
}
