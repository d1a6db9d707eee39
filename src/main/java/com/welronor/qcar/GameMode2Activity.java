/*
 * Runs a game mode where the user starts each turn by tapping a push button, after which the user
 * and two CPU players each spin a dice wheel and the single highest roll wins the right to move.
 * The button click plays a sound and then creates the police car once and opens all three dice
 * dialogs. Each result, or a 0 for a sleeping player, is posted to the background thread's looper
 * and collected by checkRollingResult. A tie for the highest value reopens all three dialogs.
 * Otherwise the winner's mora layout is applied and a movement dice is started. taskNextRound then
 * alternates between the user's turn and the police dice through the shared mIgnorePolice flag.
 */
package com.welronor.qcar;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.HashMap;
import java.util.Locale;

/**
 * 命名規則
 *  m：成員變數
 *  變數命名規則：類別+變數用途
 */
public class GameMode2Activity extends BaseActivity{
    private final static String LOG_TAG = "GameMode2Activity";
    /* 變數 */
    private ImageView mPushButton = null;
    /**
     * Roll results keyed by player index for the current spin; recreated empty by showDiceDialogs,
     * so results from a tied spin are never mixed with the re-spin.
     */
    private HashMap<Integer, Integer> mMapRolling = null;
    /**
     * Player index mapped to "USER", "CPU1" or "CPU2"; checkRollingResult uses it to turn the
     * winning index back into a player and choose the mora layout.
     */
    private HashMap<Integer, String> mMapSource = null;
    /**
     * The dice action fields are kept so onDestroy can destroy any still running;
     * checkRollingResult nulls all three once every result is in.
     */
    private DiceAction mDiceActionUser = null;
    private DiceAction mDiceActionCpu1 = null;
    private DiceAction mDiceActionCpu2 = null;

    @Override
    void taskOnCreate(@Nullable Bundle savedInstanceState) {
        Log.d(LOG_TAG, "taskOnCreate()");
    }

    /* 由子類別實現 */
    @Override
    void taskOnStart() {
        Log.d(LOG_TAG, "taskOnStart()");

        float displayW = ui.getDisplayWidth(this);
        float displayH = ui.getDisplayHeight(this);

        /* 兩兩玩家模式的按鈕 */
        FrameLayout.LayoutParams lpPushButton = new FrameLayout.LayoutParams(
                (int)(Constant.PUSH_BUTTON.width * displayW),
                (int)(Constant.PUSH_BUTTON.height * displayH));
        // PUSH_BUTTON values are fractions of the screen multiplied by display width and height,
        // so the button, and the layout params above, keep the same relative size and place on any
        // screen.
        mPushButton = new ImageView(this);
        mPushButton.setX(Constant.PUSH_BUTTON.left * displayW);
        mPushButton.setY(Constant.PUSH_BUTTON.top * displayH);
        mPushButton.setOnClickListener(mOnClickListenerPushButton);
        glide.loadBackground(this, R.drawable.img_17, mPushButton);
        mFlMain.addView(mPushButton, lpPushButton);
    }

    /* 由子類別實現 */
    @Override
    void taskRefreshPoliceCarBlinkAction() {
        // Runs when the police car blink refreshes, so the button stays above the car views.
        bringPushButton2Front();
    }

    /* 由子類別實現 */
    @Override
    void taskOnStop() {
        Log.d(LOG_TAG, "taskOnStop()");
    }

    /**
     * 開始進行下一回合的動作選擇
     */
    @Override
    void taskNextRound() {
        Log.d(LOG_TAG, "taskNextRound()");
        /* 是在cpu/user剛執行完移動動作，還是一開始進行移動行動？ */
        synchronized (mMovingList) {
            // Cars still queued from the last move are finished by moveCar, which continues the
            // round itself, so no new turn starts here.
            if (!mMovingList.isEmpty()) {
                /* 上一位執行者還沒移動完，所以把接下來的部分交給mMovingList裏的item們完成 */
                moveCar();
                return;
            }
        }

        // true means it is the user's turn; checkRollingResult sets it back to false once a winner
        // is chosen, so the police dice follows each player move.
        if (mIgnorePolice) {
            /* user 動作 */
            Log.d(LOG_TAG, "User round");
            taskShowUserOptions();
        }
        else {
            /* police 動作 */
            Log.d(LOG_TAG, "Police round");
            new PoliceDiceAction(mFlMain, mOnEventPoliceDiceAction, this, mCarList.getPoliceDynamic());
        }
    }

