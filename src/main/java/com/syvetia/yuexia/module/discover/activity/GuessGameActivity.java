/*
 * Runs a higher-or-lower card game. A hand card with a random rank of 1–13 and a random suit is
 * drawn at start; the player taps larger or smaller, and a new card is drawn and compared by rank
 * only. A judge icon shows the outcome at once, and an outcome code (1 right, 2 equal, 3 wrong) is
 * posted to GuessGameHandler 800 ms later. The isAnswering flag blocks further guesses until
 * resetRound clears it. resetRound moves the drawn rank into the hand, hides the judge icon and
 * turns the next card face down. showResultDialog shows a full-screen result whose tap cancels it
 * through a GuessGameCancelListener.
 */
package com.syvetia.yuexia.module.discover.activity;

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
 * 猜牌Controller类
 */
public class GuessGameActivity extends BaseActivity {

    /**
     * Delay before the outcome message is delivered, leaving time to see the drawn card and the
     * judge icon.
     */
    private static final int DELAY_MILLIS = 800;

    private ImageView handView;
    private ImageView nextView;
    private ImageView judgeView;
    private AlertDialog resultDialog;
    /**
     * Set true when a guess starts; only resetRound sets it back, so taps in between are ignored.
     */
    private boolean isAnswering = false;
    /**
     * Rank the next draw is compared against; it is updated to the drawn rank as soon as a guess
     * is judged.
     */
    private int previousCard;
    /**
     * Kept so that resetRound can show this rank as the new hand card.
     */
    private int currentCard;

    /**
     * Built with a reference to this activity; it receives the delayed outcome messages.
     */
    Handler mHandler = new GuessGameHandler(this);

