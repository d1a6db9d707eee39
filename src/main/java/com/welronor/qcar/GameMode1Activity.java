/*
 * Drives turn order for one game mode on top of BaseActivity. A push button, placed from
 * Constant.PUSH_BUTTON, starts the user's dice roll, and taskNextRound then steps through the
 * first CPU, the second CPU and the police car before coming back to the user. Three flags carry
 * the cycle between calls: mCpuFirst and mCpuSecond record which CPU has had its turn, and
 * mIgnorePolice, from the base class, gates the police turn. Dice actions report through
 * mOnEventPlayerDiceAction, which queues the move and starts it.
 */
package com.welronor.qcar;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.control.DiceAction;
import com.welronor.qcar.control.PlayerDiceAction;
import com.welronor.qcar.control.PoliceDiceAction;
import com.welronor.utility.glide;
import com.welronor.utility.ui;

import java.util.Locale;

public class GameMode1Activity extends BaseActivity {
  private static final String LOG_TAG = "GameMode1Activity";

  private ImageView mPushButton = null;
  /**
   * One-shot guards for the CPU turns, cleared on each button press so that each CPU gets one turn
   * per cycle.
   */
  private boolean mCpuFirst = false;
  private boolean mCpuSecond = false;

  private View.OnClickListener mOnClickListenerPushButton = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      Log.d(LOG_TAG,
            String.format(Locale.getDefault(),
                          "mOnClickListenerPushButton.onClick(%s)",
                          v.toString()));
      mCpuFirst = false;
      mCpuSecond = false;
      // Skip the police round until both CPUs have played
      mIgnorePolice = true;
      // Returns whether the sound started; if it did, the button work runs on completion,
      // otherwise it runs at once, so a sound that does not play never stalls the turn.
      final boolean isPlaying = playAudio(
                R.raw.n2, new MediaPlayer.OnCompletionListener() {
          @Override
          public void onCompletion(MediaPlayer mp) {
            taskClickPushButton();
          }
        });
      if (!isPlaying) {
        taskClickPushButton();
      }
    }
  };

  private DiceAction.OnEvent mOnEventPlayerDiceAction = new DiceAction.OnEvent() {
    @Override
    public void finished(int carIdx, int steps) {
      // Queues the finished roll's steps for the car at carIdx, then starts the movement.
      moveCarList(carIdx, steps, false, false);
      moveCar();
    }

    @Override
    public void playAudio(int rawId) {
      GameMode1Activity.this.playAudio(rawId, null);
    }

    @Override
    public Looper getLooper() {
      return mBackgroundThread.getLooper();
    }
  };

  @Override
  Activity taskGetActivity() {
    return this;
  }

  @Override
  void taskOnCreate(@Nullable Bundle savedInstanceState) {
    Log.d(LOG_TAG, "taskOnCreate()");
  }

  @Override
  void taskOnStart() {
    final float displayWidth = ui.getDisplayWidth(this);
    final float displayHeight = ui.getDisplayHeight(this);

    // PUSH_BUTTON holds display fractions; a width of 0.2 on a 1080-pixel-wide display would give
    // 216 pixels, and the int cast drops any fractional part.
    final FrameLayout.LayoutParams buttonFLayoutParams = new FrameLayout.LayoutParams(
      (int) (Constant.PUSH_BUTTON.width * displayWidth),
      (int) (Constant.PUSH_BUTTON.height * displayHeight));
    mPushButton = new ImageView(this);
    mPushButton.setX(Constant.PUSH_BUTTON.left * displayWidth);
    mPushButton.setY(Constant.PUSH_BUTTON.top * displayHeight);
    mPushButton.setOnClickListener(mOnClickListenerPushButton);
    glide.loadBackground(this, R.drawable.img_17, mPushButton);

    mFlMain.addView(mPushButton, buttonFLayoutParams);
  }

  @Override
  void taskRefreshPoliceCarBlinkAction() {
    // Bring push button to front!!!
    bringPushButton2Front();
  }

  @Override
  void taskOnStop() {
    Log.d(LOG_TAG, "taskOnStop()");
  }

  @Override
  void taskNextRound() {
    Log.d(LOG_TAG, "taskNextRound()");
    // Checked under the list's lock: while moves are still queued the turn does not advance, and
    // moveCar runs instead.
    synchronized (mMovingList) {
      if (!mMovingList.isEmpty()) {
        moveCar(); // let the car move on first
        return;
      }
    }
    // Trace after a press (mIgnorePolice true, both CPU flags false): the first call runs CPU 1;
    // the next runs CPU 2 and clears mIgnorePolice; on the next, the CPU and user rounds refuse,
    // so the police rolls and sets mIgnorePolice again; the call after that reaches roundUser. A
    // sleeping CPU's round returns false, so the same call falls through to the next round.
    boolean roundStart = roundCpu1();
    if (!roundStart) {
      roundStart = roundCpu2();
    }
    if (!roundStart) {
      roundStart = roundUser();
    }
    if (!roundStart) {
      roundStart = roundPolice();
    }
    Log.d(LOG_TAG, String.format("Next round start = %s", Boolean.toString(roundStart)));
  }

  @Override
  void taskShowUserOptions() {
    Log.d(LOG_TAG, "taskShowUserOptions()");
    // View.post puts the visibility change on the UI thread, so this also works when reached from
    // the background looper.
    mPushButton.post(new Runnable() {
      @Override
      public void run() {
        mPushButton.setVisibility(View.VISIBLE);
        mPushButton.bringToFront();
      }
    });
  }

  private void taskClickPushButton() {
    mPushButton.setVisibility(View.INVISIBLE);
    // Police cars are created on the first press only, along with their sound and blinking.
    if (!mCarList.isPoliceCreated()) {
      playAudio(R.raw.n8, null);
      mCarList.createPolice(mFlMain);
      startPoliceCarBlink();
    }
    // Check if user is sleeping or not.
    if (mCarList.getPlayer(mCarList.getUserIdx()).getView().isSleep()) {
      // A sleeping user loses this turn: sleep is cleared and the CPU rounds start instead.
      mCarList.getPlayer(mCarList.getUserIdx()).getView()
              .enableSleep(false);
      taskNextRound();
      return;
    }

    // A mora is set for this turn and removed at once, before the dice action is built; the CPU
    // rounds use the same pair of calls with other shapes.
    mCarList.setMora(Constant.MORA_TYPE.SCISSORS,
                     new Constant.MORA_TYPE[] {
                       Constant.MORA_TYPE.PAPER,
                       Constant.MORA_TYPE.PAPER});
    mCarList.removeMora();

    new PlayerDiceAction(mFlMain, mOnEventPlayerDiceAction, this, mCarList);
  }

  private void bringPushButton2Front() {
    if (mPushButton.getVisibility() == View.VISIBLE) {
      mPushButton.bringToFront();
    }
  }

  private boolean roundCpu1() {
    // Runs only in the CPU part of the cycle, and only once per press.
    if (!mIgnorePolice) return false;
    if (mCpuFirst) return false;
    Log.d(LOG_TAG, "First CPU round");
    mCpuFirst = true;
    if (mCarList.getPlayer(mCarList.getCpuIdx(0)).getView().isSleep()) {
      mCarList.getPlayer(mCarList.getCpuIdx(0)).getView()
              .enableSleep(false);
      return false;
    }

    mCarList.setMora(Constant.MORA_TYPE.PAPER,
                     new Constant.MORA_TYPE[] {Constant.MORA_TYPE.SCISSORS,
                                               Constant.MORA_TYPE.PAPER});
    mCarList.removeMora();
    new PlayerDiceAction(mFlMain, mOnEventPlayerDiceAction, this, mCarList);

    return true;
  }

  private boolean roundCpu2() {
    if (!mIgnorePolice) return false;
    if (mCpuSecond) return false;
     Log.d(LOG_TAG, "Second CPU round");
    mCpuSecond = true;

    // Cleared before the sleep check, so the police round still follows when the second CPU is
    // asleep.
    mIgnorePolice = false;
    if (mCarList.getPlayer(mCarList.getCpuIdx(1)).getView().isSleep()) {
      mCarList.getPlayer(mCarList.getCpuIdx(1)).getView()
              .enableSleep(false);
      return false;
    }

    mCarList.setMora(Constant.MORA_TYPE.PAPER,
                     new Constant.MORA_TYPE[] {Constant.MORA_TYPE.PAPER,
                                               Constant.MORA_TYPE.SCISSORS});
    mCarList.removeMora();
    new PlayerDiceAction(mFlMain, mOnEventPlayerDiceAction, this, mCarList);
    return true;
  }

  private boolean roundUser() {
    // Returns false only while the police turn is still pending.
    if (!mIgnorePolice) return false;
    Log.d(LOG_TAG, "User round");
    taskShowUserOptions();
    return true;
  }

  private boolean roundPolice() {
    // Runs only after the second CPU round has cleared mIgnorePolice; setting it back to true lets
    // the next call reach roundUser.
    if (mIgnorePolice) return false;
    mIgnorePolice = true;
    Log.d(LOG_TAG, "Police round");
    new PoliceDiceAction(mFlMain, mOnEventPoliceDiceAction, this, mCarList.getPoliceDynamic());
    return true;
  }

}
