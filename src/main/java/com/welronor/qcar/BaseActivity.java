/*
 * Runs the shared game screen for a board game in which player cars and a police car move along a
 * map of dots, and landing on a dot can trigger item effects. Moves are queued in mMovingList and
 * run one at a time on a background looper: moveCarList() enqueues, moveCar() starts the head
 * entry, and mOnEventMoveCarAction.finished() removes it and decides what happens next. Item
 * callbacks either queue further moves or hand control back through taskNextRound(). The lifecycle
 * builds cars, police blinking, audio and the background thread in onStart() and tears them down
 * in onStop(). A score board handles volume, sharing, restart and quit, and in ad builds each
 * restart costs a stored coin refilled by an interstitial ad or a successful share.
 */
package com.welronor.qcar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.welronor.qcar.Constant.CAR_TYPE;
import com.welronor.qcar.Constant.GAME_MODE;
import com.welronor.qcar.Constant.QUESTION_TYPE;
import com.welronor.qcar.animation.Jump;
import com.welronor.qcar.control.BananaAction;
import com.welronor.qcar.control.BombAction;
import com.welronor.qcar.control.DiceAction;
import com.welronor.qcar.control.ExclamationAction;
import com.welronor.qcar.control.MissleAction;
import com.welronor.qcar.control.MoveCarAction;
import com.welronor.qcar.control.MovePoliceAction;
import com.welronor.qcar.control.PantiesAction;
import com.welronor.qcar.control.PigAction;
import com.welronor.qcar.control.PoliceCarBlinkAction;
import com.welronor.qcar.control.QuestionAction;
import com.welronor.qcar.control.ScoreBoardAction;
import com.welronor.qcar.control.ScoreBoardAction.RESULT;
import com.welronor.qcar.data.CarDetail;
import com.welronor.qcar.data.CarList;
import com.welronor.qcar.data.MapDotList;
import com.welronor.qcar.data.MoveData;
import com.welronor.utility.audio;
import com.welronor.utility.dialog;
import com.welronor.utility.glide;
import com.welronor.utility.math;
import com.welronor.utility.rectangle;
import com.welronor.utility.sharedPreference;
import com.welronor.utility.thread;
import com.welronor.utility.ui;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply one game mode's round logic through the abstract task hooks, while this class
 * owns the move queue and every effect callback.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	private static final String LOG_TAG = "BaseActivity";

	/**
	 * Most setup and callbacks pass this activity reference to views and actions instead of using
	 * this directly.
	 */
	abstract Activity taskGetActivity();
	/**
	 * Called whenever a move chain or item effect ends with nothing left to animate, so the next
	 * player's turn can begin.
	 */
	abstract void taskNextRound();
	abstract void taskShowUserOptions();
	abstract void taskOnCreate(@Nullable Bundle savedInstanceState);
	abstract void taskOnStart();
	abstract void taskOnStop();
	abstract void taskRefreshPoliceCarBlinkAction();

	// CRITICAL section
	// Protected by synchronized(mMovingList)
	protected final ArrayList<MoveData> mMovingList = new ArrayList<>();

	/**
	 * Shared with mCarList and every action, so it must exist before CarList is built in
	 * onCreate().
	 */
	protected MapDotList mMapDotList = null;
	protected FrameLayout mFlMain = null;
	protected FrameLayout mFlScoreBoard = null;
	protected CarList mCarList = null;
	/**
	 * Created in each onStart() and released in each onStop(); every move and police action posts
	 * to its looper, so those calls are only valid while the activity is started.
	 */
	protected HandlerThread mBackgroundThread = null;
	protected audio mAudio = null;
	/**
	 * Blinking light on the police car at Constant.POLICE_CAR_FIX_IDX; replaced on each start and
	 * destroyed on stop and destroy.
	 */
	protected PoliceCarBlinkAction mPoliceActionFix = null;
	/**
	 * Falls back to MODE_3 in onStart() when the launching intent carries no mode, and restart()
	 * relaunches the activity class that matches it.
	 */
	protected GAME_MODE mGameMode = GAME_MODE.NULL;
	/**
	 * Non-null exactly while the score board is shown; onBackPressed() uses it to toggle the
	 * board, and the win or loss screen sets it too.
	 */
	protected ScoreBoardAction mScoreBoardAction = null;
	/**
	 * Set to true just before a police-caused return-home move starts in mOnEventMovePoliceAction.
	 */
	protected boolean mIgnorePolice = false;

	private AdView mAdView = null;
	private InterstitialAd mInterstitialAd = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Permits one automatic reload after a failed interstitial load; reset to false each time a
	 * coin-less restart starts a new load.
	 */
	private boolean mLoadAdRetry = false;
	/**
	 * Receives share dialog results through onActivityResult() and forwards them to
	 * mFacebookCallback.
	 */
	private final CallbackManager mCallbackManager = CallbackManager.Factory.create();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(LOG_TAG, "onCreate()");

		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.activity_game);
		ui.hideStatusBar(this);

		// Change background image
		glide.loadBackground(this, R.drawable.img_t0, findViewById(R.id.iv_background));

		// Ads
		if (!BuildConfig.BUILD_TYPE.equals("release_no_ad"))
		{
			// Ad views are only set up outside the release_no_ad build type; onDestroy() and
			// onRestart() test the same condition before touching them.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
					.build();
			mAdView = findViewById(R.id.adView);
			mAdView.loadAd(adRequest);

			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
			mInterstitialAd.setAdListener(mAdListener);
		}

		mFlMain = findViewById(R.id.fl_main);
		mFlScoreBoard = findViewById(R.id.fl_score_board);
		mFlScoreBoard.setVisibility(View.INVISIBLE);

		// The map is built first because CarList places cars using the map's dots.
		mMapDotList = new MapDotList(taskGetActivity());
		mCarList = new CarList(taskGetActivity(), mMapDotList);

		// Subclass specify UI elements
		taskOnCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.d(LOG_TAG, "onStart()");

		// getCarType() also records the user's car in mCarList, so it must run before showCars();
		// a missing or unknown car type closes the screen before anything else is built.
		if (getCarType() == CAR_TYPE.NULL)
		{
			finish();
			return;
		}
		mGameMode = getGameMode();
		if (mGameMode == GAME_MODE.NULL)
			mGameMode = GAME_MODE.MODE_3;
		Log.d(LOG_TAG, String.format("Set game mode = %s", mGameMode.toString()));

		// Create threads
		mBackgroundThread = thread.createBackgroundHandlerThread(getString(R.string.background_thread_name));

		mCarList.showCars(mFlMain);
		mCarList.showPoliceCar(mFlMain);
		startPoliceCarBlink();
		mMapDotList.showQuestionMark(BaseActivity.this, mFlMain);

		audioControl(true);

		taskOnStart();
	}

	/**
	 * Maps the car type extra to an enum constant by comparing each known value. For example, an
	 * extra equal to CAR_TYPE.RED.getValue() gives RED. An unmatched non-NULL value still passes
	 * NULL to setUser and returns NULL, so onStart() finishes.
	 */
	private CAR_TYPE getCarType()
	{
		CAR_TYPE type = CAR_TYPE.NULL;
		Intent intent = getIntent();
		if (intent == null)
		{
			Log.d(LOG_TAG, "No intent received");
			return type;
		}
		int iType = intent.getIntExtra(Constant.INTENT_EXTRA_FLAG_CAR_TYPE, CAR_TYPE.NULL.getValue());
		if (iType == CAR_TYPE.NULL.getValue())
		{
			Log.d(LOG_TAG, "Car type is NULL");
			return type;
		}
		if (iType == CAR_TYPE.BLUE.getValue())
			type = CAR_TYPE.BLUE;
		if (iType == CAR_TYPE.RED.getValue())
			type = CAR_TYPE.RED;
		if (iType == CAR_TYPE.WHITE.getValue())
			type = CAR_TYPE.WHITE;
		Log.d(LOG_TAG, String.format(Locale.getDefault(), "Select CAR = %s", type.toString()));
		mCarList.setUser(type);
		return type;
	}

	/**
	 * Same lookup for the game mode extra; a missing or unmatched value returns NULL, which
	 * onStart() turns into MODE_3.
	 */
	private GAME_MODE getGameMode()
	{
		GAME_MODE game = GAME_MODE.NULL;
		Intent intent = getIntent();
		if (intent == null)
		{
			Log.d(LOG_TAG, "No intent received");
			return game;
		}
		int iType = intent.getIntExtra(Constant.INTENT_EXTRA_FLAG_GAME_MODE, GAME_MODE.NULL.getValue());
		if (iType == GAME_MODE.NULL.getValue())
		{
			Log.d(LOG_TAG, "Game mode is NULL");
			return game;
		}
		if (iType == GAME_MODE.MODE_1.getValue())
			game = GAME_MODE.MODE_1;
		if (iType == GAME_MODE.MODE_2.getValue())
			game = GAME_MODE.MODE_2;
		if (iType == GAME_MODE.MODE_3.getValue())
			game = GAME_MODE.MODE_3;
		Log.d(LOG_TAG, String.format(Locale.getDefault(), "Select game mode = %s", game.toString()));
		return game;
	}

	/**
	 * Creates a fresh blink action wired to mOnEventPoliceActionFix; the earlier instance is
	 * destroyed in onStop(), not here.
	 */
	protected void startPoliceCarBlink()
	{
		if (mPoliceActionFix != null)
			mPoliceActionFix = null;
		mPoliceActionFix = new PoliceCarBlinkAction(taskGetActivity(), mOnEventPoliceActionFix);
	}

	/**
	 * Turning audio on always builds a new player and destroys any old one first. Turning it off
	 * leaves mAudio null, so playAudio() returns false until the next on.
	 */
	private void audioControl(boolean on)
	{
		if (on)
		{
			if (mAudio != null)
			{
				mAudio.destroy();
				mAudio = null;
			}
			mAudio = new audio();
		}
		else
		{
			if (mAudio != null)
			{
				mAudio.destroy();
				mAudio = null;
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d(LOG_TAG, "onStop()");

		// The subclass stops its own work before audio, the background thread and the police light
		// go away.
		taskOnStop();

		// Destroy audio
		audioControl(false);

		thread.releaseHandlerThread(mBackgroundThread);
		// The light stops blinking; onStart() starts a new one.
		if (mPoliceActionFix != null)
			mPoliceActionFix.destroy();
		// Removing every view keeps the car and question mark views that onStart() adds again from
		// being duplicated.
		mFlMain.removeAllViews();
	}

	@Override
	public void onBackPressed()
	{
		Log.d(LOG_TAG, "onBackPressed()");

		// The back key toggles a pause board with RESULT.NULL instead of leaving the screen; a
		// second press hides and clears it.
		if (mScoreBoardAction == null)
		{
			mFlScoreBoard.setVisibility(View.VISIBLE);
			mScoreBoardAction = new ScoreBoardAction(taskGetActivity(), mFlScoreBoard, RESULT.NULL, mOnEventScoreBoardAction);
		}
		else
		{
			mFlScoreBoard.setVisibility(View.INVISIBLE);
			mFlScoreBoard.removeAllViews();
			mScoreBoardAction = null;
		}
	}

	/**
	 * Returns true only when the volume preference is on (true if never saved) and a player
	 * exists. Callers that pass a completion listener check for false so the game continues at
	 * once instead of waiting for a callback that will never come.
	 */
	protected boolean playAudio(int rawId, MediaPlayer.OnCompletionListener listener)
	{
		if (sharedPreference.load(taskGetActivity(), Constant.SHARED_PREFERENCE_KEY_VOLUME_SWITCH, true))
		{
			if (mAudio == null)
				return false;
			mAudio.startOneShot(taskGetActivity(), rawId, listener);
			return true;
		}
		return false;
	}

	/**
	 * A cut-in move is inserted at index 0 so it runs next. For example, a queue [A] with cut-in B
	 * becomes [B, A], while appending gives [A, B]. All writes hold the mMovingList lock because
	 * moves finish on the background thread.
	 */
	protected void moveCarList(int carIdx, int step, boolean fromPolice, boolean cutInLine)
	{
		MoveData moveData = new MoveData(carIdx, step, fromPolice);
		synchronized (mMovingList)
		{
			if (cutInLine)
			{
				Log.d(LOG_TAG, String.format(Locale.getDefault(), "CUT IN LINE -> %s", moveData.toString()));
				mMovingList.add(0, moveData);
			}
			else
			{
				Log.d(LOG_TAG, String.format(Locale.getDefault(), "APPEND -> %s", moveData.toString()));
				mMovingList.add(moveData);
			}
		}
	}

	/**
	 * Starts the head move without removing it; the entry stays queued until
	 * mOnEventMoveCarAction.finished() or gameOver() removes it. Calling this with an empty queue
	 * or after onStop() released the thread would fail.
	 */
	protected void moveCar()
	{
		// Run the first queued move on the background thread
		new Handler(mBackgroundThread.getLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				new MoveCarAction(mFlMain, mCarList, mMapDotList, mMovingList.get(0), mOnEventMoveCarAction);
			}
		});
	}

	/*****************
	 * MIS          *
	 *****************/
	private void restart()
	{
		// Closes this screen and launches a new instance of the current mode's activity with the
		// same car type and mode extras, so onStart() of the new screen reads them back.
		final Intent intent;

		// Audio
		playAudio(R.raw.n2, null);

		// Start new game
		finish();
		switch (mGameMode)
		{
			case MODE_1:
				intent = new Intent(taskGetActivity(), GameMode1Activity.class);
				break;
			case MODE_2:
				intent = new Intent(taskGetActivity(), GameMode2Activity.class);
				break;
			case MODE_3:
				intent = new Intent(taskGetActivity(), GameMode3Activity.class);
				break;
			// Any other mode falls back to MODE_3, matching the default chosen in onStart().
			default:
				intent = new Intent(taskGetActivity(), GameMode3Activity.class);
				break;
		}

		intent.putExtra(Constant.INTENT_EXTRA_FLAG_CAR_TYPE, mCarList.getUserCarType().getValue());
		intent.putExtra(Constant.INTENT_EXTRA_FLAG_GAME_MODE, mGameMode.getValue());
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, share dialog results never reach mFacebookCallback and no coin
		// is granted.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// mAdView is only assigned in ad builds, so the same build-type check guards the destroy
		// call.
		if (!BuildConfig.BUILD_TYPE.equals("release_no_ad"))
			mAdView.destroy();
		if (mPoliceActionFix != null)
			mPoliceActionFix.destroy();
	}

	/*****************
	 * EVT          *
	 *****************/
	private PoliceCarBlinkAction.OnEvent mOnEventPoliceActionFix = new PoliceCarBlinkAction.OnEvent()
	{
		@Override
		public rectangle getGeometry()
		{
			// The blink light follows the fixed police car's current rectangle each time it asks.
			return mCarList.getPoliceGeometry(Constant.POLICE_CAR_FIX_IDX);
		}

		@Override
		public FrameLayout getParent()
		{
			return mFlMain;
		}

		@Override
		public void refresh()
		{
			taskRefreshPoliceCarBlinkAction();
		}
	};

	protected ScoreBoardAction.OnEvent mOnEventScoreBoardAction = new ScoreBoardAction.OnEvent()
	{
		@Override
		public void onVolume(boolean on)
		{
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventScoreBoardAction.onVolume(%s)", Boolean.toString(on)));
			// The click sound plays before the preference changes, so turning volume on from off
			// makes no click because mAudio is still null.
			playAudio(R.raw.n2, null);
			
			// 1. Save volume setting
			sharedPreference.save(taskGetActivity(), Constant.SHARED_PREFERENCE_KEY_VOLUME_SWITCH, on);

			// 2. Auto switch
			audioControl(on);
		}

		@Override
		public void onShare()
		{
			Log.d(LOG_TAG, "mOnEventScoreBoardAction.onShare()");
			playAudio(R.raw.n2, null);
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.welronor.qcar"))
					.setQuote("I am playing Q Car!")
					.build();
			ShareDialog dialog = new ShareDialog(taskGetActivity());
			// A successful share goes through mCallbackManager to mFacebookCallback, which adds a
			// coin.
			dialog.registerCallback(mCallbackManager, mFacebookCallback);
			dialog.show(content, ShareDialog.Mode.AUTOMATIC);
		}

		// In ad builds a restart spends one stored coin; for example, 3 coins become 2 and the
		// game restarts. With 0 coins it loads an interstitial and shows a progress dialog
		// instead. When that ad closes, this method runs again, finds the coin granted on load,
		// spends it and restarts. Builds without ads restart at once.
		@Override
		public void onRestart()
		{
			Log.d(LOG_TAG, "mOnEventScoreBoardAction.onRestart()");

			// Check coin count
			if (!BuildConfig.BUILD_TYPE.equals("release_no_ad"))
			{
				int coin = sharedPreference.load(taskGetActivity(), "coin count", 0);
				if (coin <= 0)
				{
					mLoadAdRetry = false;
					mInterstitialAd.loadAd(new AdRequest.Builder()
							.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
							.build());
					mProgressDialog = dialog.showDialogProgress(taskGetActivity(), "Loading ...");
					return;
				}
				else
					sharedPreference.save(taskGetActivity(), "coin count", coin - 1);
			}

			restart();
		}

		@Override
		public void onQuit()
		{
			Log.d(LOG_TAG, "mOnEventScoreBoardAction.onQuit()");
			playAudio(R.raw.n2, null);
			finish();
		}

		@Override
		public boolean isVolumeEnable()
		{
			Log.d(LOG_TAG, "mOnEventScoreBoardAction.isVolumeEnable()");
			// The score board reads the same preference key that playAudio() checks, with the same
			// default of true.
			return sharedPreference.load(taskGetActivity(), Constant.SHARED_PREFERENCE_KEY_VOLUME_SWITCH, true);
		}
	};

	/**
	 * Each successful share adds one coin, for example 0 to 1, which onRestart() can later spend.
	 */
	private FacebookCallback<Sharer.Result> mFacebookCallback = new FacebookCallback<Sharer.Result>()
	{
		@Override
		public void onSuccess(Sharer.Result result)
		{
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mFacebookCallback.onSuccess(%s)", result.toString()));
			int c = sharedPreference.load(taskGetActivity(), "coin count", 0);
			sharedPreference.save(taskGetActivity(), "coin count", c + 1);
		}

		@Override
		public void onCancel()
		{
			Log.d(LOG_TAG, "mFacebookCallback.onCancel()");
		}

		@Override
		public void onError(FacebookException error)
		{
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mFacebookCallback.onError(%s)", error.toString()));
		}
	};

	private BananaAction.OnEvent mOnEventBananaAction = new BananaAction.OnEvent()
	{
		// Records the new step count on the car view, then cuts the move in ahead of queued moves
		// and starts it immediately.
		@Override
		public void finished(MoveData moveData, int steps)
		{
			// Move back
			mCarList.getPlayer(moveData.getCarIdx()).getView().setSteps(steps);
			moveCarList(moveData.getCarIdx(), steps, false, true);
			moveCar();
		}
	};

	private MoveCarAction.OnEvent mOnEventMoveCarAction = new MoveCarAction.OnEvent()
	{
		@Override
		public Looper getLooper()
		{
			return mBackgroundThread.getLooper();
		}

		// Runs when the head move ends and checks its results in a fixed priority: police overlap,
		// exclamation dot, question dot, banana, then collision with another player. Each earlier
		// case returns, so a landing triggers at most one of the first three. Only when nothing
		// applies does control pass to taskNextRound().
		@Override
		public void finished(MoveData first)
		{
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventMoveCarAction.finished(%s)",
					first.toString()));

			// Remove this item
			synchronized (mMovingList)
			{
				// The finished move is always the head entry, because moves only start from index
				// 0.
				mMovingList.remove(0);
				Log.d(LOG_TAG, String.format("mOnEventMoveCarAction -> mMovingList remains %d",
						mMovingList.size()));
			}

			CarDetail carMoved = mCarList.getPlayer(first.getCarIdx());

			// Check overlap with police
			if (mCarList.overlapWithPolice(first.getCarIdx()))
			{
				// Send player to initial point
				moveCarList(first.getCarIdx(), 0 - carMoved.getMapIdx(), true, true);

				// Stop police
				if (!playAudio(R.raw.n9, new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						moveCar();
					}
				}))
					moveCar();
				return;
			}

			// Exclamation
			if (mMapDotList.isExclamationPoint(carMoved.getMapIdx()))
			{
				new ExclamationAction(taskGetActivity(), mFlMain, mOnEventExclamationAction, first.getCarIdx());

				// Audio
				playAudio(R.raw.n12, null);
				return;
			}

			// Question
			if (mMapDotList.isQuestionMark(carMoved.getMapIdx()))
			{
				// Each question mark is removed once used, so a later landing on the same dot does
				// not trigger it again.
				mMapDotList.removeQuestionMark(mFlMain, carMoved.getMapIdx());
				new QuestionAction(taskGetActivity(), mFlMain, mOnEventQuestionAction, first.getCarIdx());

				// Audio
				playAudio(R.raw.n13, null);
				return;
			}

			// Banana
			if (mMapDotList.isBanana(carMoved.getMapIdx()))
			{
				mMapDotList.removeBanana(mFlMain, carMoved.getMapIdx());

				// Audio
				playAudio(R.raw.n14, null);

				// An active light absorbs the banana and is switched off. The code then falls
				// through to the collision check instead of starting the slide.
				if (!carMoved.getView().hasLight())
				{
					// Banana
					new BananaAction(first, mCarList, mOnEventBananaAction);
					return;
				}
				else
					carMoved.getView().setLight(false);
			}

			// Overlap
			int playerBehind;
			// A non-negative index is the player sharing the dot; that player is pushed one step
			// forward with a cut-in move, which runs this same check again when it ends.
			if ((playerBehind = mCarList.overlapWithPlayer(first.getCarIdx())) >= 0)
			{
				moveCarList(playerBehind, 1, false, true);
				moveCar();

				// Audio
				playAudio(R.raw.n10, null);
				return;
			}

			// Move to next player
			taskNextRound();
		}

		@Override
		public boolean playAudio(int rawId, MediaPlayer.OnCompletionListener listener)
		{
			return BaseActivity.this.playAudio(rawId, listener);
		}

		@Override
		public void gameOver(final int carIdx)
		{
			// Remove current action
			synchronized (mMovingList)
			{
				mMovingList.remove(0);
			}

			// Update UI
			mFlMain.post(new Runnable()
			{
				@Override
				public void run()
				{
					new Jump(carIdx, mOnEventJump, 2);
				}
			});
		}
	};

	/**
	 * Exclamation mark click event
	 */
	private ExclamationAction.OnEvent mOnEventExclamationAction = new ExclamationAction.OnEvent()
	{
		@Override
		public void onClick(int carIdx, boolean selectA)
		{
			// Choice A moves the car 5 dots forward and the other choice 5 dots back, ahead of any
			// queued move.
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventExclamationAction.onClick(%s)",
					Boolean.toString(selectA)));
			moveCarList(carIdx, selectA ? 5 : -5, false, true);
			moveCar();
		}
	};

	private QuestionAction.OnEvent mOnEventQuestionAction = new QuestionAction.OnEvent()
	{
		@Override
		public void onClick(int carIdx, final QUESTION_TYPE type)
		{
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventQuestionAction.onClick(%s)",
					type.toString()));

			// Effects that finish at once call taskNextRound() here; MISSLE, BOMB, PANTIES and PIG
			// hand over to an action whose callback continues the turn.
			final CarDetail carMoved = mCarList.getPlayer(carIdx);
			switch (type)
			{
				case BANANA:
					// The placed item is drawn on top of the cars, so the players are brought to
					// the front again afterwards.
					mMapDotList.showQuestionBanana(taskGetActivity(), mFlMain, carMoved.getMapIdx());

					// Move players to the front again
					mCarList.bringPlayers2Front();

					taskNextRound();
					break;
				case MISSLE:
					new MissleAction(mOnEventMissle, carIdx, mCarList, taskGetActivity(), mFlMain, mMapDotList);
					break;
				case CORN:
					mMapDotList.showQuestionCorn(taskGetActivity(), mFlMain, carMoved.getMapIdx());

					// Move players to the front again
					mCarList.bringPlayers2Front();

					taskNextRound();
					break;
				case CIRCLE:
					// The light set here makes the next banana, missile, bomb or panties hit only
					// switch it off instead of moving the car.
					carMoved.getView().setLight(true);
					taskNextRound();
					break;
				case ZZZ:
					taskNextRound();
					carMoved.getView().enableSleep(true);
					break;
				case BOMB:
					new BombAction(mOnEventBombAction, taskGetActivity(), mFlMain, mCarList, mMapDotList, carIdx);
					break;
				case PANTIES:
					new PantiesAction(mOnEventPantiesAction, taskGetActivity(), mFlMain, mCarList, mMapDotList, carIdx);
					break;
				case PIG:
					new PigAction(mOnEventPigAction, mCarList, carIdx, mMapDotList, taskGetActivity(), mFlMain);
					break;
				default:
					// An unexpected type is logged and the game moves on rather than stalling.
					FabricWrapper.log(LOG_TAG, String.format(Locale.getDefault(), "mOnEventQuestionAction.onClick(%s) -> unknown type",
							type.toString()));
					taskNextRound();
					break;
			}
		}
	};

	private Jump.OnEvent mOnEventJump = new Jump.OnEvent()
	{
		@Override
		public void finished(final int carIdx)
		{
			// Posted to mFlMain so the board is built on the UI thread. The result is WIN when the
			// jumping car is the user's and LOSS otherwise.
			mFlMain.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Display board
					mFlScoreBoard.setVisibility(View.VISIBLE);
					mScoreBoardAction = new ScoreBoardAction(taskGetActivity(), mFlScoreBoard, mCarList.isUser(carIdx) ?
							RESULT.WIN : RESULT.LOSS, mOnEventScoreBoardAction);

					// Audio
					BaseActivity.this.playAudio(R.raw.n7, null);
				}
			});
		}

		@Override
		public View getView(int carIdx)
		{
			return mCarList.getPlayer(carIdx).getView();
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}
	};

	private MissleAction.OnEvent mOnEventMissle = new MissleAction.OnEvent()
	{
		@Override
		public void finished(int carIdx)
		{
			CarDetail carHit = mCarList.getPlayer(carIdx);

			// If on, turn off light
			if (carHit.getView().hasLight())
			{
				carHit.getView().setLight(false);
				taskNextRound();
			}
			else
			{
				// Move -random(1, 6)
				moveCarList(carIdx, math.randomInt(1, 6) * -1, false, true);
				moveCar();
			}
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}
	};

	private BombAction.OnEvent mOnEventBombAction = new BombAction.OnEvent()
	{
		// A null or empty hit list means no car was hit, so the turn ends.
		@Override
		public void finished(ArrayList<Integer> bombIdxArray)
		{
			if (bombIdxArray == null)
			{
				taskNextRound();
				return;
			}
			else if (bombIdxArray.size() == 0)
			{
				taskNextRound();
				return;
			}

			// Check light
			for (int carIdx : bombIdxArray)
			{
				CarDetail car = mCarList.getPlayer(carIdx);
				if (!car.getView().hasLight())
				{
					moveCarList(carIdx, math.randomInt(1, 6) * -1, false, true);
				}
				else // Light on, turn off
				{
					mCarList.getPlayer(carIdx).getView().setLight(false);
				}
			}

			// Move
			if (mMovingList.size() > 0)
				moveCar();
			else
				taskNextRound();
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}
	};

	private PantiesAction.OnEvent mOnEventPantiesAction = new PantiesAction.OnEvent()
	{
		@Override
		public void finished(ArrayList<Integer> pantiesIdxArray)
		{
			if (pantiesIdxArray == null)
			{
				taskNextRound();
				return;
			}
			else if (pantiesIdxArray.size() == 0)
			{
				taskNextRound();
				return;
			}

			// Check light
			for (int carIdx : pantiesIdxArray)
			{
				CarDetail car = mCarList.getPlayer(carIdx);
				if (!car.getView().hasLight())
				{
					moveCarList(carIdx, math.randomInt(1, 6) * -1, false, true);
				}
				else // Light on, turn off
				{
					mCarList.getPlayer(carIdx).getView().setLight(false);
				}
			}

			// Move
			if (mMovingList.size() > 0)
				moveCar();
			else
				taskNextRound();
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}
	};

	private PigAction.OnEvent mOnEventPigAction = new PigAction.OnEvent()
	{
		@Override
		public void finish(ArrayList<Integer> userPigIdxArray)
		{
			if (userPigIdxArray == null)
			{
				taskNextRound();
				return;
			}
			else if (userPigIdxArray.size() <= 0)
			{
				taskNextRound();
				return;
			}

			// Move
			for (int carIdx : userPigIdxArray)
			{
				Log.d(LOG_TAG, String.format(Locale.getDefault(), "mOnEventPigAction.finish(%d)", carIdx));
				moveCarList(carIdx, math.randomInt(1, 6), false, true);
			}

			moveCar();
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}
	};

	protected DiceAction.OnEvent mOnEventPoliceDiceAction = new DiceAction.OnEvent()
	{
		@Override
		public void finished(int carIdx, final int dice)
		{
			new Handler(mBackgroundThread.getLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					new MovePoliceAction(mCarList, dice, mFlMain, mOnEventMovePoliceAction, mMapDotList);
				}
			});
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}

		@Override
		public Looper getLooper()
		{
			return mBackgroundThread.getLooper();
		}
	};

	private MovePoliceAction.OnEvent mOnEventMovePoliceAction = new MovePoliceAction.OnEvent()
	{
		@Override
		public Looper getLooper()
		{
			return mBackgroundThread.getLooper();
		}

		@Override
		public void playAudio(int rawId)
		{
			BaseActivity.this.playAudio(rawId, null);
		}

		@Override
		public void refresh()
		{
			// Keeps the blinking light drawn above the police car after its view changes.
			mPoliceActionFix.bringLight2Front();
		}

		@Override
		public void finished()
		{
			// Check whether any player is being chased
			int carBeingChased = mCarList.checkAnyPlayer();
			if (carBeingChased < 0)
			{
				taskShowUserOptions();
				return;
			}

			// Send player to initial point
			CarDetail carMoved = mCarList.getPlayer(carBeingChased);
			moveCarList(carBeingChased, 0 - carMoved.getMapIdx(), true, false);

			// Police stop chasing
			if (!BaseActivity.this.playAudio(R.raw.n9, new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// Wait for onCompletion() then move that car on the background thread
					mIgnorePolice = true;
					moveCar();
				}
			}))
			{
				mIgnorePolice = true;
				moveCar();
			}
		}
	};

	private AdListener mAdListener = new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			// Code to be executed when an ad finishes loading.
			Log.d(LOG_TAG, "onAdLoaded()");

			// Interstitial display and dialog changes are run on the UI thread because the
			// callback thread is not guaranteed.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// The coin is granted on load; when the ad closes onRestart() spends it, so the
					// stored count goes from 1 back to 0.
					sharedPreference.save(taskGetActivity(), "coin count", 1);
					// The ad is shown before the progress dialog from onRestart() or the retry is
					// dismissed.
					mInterstitialAd.show();
					mProgressDialog.dismiss();
				}
			});
		}

		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			// Code to be executed when an ad request fails.
			Log.d(LOG_TAG, String.format(Locale.getDefault(), "onAdFailedToLoad(%d)", errorCode));

			// The progress dialog must already exist here; it is created just before every loadAd
			// call in this class.
			mProgressDialog.dismiss();

			dialog.showDialogMessage(BaseActivity.this.taskGetActivity(), null,
					"Please watch the AD or share it no Facebook for more coins",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialogInterface, int which)
						{
							// After the message is confirmed, only the first failure reloads. A
							// second failure shows the message again but does not retry until
							// onRestart() resets the flag.
							if (!mLoadAdRetry)
							{
								mLoadAdRetry = true;
								mInterstitialAd.loadAd(new AdRequest.Builder()
										.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
										.build());
								mProgressDialog = dialog.showDialogProgress(taskGetActivity(), "Loading ...");
							}
						}
					});
		}

		@Override
		public void onAdClosed()
		{
			// Code to be executed when the interstitial ad is closed.
			Log.d(LOG_TAG, "onAdClosed()");
			// Closing the ad goes through the normal restart path, which now finds the coin stored
			// in onAdLoaded().
			mOnEventScoreBoardAction.onRestart();
		}
	};
}
