/*
 * Holds the game's shared constants: int-coded enums for game mode, car type, question-mark item
 * and mora choice, keys for intent extras and shared preferences, and screen geometry. Geometry
 * values are fractions of the display, not pixels; GameMode1Activity multiplies PUSH_BUTTON's left
 * and width by the display width and its top and height by the display height. The fifty MAP_DOT
 * points form a closed track on a grid. Several later points and rectangles are built from those
 * dots, so moving a dot also moves the mora icons, the mora hint and the push button.
 */
package com.welronor.qcar;

import com.welronor.utility.point;
import com.welronor.utility.rectangle;

public class Constant {
  /**
   * Each mode carries an int code; NULL uses -1 so it stays apart from the real modes, which take
   * 0 to 2 in declaration order.
   */
  public enum GAME_MODE {
    NULL(-1),
    MODE_1(0),
    MODE_2(1),
    MODE_3(2),
    ;
    private int value;
    public  int getValue() {
      return value;
    }
    GAME_MODE(int value) {
      this.value = value;
    }
  }
  public static final String INTENT_EXTRA_FLAG_GAME_MODE = "Game Mode";

  public static final String INTENT_EXTRA_FLAG_CAR_TYPE = "Car Type";
  /**
   * Same scheme as GAME_MODE: NULL is -1 and the four cars take 0 to 3, so getValue of a real car
   * is never negative.
   */
  public enum CAR_TYPE {
    NULL(-1),
    BLUE(0),
    RED(1),
    WHITE(2),
    POLICE(3),
    ;
    private int value;
    public  int getValue() {
      return value;
    }
    CAR_TYPE(int value) {
      this.value = value;
    }
  }
  /**
   * Two police-car slots, the dynamic one at index 0 and the fixed one at 1, which together make
   * up POLICE_CAR_COUNT.
   */
  public static final int POLICE_CAR_FIX_IDX = 1;
  public static final int POLICE_CAR_DYNAMIC_IDX = 0;
  public static final int POLICE_CAR_COUNT = 2;

  /**
   * Keys for values in shared preferences; changing either string leaves values saved earlier
   * under the old key, where they are no longer read.
   */
  public static final String SHARED_PREFERENCE_KEY_COIN_COUNT     = "coin count";
  public static final String SHARED_PREFERENCE_KEY_VOLUME_SWITCH  = "volume switch";
  public static final boolean DEBUG_VERSION = false;

  // number of positions in maps
  public   static final int MAP_DOT_COUNT = 50;

  // number of question marks on map
  public   static final int QUESTION_MARK_COUNT = 15;