    @Override
    public void onClick(View v) {
        // A fresh Message is made for each click but only sent from the two guess branches.
        Message message = new Message();
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                startActivity(new Intent(this, GuessGameRuleActivity.class));
                break;
            case R.id.guess_large_btn:
                if (!isAnswering) {
                    isAnswering = true;
                    currentCard = drawCurrentCard();
                    judgeView.setVisibility(View.VISIBLE);
                    // For example, with hand 7: a draw of 9 gives 1, a draw of 7 gives 2 with the
                    // privilege icon, and a draw of 3 gives 3.
                    if (currentCard > previousCard) {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_large);
                        message.arg1 = 1;
                    } else if (previousCard == currentCard) {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_privilege);
                        message.arg1 = 2;
                    } else {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_small);
                        message.arg1 = 3;
                    }
                    // Updated before the delayed message, so the next comparison uses this card
                    // even though the hand image changes only in resetRound.
                    previousCard = currentCard;
                    mHandler.sendMessageDelayed(message, DELAY_MILLIS);
                }
                break;
            case R.id.guess_small_btn:
                if (!isAnswering) {
                    isAnswering = true;
                    currentCard = drawCurrentCard();
                    judgeView.setVisibility(View.VISIBLE);
                    // Mirrors the larger branch: a strictly lower card wins, and an equal rank
                    // gives 2 for either guess.
                    if (currentCard < previousCard) {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_small);
                        message.arg1 = 1;
                    } else if (previousCard == currentCard) {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_privilege);
                        message.arg1 = 2;
                    } else {
                        judgeView.setBackgroundResource(R.drawable.icon_guess_judge_large);
                        message.arg1 = 3;
                    }
                    previousCard = currentCard;
                    mHandler.sendMessageDelayed(message, DELAY_MILLIS);
                }
                break;
            case R.id.dialog_linear:
                // Tapping the dialog's content layout cancels the dialog, which fires the cancel
                // listener set in showResultDialog.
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

        handView = (ImageView) findViewById(R.id.hand_image);
        nextView = (ImageView) findViewById(R.id.next_image);
        judgeView = (ImageView) findViewById(R.id.judge_image);
        findViewById(R.id.guess_large_btn).setOnClickListener(this);
        findViewById(R.id.guess_small_btn).setOnClickListener(this);

        // The opening card is drawn once; its rank becomes the first comparison value.
        previousCard = drawFirstCard();
    }

    @Override
    public void initListeners() {
    }

    private void showNextCard(int number) {
        Random random = new Random();
        // The suit is picked independently of the rank and only affects the image, never the
        // comparison.
        int suit = random.nextInt(4) + 1;
        setCardImage(nextView, number, suit);
    }

    private void setCardImage(View view, int number, int suit) {
        view.setBackgroundResource(getCardResId(number, suit));
    }

    private int getCardResId(int number, int suit) {// 1 为方片，2为梅花，3为红桃，4为黑桃
        // A suit other than 1–3 falls to spade, and a rank outside 1–13 returns 0.
        int imageId = 0;
        switch (number) {
            case 1:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds1 : (suit == 2) ? R.drawable.icon_guess_flower1 : (suit == 3) ? R.drawable.icon_guess_hearts1 : R.drawable.icon_guess_spade1;
                break;
            case 2:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds2 : (suit == 2) ? R.drawable.icon_guess_flower2 : (suit == 3) ? R.drawable.icon_guess_hearts2 : R.drawable.icon_guess_spade2;
                break;
            case 3:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds3 : (suit == 2) ? R.drawable.icon_guess_flower3 : (suit == 3) ? R.drawable.icon_guess_hearts3 : R.drawable.icon_guess_spade3;
                break;
            case 4:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds4 : (suit == 2) ? R.drawable.icon_guess_flower4 : (suit == 3) ? R.drawable.icon_guess_hearts4 : R.drawable.icon_guess_spade4;
                break;
            case 5:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds5 : (suit == 2) ? R.drawable.icon_guess_flower5 : (suit == 3) ? R.drawable.icon_guess_hearts5 : R.drawable.icon_guess_spade5;
                break;
            case 6:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds6 : (suit == 2) ? R.drawable.icon_guess_flower6 : (suit == 3) ? R.drawable.icon_guess_hearts6 : R.drawable.icon_guess_spade6;
                break;
            case 7:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds7 : (suit == 2) ? R.drawable.icon_guess_flower7 : (suit == 3) ? R.drawable.icon_guess_hearts7 : R.drawable.icon_guess_spade7;
                break;
            case 8:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds8 : (suit == 2) ? R.drawable.icon_guess_flower8 : (suit == 3) ? R.drawable.icon_guess_hearts8 : R.drawable.icon_guess_spade8;
                break;
            case 9:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds9 : (suit == 2) ? R.drawable.icon_guess_flower9 : (suit == 3) ? R.drawable.icon_guess_hearts9 : R.drawable.icon_guess_spade9;
                break;
            case 10:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds10 : (suit == 2) ? R.drawable.icon_guess_flower10 : (suit == 3) ? R.drawable.icon_guess_hearts10 : R.drawable.icon_guess_spade10;
                break;
            case 11:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds11 : (suit == 2) ? R.drawable.icon_guess_flower11 : (suit == 3) ? R.drawable.icon_guess_hearts11 : R.drawable.icon_guess_spade11;
                break;
            case 12:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds12 : (suit == 2) ? R.drawable.icon_guess_flower12 : (suit == 3) ? R.drawable.icon_guess_hearts12 : R.drawable.icon_guess_spade12;
                break;
            case 13:
                imageId = (suit == 1) ? R.drawable.icon_guess_diamonds13 : (suit == 2) ? R.drawable.icon_guess_flower13 : (suit == 3) ? R.drawable.icon_guess_hearts13 : R.drawable.icon_guess_spade13;
                break;
            default:
                break;
        }
        return imageId;
    }

    private int drawCurrentCard() {
        Random random = new Random();
        // A new Random per draw; the rank is uniform in 1–13, and repeats are allowed, so a tie
        // can happen.
        int nextCard = random.nextInt(13) + 1;
        showNextCard(nextCard);
        return nextCard;
    }

    private int drawFirstCard() {
        Random random = new Random();
        int firstCard = random.nextInt(13) + 1;
        setHandCard(firstCard);
        return firstCard;
    }

    private void refreshHandCard(int nextCard) {
        setHandCard(nextCard);
    }

    /**
     * The suit is drawn again each time, so a card moved into the hand keeps its rank but may
     * change suit.
     */
    private void setHandCard(int number) {// 1 为方片，2为梅花，3为红桃，4为黑桃
        Random random = new Random();
        int suit = random.nextInt(4) + 1;
        setCardImage(handView, number, suit);
    }

    final void showResultDialog(int judgeResult) {
        resultDialog = new AlertDialog.Builder(this).create();
        // show() runs before the window's content is set, so the custom layout replaces the one
        // the dialog installs when first shown and fills the screen.
        resultDialog.show();
        Window window = resultDialog.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.dialog_discovery_guess_game);

        ImageView imageView = (ImageView) window.findViewById(R.id.dialog_image);
        TextView textView = (TextView) window.findViewById(R.id.dialog_txt);
        LinearLayout linearLayout = (LinearLayout) window.findViewById(R.id.dialog_linear);
        LinearLayout bg_linear = (LinearLayout) window.findViewById(R.id.bg_linear);

        // Taps on this layout reach the activity's onClick, which cancels the dialog.
        linearLayout.setOnClickListener(this);

        // Only 1 and 2 are matched; any other value shows the wrong-guess result.
        if (judgeResult == 1) {
            bg_linear.setBackgroundResource(R.drawable.bg_guess_right);
            imageView.setImageBitmap(ImageUtils.decodeResource(this,R.drawable.bg_guess_right_face));
            textView.setText("继续猜或传给下一位");
        }else if (judgeResult == 2){
            bg_linear.setBackgroundResource(R.drawable.bg_guess_privilege);
            imageView.setImageBitmap(ImageUtils.decodeResource(this,R.drawable.bg_guess_privilege_face));
            textView.setText("任意指定惩罚对象惩罚");
        }else {
            bg_linear.setBackgroundResource(R.drawable.bg_guess_wrong);
            imageView.setImageBitmap(ImageUtils.decodeResource(this,R.drawable.bg_guess_wrong_face));
            textView.setText("接受惩罚，并继续猜下一轮");
        }

        // Cancelling through the back key or a tap on the layout runs this listener.
        resultDialog.setOnCancelListener(new GuessGameCancelListener(this));
    }

    /**
     * Clears the guess lock and shows the drawn rank as the hand with a new random suit. It also
     * hides the judge icon and puts the card back image on the next-card view.
     */
    final void resetRound() {
        isAnswering = false;
        refreshHandCard(currentCard);
        judgeView.setVisibility(View.GONE);
        nextView.setBackgroundResource(R.drawable.bg_guess_cards);
    }
}
