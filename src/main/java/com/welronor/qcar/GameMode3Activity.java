/*
 * Runs a game mode where the user's turn is a rock-paper-scissors choice instead of a dice spin.
 * taskOnStart adds a hint image and three mora option views to the shared root layout. When the
 * user taps one, a new MoraAction is attached to the background thread and run, unless a score
 * board is showing or an earlier action is still running. The MoraAction gets views and car data
 * through mOnEventMoraAction. When it finishes, the police car is created once and a movement dice
 * moves the cars, after which taskNextRound alternates between the user's turn and the police dice
 * using mIgnorePolice.
 */
package com.welronor.qcar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welronor.qcar.control.DiceAction;
import com.welronor.qcar.control.MoraAction;
import com.welronor.qcar.control.PlayerDiceAction;
import com.welronor.qcar.control.PoliceDiceAction;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.view.MoraView;
import com.welronor.utility.glide;
import com.welronor.utility.ui;

import java.util.Locale;

/**
 * 命名規則
 *  m：成員變數
 *  變數命名規則：類別+變數用途
 */
public class GameMode3Activity extends BaseActivity{
    private final static String LOG_TAG = "GameMode3Activity";

    /**
     * The most recent mora round; replaced only once the previous one has stopped running.
     */
    private MoraAction mMoraAction = null;
    /* 猜拳動作的image object */
    private MoraView[] mMoraOptions = null;
    /**
     * Hint image shown with the options; its visibility also decides whether bringMoraHint2Front
     * raises anything.
     */
    private ImageView mMoraHint = null;

    @Override
    void taskOnCreate(@Nullable Bundle savedInstanceState) {
        Log.d(LOG_TAG, "taskOnCreate()");
    }

    /* 由子類別實現 */
    @Override
    void taskOnStart() {
        float displayW = ui.getDisplayWidth(this);
        float displayH = ui.getDisplayHeight(this);

        /* 猜拳台的「選誰呢？」的顯示 */
        FrameLayout.LayoutParams lpMoraHint = new FrameLayout.LayoutParams(
                (int) (Constant.MORA_HINT.width * displayW),
                (int) (Constant.MORA_HINT.height * displayH));
        mMoraHint = new ImageView(this);
        mMoraHint.setX(Constant.MORA_HINT.left * displayW);
        mMoraHint.setY(Constant.MORA_HINT.top * displayH);
        // Starts fully transparent; alpha is set separately from visibility, which
        // taskShowUserOptions controls.
        mMoraHint.setAlpha(0);
        glide.loadBackground(this, R.drawable.img_t16, mMoraHint);
        mFlMain.addView(mMoraHint, lpMoraHint);

        /* 建立猜拳動作的image object */
        FrameLayout.LayoutParams lpMoraOption = new FrameLayout.LayoutParams(
                (int) (Constant.MORA_SIZE.width * ui.getDisplayWidth(this)),
                (int) (Constant.MORA_SIZE.height * ui.getDisplayHeight(this)));
        // Index 0 is SCISSORS, 1 STONE and 2 PAPER; all three share one layout params object and
        // report taps to mOnEventMora.
        mMoraOptions = new MoraView[3];
        mMoraOptions[0] = new MoraView(this, Constant.MORA_TYPE.SCISSORS, mOnEventMora);
        mMoraOptions[1] = new MoraView(this, Constant.MORA_TYPE.STONE, mOnEventMora);
        mMoraOptions[2] = new MoraView(this, Constant.MORA_TYPE.PAPER, mOnEventMora);
        /* 把猜拳選項物件加入到activity */
        for (MoraView imageView : mMoraOptions) {
            mFlMain.addView(imageView, lpMoraOption);
        }
    }

