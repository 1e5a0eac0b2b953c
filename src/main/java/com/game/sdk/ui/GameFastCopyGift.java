/*
 * A floating panel is added straight to the window manager above the hosting activity and lists
 * gift entries whose rows each copy one code to the clipboard. The constructor fills the list and
 * then calls initView, which inflates the layout into this view, wires two touch handles and adds
 * the window. One handle moves the window once the finger passes a 5dp slop, and the other resizes
 * the window from its left edge. Both handles rewrite the shared wmParams and call
 * updateViewLayout. The window is removed when the activity's decor view detaches.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.game.sdk.domain.GameGiftBean;
import com.game.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GameFastCopyGift extends RelativeLayout {
  /**
   * This is the same object as this layout, because inflate with a non-null root returns that
   * root; it is what the window manager adds, moves and resizes.
   */
  private View view;
  private RecyclerView giftRecyclerview;
  private ImageView imgDrag;
  private ImageView imgScale;
  private WindowManager wm;
  /**
   * Shared by both handles: dragging rewrites x and y, while scaling rewrites x, width and height,
   * and each change is followed by updateViewLayout.
   */
  private WindowManager.LayoutParams wmParams;
  private Context mContext;

  //拖动变量
  private float dragDownX;
  /**
   * Holds the touch offset inside the drag handle at ACTION_DOWN, subtracted from raw screen
   * coordinates so the window follows the finger instead of snapping its corner to it.
   */
  private float dragDownY;
  //点击坐标,区分点击与拖动事件
  private PointF viewDownPoint;
  /**
   * Stays false until the finger is 5dp from the down point, so small jitter on the handle never
   * moves the window.
   */
  private boolean isViewMove = false;
  //缩放变量
  private float scaleDownX, scaleDownY;
  private boolean scaleViewMove = false;
  private float scaleStartWidth, scaleStartHeight;// 窗体初始宽高
  /**
   * Holds the window x at ACTION_DOWN on the scale handle, used to keep the right edge fixed while
   * the width changes.
   */
  private float scaleStartLeft;

  /**
   * Serves as both the initial and the minimum window size: 200dp each, converted to pixels in
   * initView.
   */
  private int defaultWidth;
  private int defaultHeight;

  private List<GameGiftBean> giftBeanList = new ArrayList<>();

  public GameFastCopyGift(Context context) {
    super(context);
    this.mContext = context;

    //测试数据
    giftBeanList.add(new GameGiftBean("11111"));
    giftBeanList.add(new GameGiftBean("222222"));
    giftBeanList.add(new GameGiftBean("33333"));
    giftBeanList.add(new GameGiftBean("11111"));
    giftBeanList.add(new GameGiftBean("11111"));
    giftBeanList.add(new GameGiftBean("11111"));

    initView();
  }

  public void initView() {
    viewDownPoint = new PointF();
    defaultWidth = DensityUtil.dip2px(mContext, 200);
    defaultHeight = DensityUtil.dip2px(mContext, 200);

    // Layouts and ids are resolved by name in the host package at runtime, so resources with
    // exactly these names must exist there.
    int layout_id = mContext.getResources().getIdentifier("layout_bzsdk_fast_copy_gift", "layout", mContext.getPackageName());
    view = LayoutInflater.from(mContext).inflate(layout_id, this);
    giftRecyclerview = view.findViewById(
        getContext().getResources().getIdentifier("gift_recyclerview", "id",
            getContext().getPackageName()));
    giftRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
    giftRecyclerview.setHasFixedSize(false);
    giftRecyclerview.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);//禁止滑动出边界后还有一段滑动效果
    giftRecyclerview.setAdapter(new GiftAdapter(mContext));

    imgDrag = view.findViewById(
        getContext().getResources().getIdentifier("img_drag", "id",
            getContext().getPackageName()));
    // Returning true claims the whole gesture so the handle receives every MOVE; UP needs no work
    // because each DOWN resets the drag state.
    imgDrag.setOnTouchListener(new OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            dragAction_down(event);
            break;
          }
          case MotionEvent.ACTION_MOVE: {
            dragAction_move(event);
            break;
          }
          case MotionEvent.ACTION_UP: {
            break;
          }
        }
        return true;
      }
    });

    imgScale = view.findViewById(
        getContext().getResources().getIdentifier("img_scale", "id",
            getContext().getPackageName()));
    imgScale.setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN: {
            scaleAction_down(event);
            break;
          }
          case MotionEvent.ACTION_MOVE: {
            scaleAction_move(event);
            break;
          }
          case MotionEvent.ACTION_UP: {
            break;
          }
        }
        return true;
      }
    });

    wm = (WindowManager) mContext
        .getSystemService(Context.WINDOW_SERVICE);

    // TYPE_APPLICATION needs an activity window token, so mContext has to be an Activity for
    // addView to succeed; FLAG_NOT_FOCUSABLE leaves key focus with the window beneath.
    wmParams = new WindowManager.LayoutParams(
        defaultWidth,
        defaultHeight,
        WindowManager.LayoutParams.TYPE_APPLICATION,
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        PixelFormat.RGBA_8888);
    // With top-left gravity, x and y are pixel offsets from the screen's top-left corner, so the
    // panel opens at the left edge 300px down.
    wmParams.gravity = Gravity.LEFT | Gravity.TOP;
    wmParams.x = 0;
    wmParams.y = 300;
    wm.addView(view, wmParams);
    // The panel's window goes when the hosting activity's own window does, at its destroy.
    if (mContext instanceof Activity) {
      ((Activity) mContext).getWindow().getDecorView()
          .addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
              // The listener unregisters itself before removing the panel so it cannot fire twice;
              // removeViewImmediate takes the panel off synchronously instead of on a later pass.
              v.removeOnAttachStateChangeListener(this);
              wm.removeViewImmediate(view);
            }
          });
    }
  }

  public void dragAction_down(MotionEvent event) {
    // Raw coordinates are screen-based and feed the slop check, while getX and getY are relative
    // to the handle and become the drag offset.
    viewDownPoint.x = event.getRawX();
    viewDownPoint.y = event.getRawY();
    dragDownX = Math.abs(event.getX());
    dragDownY = Math.abs(event.getY());
    isViewMove = false;
  }

  public void dragAction_move(MotionEvent event) {
    // With dragDownX 20 and a raw x of 500, x becomes 500 - 20 - 100 = 380. The move that crosses
    // the slop only sets the flag, so the window starts moving on the next event.
    if (isViewMove) {
      wmParams.x = (int) (event.getRawX() - dragDownX-100);
      wmParams.y = (int) (event.getRawY() - dragDownY);
      wm.updateViewLayout(view, wmParams);
    } else {
      PointF viewMovePoint = new PointF(event.getRawX(), event.getRawY());
      isViewMove = DensityUtil.distance(viewDownPoint, viewMovePoint) >= DensityUtil.dip2px(mContext, 5);
    }
  }

  public void scaleAction_down(MotionEvent event) {
    scaleDownX = event.getRawX();
    scaleDownY = event.getRawY();

    // Size is read from the laid-out view rather than wmParams, so each resize starts from the
    // size actually on screen.
    scaleStartWidth = this.getWidth();
    scaleStartHeight = this.getHeight();
    scaleStartLeft = wmParams.x;
  }

  public void scaleAction_move(MotionEvent event) {
    float dx = event.getRawX() - scaleDownX;
    float dy = event.getRawY() - scaleDownY;
    // Width grows as the finger moves left and height as it moves down, both clamped to the 200dp
    // default. With a 400px default and a 600px start, dx of -50 gives 650 and dx of 300 gives
    // 400. The handle is on the left edge, so x follows it and the right edge stays put.
    int width = (int) Math.max(defaultWidth, scaleStartWidth - dx);
    int height = (int) Math.max(defaultHeight, scaleStartHeight + dy);

    // With a start left of 100, a start width of 600 and a new width of 650, x becomes 100 + 600 -
    // 650 = 50.
    wmParams.x = (int) (scaleStartLeft + scaleStartWidth - width);

    updateWindowSize(mContext, width, height);
  }

  private void updateWindowSize(Context context, int width, int height) {
    if (wmParams != null) {
      wmParams.width = width;
      wmParams.height = height;
      // Updating this is the same as updating view, since both refer to the one object that was
      // added to the window manager.
      wm.updateViewLayout(this, wmParams);
    }
  }

  public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder> {
    private Context mContext;

    public GiftAdapter(Context context) {
      this.mContext = context;
    }

    //创建View，被LayoutManager所调用
    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      // Rows inflate against the RecyclerView as parent without attaching to it, as RecyclerView
      // requires.
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(mContext.getResources()
              .getIdentifier("item_bzsdk_gift", "layout", mContext.getPackageName()), viewGroup, false);
      return new GiftViewHolder(view);
    }

    //对RecyclerView子项数据进行赋值，会在每个子项被滚动到屏幕内的时候执行
    @Override
    public void onBindViewHolder(final GiftViewHolder viewHolder, final int i) {

      // A new listener is set on every bind and captures that bind's position, so a recycled
      // holder copies the code of the row it currently shows.
      viewHolder.btnCopy.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          ClipboardManager clipboard =
              (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
          clipboard.setPrimaryClip(ClipData.newPlainText("gift", giftBeanList.get(i).getGiftCode()));
          Toast.makeText(mContext,"复制成功",Toast.LENGTH_SHORT).show();
        }
      });

    }

    //RecyclerView子项个数
    @Override
    public int getItemCount() {
      // The row count comes from the outer panel's list, so the adapter keeps no copy of the data.
      return giftBeanList.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
      public Button btnCopy;

      public GiftViewHolder(final View itemView) {
        super(itemView);

        // The copy button is looked up once per holder and reused across binds.
        btnCopy = itemView.findViewById(
            mContext.getResources().getIdentifier("btn_copy", "id",
                mContext.getPackageName()));
      }
    }
  }

}
