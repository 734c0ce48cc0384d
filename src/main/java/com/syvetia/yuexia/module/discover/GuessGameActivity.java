/*
 * Runs a higher-or-lower card guessing game. At start a random hand card is dealt, with a value of
 * 1 to 13 and one of four suits. Each guess draws a new card, shows it with a marker for higher,
 * lower or tie, and queues a delayed message carrying the outcome. isGuessing blocks further
 * guesses until resetRound clears it. resetRound also moves the drawn card into the hand slot.
 * showResultDialog builds a full-screen dialog for an outcome code, and tapping its dialog_linear
 * area cancels the dialog, which fires its cancel listener.
 */
package com.syvetia.yuexia.module.discover;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetia.yuexia.R;
import com.syvetia.yuexia.common.base.BaseActivity;
import com.syvetia.yuexia.common.util.ImageUtils;

import java.util.Random;

/**
 * 猜牌
 */
public class GuessGameActivity extends BaseActivity {

    /**
     * handImage shows the card to beat, nextImage the drawn card (the card back between rounds),
     * and judgeImage the higher, lower or tie marker.
     */
    private ImageView handImage, nextImage, judgeImage;

    /**
     * lastValue is the card each guess is compared against; currentValue is the last drawn card,
     * which resetRound deals into the hand.
     */
    private int currentValue, lastValue;

    /**
     * Kept so that a tap on the dialog's dialog_linear area can cancel the result dialog currently
     * showing.
     */
    private AlertDialog resultDialog;

    /**
     * True from a guess until resetRound runs; while it is set, both guess buttons are ignored, so
     * a second tap during the delay draws no card.
     */
    private boolean isGuessing = false;

    /**
     * Milliseconds between showing the drawn card and delivering the outcome message.
     */
    private static final int DELAY_MS = 800;

    /**
     * Receives the delayed outcome message, whose arg1 of 1, 2 or 3 matches the k cases of
     * showResultDialog.
     */
    Handler mHandler = new GuessGameHandler(this);