    /**
     * 顯示user可以選擇操作的按鈕，讓他點選
     */
    @Override
    void taskShowUserOptions() {
        Log.d(LOG_TAG, "taskShowUserOptions()");
        // Posted through the view, so the visibility and z-order change runs on the UI thread
        // whatever thread calls this.
        mPushButton.post(new Runnable() {
            @Override
            public void run() {
                mPushButton.setVisibility(View.VISIBLE);
                mPushButton.bringToFront();
            }
        });
    }

    /**
     * 當Button被按下之後呼叫的函式
     */
    private View.OnClickListener mOnClickListenerPushButton = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnClickListenerPushButton.onClick(%s)", view.toString()));
            /* 播放音效，然後直接進taskClickPushButton() */
            if (!GameMode2Activity.this.playAudio(R.raw.n2, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    taskClickPushButton();
                }
            })) {
                /* 播放失敗 */
                taskClickPushButton();
            }
        }
    };

    /**
     * 當Button音效播放完畢之後進行的事件
     */
    private void taskClickPushButton() {
        // Hidden until taskShowUserOptions shows it again on the next user turn.
        mPushButton.setVisibility(View.INVISIBLE);
        // The police car is only created on the first press and is reused for every later turn.
        if (!mCarList.isPoliceCreated()) {
            /* 出現條子，播放音效 */
            playAudio(R.raw.n8, null);
            mCarList.createPolice(mFlMain);
            startPoliceCarBlink();
        }
        /* user開車/cpu開車 */
        /* 還原使用變數 */
        showDiceDialogs();
    }

    /**
     * 重新設定按鈕的Z軸在最前面
     */
    private void bringPushButton2Front() {
        // Only a visible button is raised, so a hidden one is left in its place in the view order.
        if (mPushButton.getVisibility() == View.VISIBLE) {
            mPushButton.bringToFront();
        }
    }

    /**
     * 確認大家的轉盤骰結果，如果最高點數有重複要重骰，否則就可以繼續往後進行
     * @param idx 做骰盤動作的ID
     * @param rolling 骰盤骰出來的結果
     */
    private void checkRollingResult(int idx, int rolling) {
        // Every result, whether from a finished dialog or a sleeping player's 0, is posted to the
        // background looper first, so these calls run one after another on that thread.
        mMapRolling.put(idx, rolling);
        // Nothing is decided until all three players have reported.
        if (mMapRolling.size() < 3) {
            return;
        }
        /* 把現在的Dice Action物件重置讓其刪除 */
        mDiceActionUser = null;
        mDiceActionCpu1 = null;
        mDiceActionCpu2 = null;

        /* 找到獲勝的是哪一個玩家 */
        int winnerIdx = 0;
        // Keys 0, 1 and 2 are read directly, so the user and CPU indices must be exactly these;
        // dulCount counts ties with the current maximum only, e.g. {3,3,5}: index 1 ties (dul 2),
        // index 2 beats it (max 5, winner 2, dul 1), so there is no re-spin; {4,6,6} ends with dul
        // 2 and re-spins.
        int maxCount = mMapRolling.get(0);
        int dulCount = 1;
        for (int i = 1; i < 3; ++i) {
            Log.d(LOG_TAG, String.format("mMapRolling.get(%d) = %d <> %d", i, mMapRolling.get(i), maxCount));
            if (mMapRolling.get(i) > maxCount) {
                maxCount = mMapRolling.get(i);
                winnerIdx = i;
                dulCount = 1;
            }
            else if (mMapRolling.get(i).equals(maxCount)) {
                dulCount++;
            }
        }

        // The re-spin is posted through mFlMain so the dialogs are rebuilt on the UI thread, not
        // on the background thread running this method.
        if (dulCount > 1) {
            /* 有重複的，要重骰 */
            Log.d(LOG_TAG, String.format("Show dice dialogs again (%d)", dulCount));
            mFlMain.post(new Runnable() {
                @Override
                public void run() {
                    showDiceDialogs();
                }
            });
            return;
        }
        /* 幫贏的那台車子設置剪刀/石頭/布 */
        switch (mMapSource.get(winnerIdx)) {
            // In each case the single SCISSORS lands in the winner's place (the first argument for
            // the user, the array slot for CPU1 or CPU2), matching the layout its own dialog used.
            case "USER":
                mCarList.setMora(
                        Constant.MORA_TYPE.SCISSORS,
                        new Constant.MORA_TYPE[]{Constant.MORA_TYPE.PAPER, Constant.MORA_TYPE.PAPER});
                break;
            case "CPU1":
                mCarList.setMora(
                        Constant.MORA_TYPE.PAPER,
                        new Constant.MORA_TYPE[]{Constant.MORA_TYPE.SCISSORS, Constant.MORA_TYPE.PAPER});
                break;
            case "CPU2":
                mCarList.setMora(
                        Constant.MORA_TYPE.PAPER,
                        new Constant.MORA_TYPE[]{Constant.MORA_TYPE.PAPER, Constant.MORA_TYPE.SCISSORS});
                break;
        }

        /* 刪掉大家調好的猜拳結果 */
        mCarList.removeMora();
        /* 開始移動 */
        new PlayerDiceAction(mFlMain, mOnEventPlayerDiceAction, this, mCarList);
        // Sleep flags are cleared only after the movement dice is created; clearing mIgnorePolice
        // makes the next taskNextRound run the police dice.
        mCarList.removeSleep();
        /* 已經不是忽略POLICE的狀態 */
        mIgnorePolice = false;
    }

    /**
     * 顯示user/cpu dice action的dialog物件
     */
    private void showDiceDialogs() {
        // Fresh maps are needed on every call, including a re-spin after a tie, because
        // checkRollingResult counts entries to know when all three are in.
        mMapRolling = null;
        mMapSource = null;
        mMapRolling = new HashMap<>();
        mMapSource = new HashMap<>();
        showDialogUser();
        showDialogCpu1();
        showDialogCpu2();
    }

    /**
     * 程式結束前，同時結束骰盤動作物件
     */
    @Override
    protected void onDestroy() {
        // Destroys only the dice actions still held, those whose spin had not been fully collected
        // when the activity ended.
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");
        if (mDiceActionUser != null) {
            mDiceActionUser.destroy();
            mDiceActionUser = null;
        }
        if (mDiceActionCpu1 != null) {
            mDiceActionCpu1.destroy();
            mDiceActionCpu1 = null;
        }
        if (mDiceActionCpu2 != null) {
            mDiceActionCpu2.destroy();
            mDiceActionCpu2 = null;
        }
    }

    /**
     * 顯示User 骰盤dialog
     */
    private void showDialogUser() {
        // A sleeping player does not spin; it is entered with a roll of 0 through the same
        // background looper as real results, so it can only win if the others both score lower.
        final int idx = mCarList.getUserIdx();
        if (mCarList.getPlayer(idx).getView().isSleep()) {
            mMapSource.put(idx, "USER");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("USER:checkRollingResult(%d, %d)", idx, 0));
                    checkRollingResult(idx, 0);
                }
            });
        }
        else {
            // The mora layout is applied and then removed before the dice opens, using the same
            // arrangement as the winner setup in checkRollingResult.
            mCarList.setMora(
                    Constant.MORA_TYPE.SCISSORS,
                    new Constant.MORA_TYPE[]{Constant.MORA_TYPE.PAPER, Constant.MORA_TYPE.PAPER});
            mCarList.removeMora();
            mDiceActionUser = new PlayerDiceAction(
                    mFlMain, mOnEventPlayerDiceActionUser, this, mCarList, idx);
        }
    }

    /**
     * 顯示cpu 1 骰盤dialog
     */
    private void showDialogCpu1() {
        // Same flow as showDialogUser, for the first CPU player and its CPU1 label.
        final int idx = mCarList.getCpuIdx(0);
        if (mCarList.getPlayer(idx).getView().isSleep()) {
            mMapSource.put(idx, "CPU1");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("CPU1:checkRollingResult(%d, %d)", idx, 0));
                    checkRollingResult(idx, 0);
                }
            });
        }
        else {
            mCarList.setMora(
                    Constant.MORA_TYPE.PAPER,
                    new Constant.MORA_TYPE[]{Constant.MORA_TYPE.SCISSORS, Constant.MORA_TYPE.PAPER});
            mCarList.removeMora();
            mDiceActionCpu1 = new PlayerDiceAction(
                    mFlMain, mOnEventPlayerDiceActionCpu1, this, mCarList, idx);
        }
    }

    /**
     * 顯示cpu 2 骰盤dialog
     */
    private void showDialogCpu2() {
        // Same flow as showDialogUser, for the second CPU player and its CPU2 label.
        final int idx = mCarList.getCpuIdx(1);
        if (mCarList.getPlayer(idx).getView().isSleep()) {
            mMapSource.put(idx, "CPU2");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("CPU2:checkRollingResult(%d, %d)", idx, 0));
                    checkRollingResult(idx, 0);
                }
            });
        }
        else {
            mCarList.setMora(
                    Constant.MORA_TYPE.PAPER,
                    new Constant.MORA_TYPE[]{Constant.MORA_TYPE.PAPER, Constant.MORA_TYPE.SCISSORS});
            mCarList.removeMora();
            mDiceActionCpu2 = new PlayerDiceAction(
                    mFlMain, mOnEventPlayerDiceActionCpu2, this, mCarList, idx);
        }
    }

    @Override
    Activity taskGetActivity() {
        return this;
    }

    /**
     * user/cpu 骰盤結束後移動車子
     */
    private DiceAction.OnEvent mOnEventPlayerDiceAction = new DiceAction.OnEvent() {
        @Override
        public void finished(int carIdx, int steps) {
            // The movement dice's result queues the car move, and moveCar carries it out; later
            // turns come back through taskNextRound.
            moveCarList(carIdx, steps, false, false);
            moveCar();
        }

        @Override
        public void playAudio(int resId) {
            GameMode2Activity.this.playAudio(resId, null);
        }

        @Override
        public Looper getLooper() {
            // Dice actions run their work on the activity's background thread.
            return mBackgroundThread.getLooper();
        }
    };

    /**
     * user 骰盤結束後執行相關動作内容
     */
    private DiceAction.OnEvent mOnEventPlayerDiceActionUser = new DiceAction.OnEvent() {
        @Override
        public void finished(final int idx, final int rolling) {
            // The label is recorded before the result is posted, so mMapSource holds the winner's
            // name by the time checkRollingResult needs it.
            mMapSource.put(idx, "USER");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("USER:checkRollingResult(%d, %d)", idx, rolling));
                    checkRollingResult(idx, rolling);
                }
            });
        }

        @Override
        public void playAudio(int resId) {
            GameMode2Activity.this.playAudio(resId, null);
        }

        @Override
        public Looper getLooper() {
            return mBackgroundThread.getLooper();
        }
    };

    /**
     * cpu 1 骰盤結束後執行相關動作内容
     */
    private DiceAction.OnEvent mOnEventPlayerDiceActionCpu1 = new DiceAction.OnEvent() {
        @Override
        public void finished(final int idx, final int rolling) {
            // Same as the user callback, tagging the result as CPU1.
            mMapSource.put(idx, "CPU1");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("CPU1:checkRollingResult(%d, %d)", idx, rolling));
                    checkRollingResult(idx, rolling);
                }
            });
        }

        @Override
        public void playAudio(int resId) {
            GameMode2Activity.this.playAudio(resId, null);
        }

        @Override
        public Looper getLooper() {
            return mBackgroundThread.getLooper();
        }
    };

    /**
     * cpu 2 骰盤結束後執行相關動作内容
     */
    private DiceAction.OnEvent mOnEventPlayerDiceActionCpu2 = new DiceAction.OnEvent() {
        @Override
        public void finished(final int idx, final int rolling) {
            // Same as the user callback, tagging the result as CPU2.
            mMapSource.put(idx, "CPU2");
            new Handler(mBackgroundThread.getLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.d(LOG_TAG, String.format("CPU2:checkRollingResult(%d, %d)", idx, rolling));
                    checkRollingResult(idx, rolling);
                }
            });
        }

        @Override
        public void playAudio(int resId) {
            GameMode2Activity.this.playAudio(resId, null);
        }

        @Override
        public Looper getLooper() {
            return mBackgroundThread.getLooper();
        }
    };
}