  /**
   * Track positions in order: each dot lies one grid step from the one before, either 0.1388889
   * across or about 0.0781 up or down, and DOT49 sits one step left of DOT00, so the fifty dots
   * close into a loop. For example, DOT03 to DOT04 keeps x at 0.9152778 and moves y from 0.8913937
   * to 0.8132625.
   */
  public   static final point MAP_DOT00 = new point(0.49861112f, 0.8913937f);
  public   static final point MAP_DOT01 = new point(0.6375f,     0.8913937f);
  public   static final point MAP_DOT02 = new point(0.7763889f,  0.8913937f);
  public   static final point MAP_DOT03 = new point(0.9152778f,  0.8913937f);
  public   static final point MAP_DOT04 = new point(0.9152778f,  0.8132625f);
  public   static final point MAP_DOT05 = new point(0.7763889f,  0.8132625f);
  public   static final point MAP_DOT06 = new point(0.6375f,     0.8132625f);
  public   static final point MAP_DOT07 = new point(0.49861112f, 0.8132625f);
  public   static final point MAP_DOT08 = new point(0.35972223f, 0.8132625f);
  public   static final point MAP_DOT09 = new point(0.35972223f, 0.73513126f);
  public   static final point MAP_DOT10 = new point(0.35972223f, 0.657f);
  public   static final point MAP_DOT11 = new point(0.49861112f, 0.657f);
  public   static final point MAP_DOT12 = new point(0.6375f,     0.657f);
  public   static final point MAP_DOT13 = new point(0.7763889f,  0.657f);
  public   static final point MAP_DOT14 = new point(0.9152778f,  0.657f);
  public   static final point MAP_DOT15 = new point(0.9152778f,  0.57886875f);
  public   static final point MAP_DOT16 = new point(0.9152778f,  0.5007375f);
  public   static final point MAP_DOT17 = new point(0.9152778f,  0.42260626f);
  public   static final point MAP_DOT18 = new point(0.7763889f,  0.42260626f);
  public   static final point MAP_DOT19 = new point(0.6375f,     0.42260626f);
  public   static final point MAP_DOT20 = new point(0.49861112f, 0.42260626f);
  public   static final point MAP_DOT21 = new point(0.49861112f, 0.5007375f);
  public   static final point MAP_DOT22 = new point(0.49861112f, 0.57886875f);
  public   static final point MAP_DOT23 = new point(0.35972223f, 0.57886875f);
  public   static final point MAP_DOT24 = new point(0.35972223f, 0.5007375f);
  public   static final point MAP_DOT25 = new point(0.35972223f, 0.42260626f);
  public   static final point MAP_DOT26 = new point(0.35972223f, 0.34453124f);
  public   static final point MAP_DOT27 = new point(0.49861112f, 0.34453124f);
  public   static final point MAP_DOT28 = new point(0.6375f,     0.34453124f);
  public   static final point MAP_DOT29 = new point(0.7763889f,  0.34453124f);
  public   static final point MAP_DOT30 = new point(0.9152778f,  0.34453124f);
  public   static final point MAP_DOT31 = new point(0.9152778f,  0.2664f);
  public   static final point MAP_DOT32 = new point(0.9152778f,  0.18826875f);
  public   static final point MAP_DOT33 = new point(0.7763889f,  0.18826875f);
  public   static final point MAP_DOT34 = new point(0.6375f,     0.18826875f);
  public   static final point MAP_DOT35 = new point(0.49861112f, 0.18826875f);
  public   static final point MAP_DOT36 = new point(0.35972223f, 0.18826875f);
  public   static final point MAP_DOT37 = new point(0.22083333f, 0.18826875f);
  public   static final point MAP_DOT38 = new point(0.22083333f, 0.2664f);
  public   static final point MAP_DOT39 = new point(0.22083333f, 0.34453124f);
  public   static final point MAP_DOT40 = new point(0.08194444f, 0.34453124f);
  public   static final point MAP_DOT41 = new point(0.08194444f, 0.42260626f);
  public   static final point MAP_DOT42 = new point(0.08194444f, 0.5007375f);
  public   static final point MAP_DOT43 = new point(0.08194444f, 0.57886875f);
  public   static final point MAP_DOT44 = new point(0.08194444f, 0.657f);
  public   static final point MAP_DOT45 = new point(0.08194444f, 0.73513126f);
  public   static final point MAP_DOT46 = new point(0.08194444f, 0.8132625f);
  public   static final point MAP_DOT47 = new point(0.08194444f, 0.8913937f);
  public   static final point MAP_DOT48 = new point(0.22083333f, 0.8913937f);
  public   static final point MAP_DOT49 = new point(0.35972223f, 0.8913937f);

  /**
   * Size rectangles start at the origin, so only their extent matters; CAR_SIZE's 0.138889 equals
   * the spacing between dot columns, and DIALOG_SIZE has the same width.
   */
  public   static final rectangle QUESTION_MARK_SIZE = new rectangle(0.0f, 0.0f,
                                                                     0.1013889f, 0.057031f);
  public   static final rectangle CAR_SIZE = new rectangle(0.0f, 0.0f,
                                                           0.138889f, 0.0625f);
  public   static final rectangle DIALOG_SIZE = new rectangle(0.0f, 0.0f,
                                                              0.138889f, 0.078125f);