    @Override
    public void onClick(View v) {
        // A message is built on every click but sent only from the two guess branches, with arg1
        // set to the outcome.
        Message message = new Message();
        Intent intent;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                intent = new Intent(this, GuessGameRuleActivity.class);
                startActivity(intent);
                break;
            case R.id.guess_large_btn:
                if (!isGuessing) {
                    isGuessing = true;
                    currentValue = drawCard();
                    judgeImage.setVisibility(View.VISIBLE);
                    // Outcome codes are 1 when the drawn card is higher, 2 on a tie and 3 when
                    // lower; for example, with last 7, a drawn 9 gives 1 and a drawn 7 gives 2.
                    if (currentValue > lastValue) {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_large);
                        message.arg1 = 1;
                    } else if (lastValue == currentValue) {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_privilege);
                        message.arg1 = 2;
                    } else {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_small);
                        message.arg1 = 3;
                    }

                    // The drawn value becomes the comparison card right away, so the next guess is
                    // judged against the card just drawn.
                    lastValue = currentValue;
                    mHandler.sendMessageDelayed(message, DELAY_MS);
                }
                break;
            case R.id.guess_small_btn:
                if (!isGuessing) {
                    isGuessing = true;
                    currentValue = drawCard();
                    judgeImage.setVisibility(View.VISIBLE);
                    // Mirrors the higher branch: 1 when strictly lower, 2 on a tie, 3 when higher;
                    // for example, with last 7, a drawn 4 gives 1.
                    if (currentValue < lastValue) {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_small);
                        message.arg1 = 1;
                    } else if (lastValue == currentValue) {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_privilege);
                        message.arg1 = 2;
                    } else {
                        judgeImage.setBackgroundResource(R.drawable.icon_guess_judge_large);
                        message.arg1 = 3;
                    }
                    lastValue = currentValue;
                    mHandler.sendMessageDelayed(message, DELAY_MS);
                }
                break;
            case R.id.dialog_linear:
                // Cancelling rather than dismissing fires the cancel listener attached in
                // showResultDialog.
                if (resultDialog != null && resultDialog.isShowing()) {
                    resultDialog.cancel();
                }
                break;
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_discovery_guess_game_layout);
    }

    @Override
    public void initData() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.right_btn).setOnClickListener(this);
        handImage = (ImageView) this.findViewById(R.id.hand_image);
        nextImage = (ImageView) this.findViewById(R.id.next_image);
        judgeImage = (ImageView) this.findViewById(R.id.judge_image);
        findViewById(R.id.guess_large_btn).setOnClickListener(this);
        findViewById(R.id.guess_small_btn).setOnClickListener(this);
        // The first hand card is random and is stored as lastValue, so the first guess has a card
        // to compare against.
        lastValue = dealInitialCard();
    }

    @Override
    public void initListeners() {

    }

    private void showNextCard(int value) {
        Random random = new Random();
        // The suit is chosen independently of the value: nextInt(4) + 1 yields a suit code from 1
        // to 4.
        int cardKind = random.nextInt(4) + 1;
        setCardBackground(nextImage, value, cardKind);
    }

    private void setCardBackground(View view, int value, int cardKind) {
        int resId;
        resId = getCardResource(value, cardKind);
        view.setBackgroundResource(resId);
    }

    /**
     * Maps a value of 1 to 13 and a suit code to a drawable: 1 is diamonds, 2 flower, 3 hearts and
     * any other code spade, so (5, 3) gives icon_guess_hearts5. A value outside 1 to 13 matches no
     * case and returns 0.
     */
    private int getCardResource(int value, int cardKind) {
        int resId = 0;
        switch (value) {
            case 1:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds1
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower1
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts1 : R.drawable.icon_guess_spade1));
                break;
            case 2:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds2
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower2
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts2 : R.drawable.icon_guess_spade2));
                break;
            case 3:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds3
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower3
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts3 : R.drawable.icon_guess_spade3));
                break;
            case 4:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds4
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower4
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts4 : R.drawable.icon_guess_spade4));
                break;
            case 5:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds5
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower5
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts5 : R.drawable.icon_guess_spade5));
                break;
            case 6:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds6
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower6
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts6 : R.drawable.icon_guess_spade6));
                break;
            case 7:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds7
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower7
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts7 : R.drawable.icon_guess_spade7));
                break;
            case 8:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds8
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower8
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts8 : R.drawable.icon_guess_spade8));
                break;
            case 9:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds9
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower9
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts9 : R.drawable.icon_guess_spade9));
                break;
            case 10:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds10
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower10
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts10 : R.drawable.icon_guess_spade10));
                break;
            case 11:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds11
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower11
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts11 : R.drawable.icon_guess_spade11));
                break;
            case 12:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds12
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower12
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts12 : R.drawable.icon_guess_spade12));
                break;
            case 13:
                resId = (cardKind == 1) ? R.drawable.icon_guess_diamonds13
                        : ((cardKind == 2) ? R.drawable.icon_guess_flower13
                        : ((cardKind == 3) ? R.drawable.icon_guess_hearts13 : R.drawable.icon_guess_spade13));
                break;
        }
        return resId;
    }


    /**
     * Draws a value uniformly from 1 to 13, shows it in the next slot with a random suit and
     * returns it; values can repeat because nothing tracks cards already drawn.
     */
    private int drawCard() {
        Random random = new Random();
        int drawCardValue = random.nextInt(13) + 1;
        showNextCard(drawCardValue);
        return drawCardValue;
    }

    /**
     * Same draw as drawCard, but shown in the hand slot; called once from initData to start the
     * game.
     */
    private int dealInitialCard() {
        Random random = new Random();
        int dealCardValue = random.nextInt(13) + 1;
        showHandCard(dealCardValue);
        return dealCardValue;
    }

    /**
     * Redisplays the value in the hand slot with a freshly picked suit, so the hand card may show
     * a different suit from the one just seen in the next slot.
     */
    private void dealHandCard(int value) {
        showHandCard(value);
    }


    private void showHandCard(int value) {
        Random random = new Random();
        int cardKind = random.nextInt(4) + 1;
        setCardBackground(handImage, value, cardKind);
    }

    /**
     * Shows a full-screen dialog for outcome k: 1 uses the right background, face and the text
     * telling the player to keep guessing or pass on; 2 uses the privilege set; any other value
     * uses the wrong set. The layout is put on the dialog's window after show(), and the click
     * listener on dialog_linear is this activity, whose onClick cancels the dialog.
     */
    final void showResultDialog(int k) {
        resultDialog = new AlertDialog.Builder(this).create();
        resultDialog.show();
        Window window = resultDialog.getWindow();
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        window.setContentView(R.layout.dialog_discovery_guess_game);
        ImageView image = (ImageView) window.findViewById(R.id.dialog_image);
        TextView content = (TextView) window.findViewById(R.id.dialog_txt);
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.dialog_linear);
        LinearLayout bg_linear = (LinearLayout) window.findViewById(R.id.bg_linear);
        linearLayout.setOnClickListener(this);
        if (k == 1) {
            bg_linear.setBackgroundResource(R.drawable.bg_guess_right);
            image.setImageBitmap(ImageUtils.decodeResource(this, R.drawable.bg_guess_right_face));
            content.setText("继续猜或传给下一位");
        } else if (k == 2) {
            bg_linear.setBackgroundResource(R.drawable.bg_guess_privilege);
            image.setImageBitmap(ImageUtils.decodeResource(this, R.drawable.bg_guess_privilege_face));
            content.setText("任意指定惩罚对象惩罚");
        } else {
            bg_linear.setBackgroundResource(R.drawable.bg_guess_wrong);
            image.setImageBitmap(ImageUtils.decodeResource(this, R.drawable.bg_guess_wrong_face));
            content.setText("接受惩罚，并继续猜下一轮");
        }
        // The cancel listener is attached after the content is built, and the cancel() call from a
        // dialog_linear tap fires it.
        resultDialog.setOnCancelListener(new GuessGameCancelListener(this));
    }

    /**
     * Ends a round: re-enables guessing, deals the drawn card into the hand, hides the marker and
     * puts the card back into the next slot.
     */
    final void resetRound() {
        isGuessing = false;
        dealHandCard(currentValue);
        judgeImage.setVisibility(View.GONE);
        nextImage.setBackgroundResource(R.drawable.bg_guess_cards);
    }
}
