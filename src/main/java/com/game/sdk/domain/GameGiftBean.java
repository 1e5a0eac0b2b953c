/*
 * Holds one gift code, set in the constructor and never changed afterwards.
 */
package com.game.sdk.domain;

public class GameGiftBean {
  private String giftCode;

  public GameGiftBean(String giftCode) {
    this.giftCode = giftCode;
  }

  public String getGiftCode() {
    return giftCode;
  }
}