    /* 由子類別實現 */
    @Override
    void taskRefreshPoliceCarBlinkAction() {
        // Runs when the police car blink refreshes, so the hint and options stay above the car
        // views.
        bringMoraHint2Front();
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
    protected void taskNextRound() {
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

        /* 把進入睡眠狀態的角色搖醒 */
        mCarList.removeSleep();

        // Sleep flags are cleared before either branch, so every new turn starts with all players
        // awake.
        if (mIgnorePolice) {
            /* user 動作 */
            taskShowUserOptions();
        }
        else {
            /* police 動作 */
            new PoliceDiceAction(mFlMain, mOnEventPoliceDiceAction, this, mCarList.getPoliceDynamic());
        }
    }

    /**
     * 顯示user可以選擇操作的按鈕，讓他點選
     */
    @Override
    void taskShowUserOptions() {
        // Cleared as soon as the options appear, so the round after the user's move runs the
        // police dice.
        mIgnorePolice = false;
        // Posted through the views so visibility and z-order change on the UI thread whatever
        // thread calls this.
        mMoraHint.post(new Runnable() {
            @Override
            public void run() {
                /* 顯示「選誰呢？」 */
                mMoraHint.setVisibility(View.VISIBLE);
                mMoraHint.bringToFront();
                /* 顯示剪刀、石頭、布 */
                for (final MoraView moraView : mMoraOptions) {
                    moraView.post(new Runnable() {
                        @Override
                        public void run() {
                            moraView.setVisibility(View.VISIBLE);
                            moraView.bringToFront();
                        }
                    });
                }
            }
        });
    }

    /* 猜拳動作的事件處理 */
    private MoraView.OnEvent mOnEventMora = new MoraView.OnEvent() {
        /**
         * 在使用者點選出拳物件事件之後會呼叫此event
         * @param type user出的拳
         */
        @Override
        public void onClick(Constant.MORA_TYPE type) {
            Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventMora.onClick(%s)", type.toString()));
            /* 簡單播放一下點選音效 */
            GameMode3Activity.this.playAudio(R.raw.n2, null);

            // Taps are ignored while the score board action exists, though the click sound still
            // plays.
            if (mScoreBoardAction != null) {
                Log.d(LOG_TAG, "mOnEventMora.onClick() -> mScoreBoardAction != null");
                /* 有顯示得分版、有顯示rank action */
                return;
            }

            // A running action blocks new taps; a finished one is detached first, then a new one
            // gets the user's choice, the background thread and the callback before run is called.
            if (mMoraAction != null) {
                if (mMoraAction.isRunning()) {
                    Log.d(LOG_TAG, "mOnEventMora.onClick() -> mMoraAction.isRunning() == true");
                    /* 正在進行猜拳的動作還沒有結束，這時user再來按就先忽略 */
                    return;
                }
                mMoraAction.detach();
                /* 執行中的猜拳動作已經結束, 把舊的清空 */
                mMoraAction = null;
            }

            /* 創建一個新的MORA Action */
            mMoraAction = new MoraAction();
            /* 設定user選了什麼拳 */
            mMoraAction.setUserType(type);
            /* 綁定要給執行緒進行處理 */
            mMoraAction.attach(mBackgroundThread);
            /* 加入事件處理 */
            mMoraAction.setCallback(mOnEventMoraAction);
            /* 執行猜拳動作 */
            mMoraAction.run();
        }
    };

    /* MORA Action event */
    private MoraAction.OnEvent mOnEventMoraAction = new MoraAction.OnEvent() {
        @Override
        public CarList getCarList() {
            return mCarList;
        }

        @Override
        public MoraView[] getMoraOptions() {
            return mMoraOptions;
        }

        @Override
        public FrameLayout getParentView() {
            return mFlMain;
        }

        /**
         * 完成進行骰子動作
         */
        @Override
        public void finished() {
            Log.d(LOG_TAG, "mOnEventMoraAction.finished()");
            // playAudio here is the callback's own one-argument method, which forwards to the
            // activity with no completion listener.
            if (!mCarList.isPoliceCreated()) {
                /* 出現條子，播放音效 */
                playAudio(R.raw.n8);
                mCarList.createPolice(mFlMain);
                startPoliceCarBlink();
            }
            /* 開車 */
            new PlayerDiceAction(mFlMain, mOnEventPlayerDiceAction, GameMode3Activity.this, mCarList);
        }

        @Override
        public Context getContext() {
            return GameMode3Activity.this;
        }

        @Override
        public void playAudio(int audioId) {
            GameMode3Activity.this.playAudio(audioId, null);
        }

        @Override
        public ImageView getMoraHint() {
            return mMoraHint;
        }
    };


    @Override
    Activity taskGetActivity() {
        return this;
    }

    /**
     * 將mora hint/mora icon物件顯示到前面，低層級的物件就會藏起來
     */
    private void bringMoraHint2Front() {
        // Only a visible hint raises anything, and the options are raised after it so they stay
        // above the hint.
        if (mMoraHint.getVisibility() == View.VISIBLE) {
            mMoraHint.bringToFront();
            for (MoraView moraView : mMoraOptions) {
                moraView.bringToFront();
            }
        }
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
            GameMode3Activity.this.playAudio(resId, null);
        }

        @Override
        public Looper getLooper() {
            return mBackgroundThread.getLooper();
        }
    };

}