  /**
   * The three mora icons sit in the columns of DOT49, DOT00 and DOT01 at a shared y of (0.8913937
   * * 2 + 3) / 5 = 0.9565575, three fifths of the way from the bottom track row toward the edge at
   * 1.
   */
  public   static final point MORA_CENTER_PAPER   = new point(MAP_DOT49.x,
                                                              (MAP_DOT00.y * 2 + 3) / 5);
  public   static final point MORA_CENTER_SCISSORS= new point(MAP_DOT00.x,
                                                              (MAP_DOT00.y * 2 + 3) / 5);
  public   static final point MORA_CENTER_STONE   = new point(MAP_DOT01.x,
                                                              (MAP_DOT00.y * 2 + 3) / 5);
  public   static final rectangle MORA_SIZE = new rectangle(0.0f,              0.0f,
                                                            0.12301888f, 0.06919808f);
  /**
   * Built from dot coordinates: x spans from the left column of DOT45 to the right column of
   * DOT03, and y from the DOT44 row at 0.657 to the DOT04 row at 0.8132625.
   */
  public   static final rectangle MORA_HINT   = new rectangle(MAP_DOT45.x, MAP_DOT44.y,
                                                              MAP_DOT03.x, MAP_DOT04.y);

  /**
   * Each bound is a weighted mix of dot coordinates. The first is (0.35972223 * 2 + 0.49861112) /
   * 3 = 0.4060185, a third of the way from DOT49's column toward DOT00's. The second is (1 +
   * 0.8913937 * 4) / 5 = 0.9131150, a fifth of the way from the bottom row to 1. The third is
   * (0.49861112 + 0.6375 * 2) / 3 = 0.5912037. The last is 1.
   */
  public   static final rectangle PUSH_BUTTON = new rectangle((MAP_DOT49.x * 2 + MAP_DOT00.x) / 3,
                                                              (1+ MAP_DOT00.y * 4) / 5,
                                                              (MAP_DOT00.x + MAP_DOT01.x * 2) / 3,
                                                              1);

  public   static final rectangle DREW_GEOMETRY       = new rectangle(0.216049f, 0.311703f,
                                                                      0.81893f, 0.480881f);
  public   static final rectangle SCORE_WIN           = new rectangle(0.054767f, 0.257004f,
                                                                      0.89858f, 0.387333f);
  public   static final rectangle SCORE_VOLUME        = new rectangle(0.407708f, 0.436054f,
                                                                      0.584178f, 0.535932f);
  /**
   * SCORE_SHARE, SCORE_RESTART and SCORE_QUIT share the horizontal values 0.310345 and 0.716024
   * and differ only vertically.
   */
  public   static final rectangle SCORE_SHARE         = new rectangle(0.310345f, 0.582217f,
                                                                      0.716024f, 0.649208f);
  public   static final rectangle SCORE_RESTART       = new rectangle(0.310345f, 0.674787f,
                                                                      0.716024f, 0.741778f);
  public   static final rectangle SCORE_QUIT          = new rectangle(0.310345f, 0.775883f,
                                                                      0.716024f, 0.842875f);

  public   static final rectangle CARD_EXCLAMATION_QUESTION = new rectangle(0.339623f, 0.109091f,
                                                                            0.716981f, 0.322727f);
  /**
   * Effect sizes line up with CAR_SIZE: the bomb's 0.390625 height is 6.25 car heights, the pig's
   * 0.3125 is 5, and the missile's 0.277778 width is two car widths.
   */
  public   static final rectangle BOMB_EFFECT_SIZE = new rectangle(0.0f, 0.0f,
                                                                   0.138889f, 0.390625f);
  public   static final rectangle PIG_EFFECT_SIZE = new rectangle(0.0f, 0.0f,
                                                                   0.138889f, 0.3125f);
  public   static final rectangle MISSLE_EFFECT_SIZE = new rectangle(0.0f, 0.0f,
                                                                    0.277778f, 0.078125f);

  /**
   * Eight item kinds with codes 0 to 7 in declaration order; unlike the other enums there is no
   * NULL entry, so every code is non-negative.
   */
  public enum QUESTION_TYPE {
    BANANA(0), MISSLE(1), CORN(2), CIRCLE(3), ZZZ(4), BOMB(5), PANTIES(6), PIG(7),
    ;
    private int value;
    public  int getValue() {
      return value;
    }
    QUESTION_TYPE(int value) {
      this.value = value;
    }
  }

  /**
   * NULL is -1 and the three hand shapes take 0 to 2; GameMode1Activity passes these to setMora
   * before each dice roll.
   */
  public enum MORA_TYPE {
    NULL(-1),
    SCISSORS(0),
    STONE(1),
    PAPER(2),
    ;
    private int value;
    public  int getValue() {
      return value;
    }
    MORA_TYPE(int value) {
      this.value = value;
    }
  }
}
